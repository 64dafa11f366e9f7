/*
 * Holds compile-time constants for map defaults, third-party platform keys, font sizes, image
 * loading and the user portrait frame; fields of an interface are implicitly public, static and
 * final.
 */
package cn.com.calvevan.anhuilvyou;

public interface AppSettings {
	
	// 百度地图
	static final int DEFAULT_MAP_LATITUDE = 32000000;
	static final int DEFAULT_MAP_LONGITUDE = 117000000;
	static final float DEFAULT_MAP_ZOOM_LEVEL = 15;
	static final String APP_KEY_BAIDU_MAP = "";
	static final int DEFAULT_MAP_POPUP_OFFSET_Y = 30;
	
	// 微信开放平台
	static final String APP_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";
	static final String APP_KEY_WEIXIN = "YOUR_WEIXIN_APP_KEY";
	
	// 新浪微博
	static final String APP_KEY_SINA_WEIBO = "YOUR_SINA_WEIBO_APP_KEY";
	
	// 腾讯微博
	static final String APP_KEY_TENCENT_WEIBO = "";
	
	// 字号
	static final int MIN_FONT_SIZE = 12; // 最小字号
	/**
	 * The default lies between the minimum and maximum, 12 ≤ 20 ≤ 32.
	 */
	static final int DEFAULT_FONT_SIZE = 20; // 默认字号
	static final int MAX_FONT_SIZE = 32; // 最大字号
	
	// 自动加载图片
	static final boolean AUTO_LOADING_IMAGE = true;
	
	// 用户头像默认外框宽度
	static final float DEFAULT_USER_PORTRAIT_FRAME_WIDTH = 5;
}
