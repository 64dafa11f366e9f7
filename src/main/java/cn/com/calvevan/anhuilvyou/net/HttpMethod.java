/*
 * Request kinds passed to BaseApi.getJsonObject; HTTP_POST_FILE goes with ExtraParams naming the
 * file.
 */
package cn.com.calvevan.anhuilvyou.net;

public enum HttpMethod {
	HTTP_GET,
	HTTP_POST,
	HTTP_POST_FILE
}
