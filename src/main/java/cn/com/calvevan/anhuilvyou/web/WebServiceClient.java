/*
 * Process-wide Retrofit client for picture endpoints: getSharedClient lazily builds one
 * RestAdapter against BASE_URL with full request logging and exposes two calls that fetch a random
 * picture. Each call is asynchronous and delivers a GetPicResponse, holding a Result code and
 * message and a PicData photo field, to the given Callback.
 */
package cn.com.calvevan.anhuilvyou.web;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;

public class WebServiceClient {
	private static final String BASE_URL = "http://m.tourism-portal.example";
	private static WebServiceClient sClient = null;
	private AppServiceClient mAppServiceClient = null;
	
	private WebServiceClient() {
		RestAdapter restAdapter = new RestAdapter.Builder()
	    .setEndpoint(BASE_URL)
	    .setLogLevel(RestAdapter.LogLevel.FULL)
	    .build();
		mAppServiceClient = restAdapter.create(AppServiceClient.class);
	}
	
	/**
	 * Synchronized so concurrent first calls build only one instance.
	 */
	public static synchronized WebServiceClient getSharedClient() {
		if (sClient == null) {
			sClient = new WebServiceClient();
		}
		return sClient;
	}
	
	/**
	 * 获取随机图片
	 * @param cb 回调
	 */
	public void getRandomPic(final Callback<GetPicResponse> cb) {
	    mAppServiceClient.getRandomPic(cb);
	}
	
	/**
	 * 获取印象随机图片
	 * @param cb 回调
	 */
	public void getImpressionRandomPic(final Callback<GetPicResponse> cb) {
	    mAppServiceClient.getImpressionRandomPic(cb);
	}
	
	public class GetPicResponse {		
		public Result result;
		public PicData data;
	}

	public class Result {		
		public int code;
		public String msg;
	}
	
	public class PicData {
		public String photo;
	}
	
	/**
	 * Retrofit generates the implementation from these annotated GET paths, appended to BASE_URL.
	 */
	private interface AppServiceClient {
	    @GET("/topics/randomPic")
		public void getRandomPic(Callback<GetPicResponse> cb);
	    
	    @GET("/Impressions/randomPic")
	    public void getImpressionRandomPic(Callback<GetPicResponse> cb);
	}
}
