// Stand-in for the WeChat SDK's WXAPIFactory: no WeChat app here, requests are only kept.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private static SendMessageToWX.Req sLastRequest;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				sLastRequest = req;
				// Always false; the WeChat SDK's returns whether WeChat took the request.
				return false;
			}
		};
	}

	/** Test hook: the last request any IWXAPI was asked to send. */
	public static SendMessageToWX.Req getLastRequest() {
		return sLastRequest;
	}
}
