// Stand-in for the Umeng social SDK's UMSsoHandler (never handed out: no SSO apps here).
package com.umeng.socialize.controller;

import android.content.Intent;

public interface UMSsoHandler {

	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
