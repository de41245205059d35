/*
 * Lazily builds one shared Google Analytics tracker, sends screen views through it, and lets clear
 * drop it so the next call builds a new one.
 */
package net.rensavo.magic.tiles;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GATracker {
	private static GoogleAnalytics analytics = null;
	private static Tracker tracker = null;

	/**
	 * Rebuilds both when either is null; synchronized so concurrent first calls share one tracker.
	 */
	private static synchronized Tracker getTracker(Context con) {
		if (analytics == null || tracker == null) {
			analytics = GoogleAnalytics.getInstance(con);
			tracker = analytics.newTracker("UA-00000000-0");
			tracker.enableAdvertisingIdCollection(true);
			tracker.enableExceptionReporting(true);
		}
		return tracker;
	}

	public static void hit(Context con, String name) {
		Tracker tracker = getTracker(con);
		tracker.setScreenName(name);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	/**
	 * Builds a tracker first if none exists, then discards it.
	 */
	public static void clear(Context con) {
		Tracker tracker = getTracker(con);
		tracker.setScreenName(null);
		GATracker.tracker = null;
		GATracker.analytics = null;
	}
}
