/*
 * Static helpers that convert between JSON text and JSONObject, returning null instead of
 * throwing.
 */
package com.mitaro.library.json;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	public static final int DEFAULT_INDENT_SPACES = 2;	
	
	/**
	 * Empty text, malformed text and "{}" all yield null, so callers need only one null check.
	 */
	public static JSONObject toJsonObject(String jsonString) {
		if( !TextUtils.isEmpty(jsonString) ) {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if( jsonObject.length() > 0 ) {
					return jsonObject;
				}
			} catch (JSONException e) {
			}
		}
		
		return null;
	}
	
	public static String toJSONString(JSONInterface jsonObject) {		
		JSONObject json = jsonObject.toJSONObject();		
		// A null object gives a null result, not the text "null".
		return( json != null ) ? json.toString() : null;
	}
	
	public static String toJSONString(JSONInterface jsonObject, int spaces) {		
		JSONObject json = jsonObject.toJSONObject();		
		
		if( json != null ) {
			try {
				// Indents each nesting level by spaces; a JSONException also gives null.
				return json.toString(spaces);
			} catch (JSONException e) {
			}
		}
		
		return null;
	}	
}
