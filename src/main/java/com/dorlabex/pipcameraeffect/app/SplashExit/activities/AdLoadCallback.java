package com.dorlabex.pipcameraeffect.app.SplashExit.activities;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

/**
 * The second splash screen's native-ad listener: a loaded ad fills the container, an error
 * leaves it empty and hidden.
 */
public class AdLoadCallback implements NativeAdListener {
	private final Context context;
	private final LinearLayout container;
	/**
	 * Read at callback time for the screen's current nativeAd.
	 */
	private final SecondSplashActivity activity;

	public AdLoadCallback(Context context, LinearLayout container, SecondSplashActivity activity) {
		this.context = context;
		this.container = container;
		this.activity = activity;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		// Only the screen's current ad is shown; an older one that loads late is dropped.
		if (ad != activity.nativeAd) {
			return;
		}
		TextView headline = new TextView(context);
		headline.setText(activity.nativeAd.getAdHeadline());
		// Cleared first so a second load does not stack headlines.
		container.removeAllViews();
		container.addView(headline);
		container.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(Ad ad, AdError error) {
		// Also removes whatever an earlier ad left.
		container.removeAllViews();
		container.setVisibility(View.GONE);
	}
}
