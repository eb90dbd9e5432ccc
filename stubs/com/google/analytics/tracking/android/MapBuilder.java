// Stand-in for Google Analytics v3 (com.google.analytics.tracking.android.MapBuilder), which cannot
// be had here. It builds an empty hit; nothing sends it.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

	public static MapBuilder createAppView() {
		return new MapBuilder();
	}

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		return new MapBuilder();
	}

	public Map<String, String> build() {
		return new HashMap<String, String>();
	}
}
