/*
 * Shows the about screen: it sets the bar title and a version line made from the version_is format
 * and the app's version name.
 */
package cn.com.calvevan.anhuilvyou;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.calvevan.chuzhoulvyou.R;

import com.mitaro.utils.Utils;

public class AboutActivity extends MyActivity {
	
	private TextView mTitleView;
	private TextView mVersionView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);
		
		mTitleView = (TextView) findViewById(R.id.bar_title);
		mTitleView.setText(R.string.about);
		
		mVersionView = (TextView) findViewById(R.id.about_version);
		// The version name fills the format argument of version_is.
		mVersionView.setText(getString(R.string.version_is, Utils.getVersionName(this)));
	}

}
