/*
 * Holds the application's expiry moment, parsed from a server answer. parse reads the deadline
 * string and stores it in milliseconds, and hasExpired compares it with the current clock.
 */
package cn.com.calvevan.anhuilvyou.data;

import android.text.TextUtils;

import cn.com.calvevan.anhuilvyou.data.base.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;

/*
{
    "result" : { "code" : 1, "msg" : "" },
    "data" : { "deadline" : "2030-12-31 23:59:59" }
}
*/
public class AppDeadline extends Result {
	static final String JSON_KEY_DEADLINE = "deadline";
	static final String DEADLINE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Milliseconds since the epoch; 0 while no deadline is known.
	 */
	long deadline;

	/**
	 * Without a known deadline (a default instance, or an answer without one) the app has not
	 * expired; from the deadline on it has.
	 */
	public boolean hasExpired() {
		return deadline > 0 && System.currentTimeMillis() >= deadline;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		// Accepts both shapes: the deadline inside a data object, or directly on the object passed
		// in.
		JSONObject data = jsonObject.optJSONObject(JSON_KEY_DATA);
		if (data == null) {
			data = jsonObject;
		}

		// optString returns an empty string for a missing key, so an answer without a deadline
		// leaves the old value in place.
		String date = data.optString(JSON_KEY_DEADLINE);
		if (!TextUtils.isEmpty(date)) {
			try {
				// Locale.US keeps digit parsing independent of the device language. The text is
				// read in the device's default time zone.
				deadline = new SimpleDateFormat(DEADLINE_FORMAT, Locale.US).parse(date).getTime();
			} catch (ParseException e) {
				// A string not in this format leaves deadline unchanged, so a fresh instance still
				// reports not expired.
				e.printStackTrace();
			}
		}
	}
}
