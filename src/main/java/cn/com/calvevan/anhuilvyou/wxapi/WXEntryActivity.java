/*
 * Exposes WXCallbackActivity under this package with no behavior of its own.
 */
package cn.com.calvevan.anhuilvyou.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
