// Stand-in for microlog4android's PropertyConfigurator: logging needs no configuring here.
package com.google.code.microlog4android.config;

import android.content.Context;

public class PropertyConfigurator {

	public static PropertyConfigurator getConfigurator(Context context) {
		return new PropertyConfigurator();
	}

	public void configure() {
	}
}
