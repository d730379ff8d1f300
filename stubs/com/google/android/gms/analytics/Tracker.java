// Stand-in for the analytics SDK's tracker (not rebuilt): keeps each hit it was sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();

	/**
	 * Only stores the hit, where the real tracker dispatches it.
	 */
	public void send(Map<String, String> hit) {
		sent.add(hit);
	}
}
