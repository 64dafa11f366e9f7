/*
 * Shows one web page inside the app. The starting Intent supplies both the page address and the
 * bar title. The back button behaves like the system back key.
 */
package cn.com.calvevan.anhuilvyou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.calvevan.chuzhoulvyou.R;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class FileActivity extends MyActivity {
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);

        Intent intent = getIntent();
        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        // The title is read from the same Intent as the address, so a caller must put both extras.
        // A missing title extra leaves the bar text empty.
        title.setText(intent.getStringExtra(KEY_TITLE));

        WebView webView = (WebView) findViewById(R.id.web_view);
        // Links open inside this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // Scripts are enabled before loadUrl runs, so the first page already loads with JavaScript
        // on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(intent.getStringExtra(KEY_URL));
    }
}
