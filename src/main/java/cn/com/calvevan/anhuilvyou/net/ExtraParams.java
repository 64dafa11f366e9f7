/*
 * Plain holder of public, mutable flags and counts that callers set directly before passing it
 * with a request; it does no checking of its own.
 */
package cn.com.calvevan.anhuilvyou.net;

/**
 * Per-request options for BaseApi. The defaults are what BaseApi uses when no ExtraParams is
 * given.
 */
public class ExtraParams {
	public boolean enableLogging = true;
	public boolean checkConnectivityOnly = false;
	public boolean useBackupServerIfFailed = true;
	public int retryTimesOnError = 3;

	/**
	 * For HTTP_POST_FILE: the file at httpPostFileParameterValue is sent under the form field
	 * httpPostFileParameterName.
	 */
	public boolean httpPostFile = false;
	public String httpPostFileParameterName;
	public String httpPostFileParameterValue;
}
