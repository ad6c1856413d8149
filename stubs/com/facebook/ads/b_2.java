// Stand-in for the Audience Network SDK (no ad network here): it never fills; every load ends
// in the listener's error call after one hop through the main looper, as a real load would.
package com.facebook.ads;

/** An ad error: l is its code, m its message. */
public final class b_2 {
	public final int l;
	public final String m;

	public b_2(int code, String message) {
		l = code;
		m = message;
	}

	/** The error that every load of this stand-in reports. */
	static final b_2 NO_FILL = new b_2(1001, "No fill");

	static void later(Runnable report) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(report);
	}
}
