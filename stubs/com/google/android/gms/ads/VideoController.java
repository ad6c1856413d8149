// Stand-in for the AdMob SDK (no ad network here): it never fills; every load ends in the
// listener's failure call after one hop through the main looper, as a real load would.
package com.google.android.gms.ads;

public final class VideoController {
	public abstract static class VideoLifecycleCallbacks {
	}

	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
	}

	public boolean hasVideoContent() {
		return false;
	}
}
