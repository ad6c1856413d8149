// Stand-in for the Audience Network SDK (no ad network here): it never fills; every load ends
// in the listener's error call after one hop through the main looper, as a real load would.
package com.facebook.ads;

/** The interstitial's listener: a() when it has loaded, a(error) when it failed. */
public interface j_2 {
	void a();

	void a(b_2 error);
}
