/*
 * Serializes any subclass to JSON text from its own toJSONObject result.
 */
package com.mitaro.library.json;

import org.json.JSONString;

public abstract class JSONHelper implements JSONString, JSONInterface {
	@Override
	public String toJSONString() {
		return JSONUtils.toJSONString(this);
	}
}
