/*
 * Share panel pinned to the bottom at full width. Each button closes the dialog and then shares
 * the text set by setShareContent. The two WeChat buttons pass it to the application's
 * shareToWeixin with the chat or moments scene. The Weibo button posts it through the
 * application's social service.
 */
package cn.com.calvevan.anhuilvyou.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calvevan.anhuilvyou.BaseApplication;
import cn.com.calvevan.chuzhoulvyou.R;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Share panel at the bottom of the screen: WeChat chat, WeChat moments and Sina Weibo.
 */
public class ShareDialog extends Dialog {
    /**
     * Kept both to reach the application and as the context for posting to Weibo.
     */
    private Context mContext = null;
    /**
     * Null until setShareContent is called; it is read at tap time, so it can be set or changed
     * after the dialog is shown.
     */
    private String mShareContent = null;

    public ShareDialog(Context context) {
        super(context, R.style.Theme_ShareDialog);
        mContext = context;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_panel);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getBaseApplication().shareToWeixin(mShareContent, SendMessageToWX.Req.WXSceneSession);
            }
        });
        findViewById(R.id.weixin_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getBaseApplication().shareToWeixin(mShareContent, SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        findViewById(R.id.sina_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UMSocialService socialService = getBaseApplication().getSocialService();
                // The text is placed on the service before postShare, which is given no text of
                // its own here.
                socialService.setShareContent(mShareContent);
                socialService.postShare(mContext, SHARE_MEDIA.SINA, null);
            }
        });
    }

    private BaseApplication getBaseApplication() {
        // Requires the context's application to be a BaseApplication, or the cast throws.
        return (BaseApplication) mContext.getApplicationContext();
    }
}
