// Stand-in for the AdMob SDK (no ad network here): it never fills; every load ends in the
// listener's failure call after one hop through the main looper, as a real load would.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	/** The error code that every load of this stand-in reports. */
	public static final int ERROR_CODE_NO_FILL = 3;

	static void failLater(final AdListener listener) {
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
				}
			}
		});
	}
}
