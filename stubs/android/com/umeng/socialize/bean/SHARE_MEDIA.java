// Stand-in for the Umeng social SDK's SHARE_MEDIA: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE, DOUBAN, EMAIL, FACEBOOK, GENERIC, GOOGLEPLUS, INSTAGRAM, LAIWANG,
	LAIWANG_DYNAMIC, QQ, QZONE, RENREN, SMS, TENCENT, TWITTER, YIXIN, YIXIN_CIRCLE
}
