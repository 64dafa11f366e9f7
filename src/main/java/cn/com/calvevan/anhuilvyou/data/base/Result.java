/*
 * Carries a server status code and message, parsed from a "result" object in the response, and can
 * be passed between Android components as a Parcelable. Subclasses call super.parse first and then
 * read their own fields, and they extend the parcel after this class's two values. The status
 * checks compare resultCode with constants from ResultConstants. HTTP codes map to result codes by
 * subtracting them from RESULT_HTTP_BASE, and the same formula maps them back.
 */
package cn.com.calvevan.anhuilvyou.data.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.data.DataType;
import cn.com.calvevan.anhuilvyou.data.JsonKeys;
import cn.com.calvevan.anhuilvyou.data.ResultConstants;

import java.util.List;

import org.json.JSONObject;

/**
 * Result information class. For every http request to server, we should return
 * Result object to indicate the request has succeed or failed. If succeed, the
 * Result object should contain the key information to display.
 */
public class Result extends BaseObject implements Parcelable, JsonParser,
		JsonKeys, DataType, ResultConstants {
	public final static Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
		public Result createFromParcel(Parcel in) {
			return new Result(in);
		}

		public Result[] newArray(int size) {
			return new Result[size];
		}
	};
	int resultCode;
	String resultMessage;

	public Result() {
	}

	/**
	 * Reads in the order writeToParcel writes: the code, then the message. A subclass must read
	 * its own fields after calling this.
	 */
	public Result(Parcel src) {
		resultCode = src.readInt();
		resultMessage = src.readString();
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int code) {
		resultCode = code;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String message) {
		resultMessage = message;
	}

	public boolean isSuccess() {
		return resultCode == RESULT_SUCCESS;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public boolean isNetworkError() {
		// A whole range counts as a network error: every code at or below the base, not just one
		// value.
		return (resultCode <= RESULT_NETWORK_ERROR_BASE);
	}

	public boolean isTokenExpired() {
		return (resultCode == RESULT_TOKEN_EXPIRED);
	}

	@Override
	public void parse(JSONObject jsonObject) {
		JSONObject resultObject = jsonObject.optJSONObject("result");
		// Without a "result" object, the code and message keep their prior values, which are 0 and
		// null on a new object.
		if (resultObject != null) {
			resultCode = resultObject.optInt("code");
			resultMessage = resultObject.optString("msg");
			resultMessage = resultMessage != null ? resultMessage : "";
		}
	}

	/**
	 * Returns the value of the first alias key, in list order, that gives a non-empty string; null
	 * or empty keys are skipped. For example, aliases ["name","label"] on {"label":"X"} give ""
	 * for name and then "X". A null or empty list gives null. If every key gives "", the result is
	 * "".
	 */
	String parseStringWithAlias(JSONObject jsonObject, List<String> keyAlias) {
		String result = null;
		if (keyAlias != null && keyAlias.size() > 0) {
			for (int i = 0; i < keyAlias.size(); i++) {
				String key = keyAlias.get(i);
				if (!TextUtils.isEmpty(key)) {
					result = jsonObject.optString(key);
					if (!TextUtils.isEmpty(result)) {
						break;
					}
				}
			}
		}
		return result;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dst, int flags) {
		dst.writeInt(resultCode);
		// A null message is written as "", so after a parcel round trip it reads back as "", not
		// null.
		dst.writeString(resultMessage != null ? resultMessage : "");
	}

	public static int httpCode2ResultCode(int httpCode) {
		// The mapping is its own inverse: resultCode2HttpCode(httpCode2ResultCode(404)) =
		// RESULT_HTTP_BASE - (RESULT_HTTP_BASE - 404) = 404.
		return RESULT_HTTP_BASE - httpCode;
	}

	public static int resultCode2HttpCode(int resultCode) {
		return RESULT_HTTP_BASE - resultCode;
	}
}
