/*
 * Contract for objects that can build a JSONObject of themselves.
 */
package com.mitaro.library.json;

import org.json.JSONObject;

public interface JSONInterface {	
	public JSONObject toJSONObject();
}
