// Stand-in for the Umeng social SDK's WXCallbackActivity: a plain Activity.
package com.umeng.socialize.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
