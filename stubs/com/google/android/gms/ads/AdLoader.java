// Stand-in for the AdMob SDK (no ad network here): it never fills; every load ends in the
// listener's failure call after one hop through the main looper, as a real load would.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {
	private final AdListener listener;

	AdLoader(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdListener.failLater(listener);
	}

	public static final class Builder {
		private AdListener listener;

		public Builder(Context context, String adUnitId) {
		}

		/**
		 * Ignored here; the SDK passes loaded ads to it.
		 */
		public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loaded) {
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			this.listener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(listener);
		}
	}
}
