/*
 * Names four constants; code that reads them decides their behaviour.
 */
package cn.com.calvevan.anhuilvyou.net;

public enum AccessStrategy {
	LOCAL,
	LOCAL_FIRST,
	REMOTE,
	REMOTE_FIRST;
}
