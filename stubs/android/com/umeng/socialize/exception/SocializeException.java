// Stand-in for the Umeng social SDK's SocializeException (never raised here).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
