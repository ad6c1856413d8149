// Stand-in for the AdMob SDK (no ad network here): it never fills; every load ends in the
// listener's failure call after one hop through the main looper, as a real load would.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
	private View headline, body, callToAction, icon, price, starRating, store, advertiser;

	public UnifiedNativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaView(MediaView view) {
	}

	public void setImageView(View view) {
	}

	public void setHeadlineView(View view) { headline = view; }
	public void setBodyView(View view) { body = view; }
	public void setCallToActionView(View view) { callToAction = view; }
	public void setIconView(View view) { icon = view; }
	public void setPriceView(View view) { price = view; }
	public void setStarRatingView(View view) { starRating = view; }
	public void setStoreView(View view) { store = view; }
	public void setAdvertiserView(View view) { advertiser = view; }

	public View getHeadlineView() { return headline; }
	public View getBodyView() { return body; }
	public View getCallToActionView() { return callToAction; }
	public View getIconView() { return icon; }
	public View getPriceView() { return price; }
	public View getStarRatingView() { return starRating; }
	public View getStoreView() { return store; }
	public View getAdvertiserView() { return advertiser; }

	/**
	 * Does nothing here; the SDK binds the ad to this view for clicks and impressions.
	 */
	public void setNativeAd(UnifiedNativeAd ad) {
	}
}
