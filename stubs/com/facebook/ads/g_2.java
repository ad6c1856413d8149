// Stand-in for the Audience Network SDK (no ad network here): it never fills; every load ends
// in the listener's error call after one hop through the main looper, as a real load would.
package com.facebook.ads;

import android.content.Context;

/** An interstitial: field a tells whether it has loaded, a() loads it, b() shows it. */
public final class g_2 {
	public boolean a;
	public j_2 b;

	public g_2(Context context, String placementId) {
	}

	public void a() {
		b_2.later(new Runnable() {
			@Override
			public void run() {
				if (b != null) {
					b.a(b_2.NO_FILL);
				}
			}
		});
	}

	public void b() {
	}
}
