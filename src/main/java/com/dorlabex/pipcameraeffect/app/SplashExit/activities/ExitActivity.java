/*
 * Exit screen that shows a three-column grid of promoted apps and an exit dialog with yes, no and
 * more-apps buttons. The grid comes from AppConfig.newItems, refreshed by AppLinkLoader through
 * onAppLinksLoaded or rebuilt by NetworkChangeReceiver, which the activity registers in onResume
 * and removes in onPause. Choosing yes opens a full-screen thanks dialog carrying a native ad that
 * is loaded once in onCreate. Its done text sets RESULT_OK and finishes, while no finishes without
 * setting a result. The exit dialog is revealed when the app list is empty or when back is
 * pressed.
 */
package com.dorlabex.pipcameraeffect.app.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dorlabex.pipcameraeffect.app.R;
import com.dorlabex.pipcameraeffect.app.SplashExit.Receiver.NetworkChangeReceiver;

import app.adapter.ExitListAdapter;
import app.config.AppConfig;

import app.splash.AppLinkLoader;

import app.model.AppItem;

import java.util.ArrayList;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppLinkLoader.AppLinkListener {
    private RecyclerView appList;
    private ExitListAdapter adapter;
    /**
     * Public so NetworkChangeReceiver can start a refresh of exit links through it.
     */
    public AppLinkLoader appLinkLoader;

    private ImageView yesButton;
    private ImageView moreAppsButton;
    private ImageView noButton;
    /**
     * Public because NetworkChangeReceiver shows it when offline with no saved response.
     */
    public FrameLayout exitDialogLayout;
    /**
     * Full-screen confirmation built once in onCreate and shown by the yes button.
     */
    Dialog thanksDialog;
    /**
     * Replaced on every onResume; onPause unregisters the current instance.
     */
    private NetworkChangeReceiver networkReceiver;

    @Override
    public void onAppLinksLoaded(ArrayList<AppItem> apps, boolean isExit) {
        // Only exit-flagged results are used, and results flagged for the splash are ignored. A
        // null list becomes empty, which makes showApps reveal the exit dialog.
        if (isExit) {
            if (apps == null)
                apps = new ArrayList<AppItem>();
            AppConfig.newItems = apps;
            showApps(AppConfig.newItems);
        }
    }

    /**
     * Builds a fresh adapter for the given list on each call. AppConfig.featuredIcons is cleared
     * first, so whatever it held from an earlier list does not carry into this adapter. An empty
     * list also slides in the exit dialog.
     */
    public void showApps(ArrayList<AppItem> arr) {
        appList.setVisibility(View.VISIBLE);
        if (arr.size() <= 0) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_left_slide));
        }
        AppConfig.featuredIcons.clear();
        adapter = new ExitListAdapter(ExitActivity.this, arr);
        appList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature request has to come before setContentView, so both window calls are
        // made first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        appLinkLoader = new AppLinkLoader();
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);
        // Three apps per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        appList.setLayoutManager(gridLayoutManager);
        exitDialogLayout = (FrameLayout) findViewById(R.id.exit_dialog);
        exitDialogLayout.setSelected(true);
        yesButton = (ImageView) findViewById(R.id.txtYes);
        yesButton.setOnClickListener(this);
        moreAppsButton = (ImageView) findViewById(R.id.txtMoreApps);
        moreAppsButton.setOnClickListener(this);
        noButton = (ImageView) findViewById(R.id.txtNo);
        noButton.setOnClickListener(this);
        // Translucent full-screen dialog, sized below to the display's pixel width and height.
        thanksDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        thanksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        // The dialog is cancelable, but the key listener below swallows back and outside touches
        // are off, so the done text is the only way to close it.
        thanksDialog.setCancelable(true);
        thanksDialog.setCanceledOnTouchOutside(false);
        thanksDialog.getWindow().setLayout(display.widthPixels, display.heightPixels);
        thanksDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        thanksDialog.setContentView(R.layout.layout_thanks);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString message = new SpannableString("Please press done to close.");
        // Characters 13 to 17 are the word done, which is coloured red.
        message.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);
        builder.append(message);
        TextView doneTxt = (TextView) thanksDialog.findViewById(R.id.tvExit);
        doneTxt.setText(builder);
        Typeface font = AppConfig.loadFont(this);
        doneTxt.setTypeface(font);
        doneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanksDialog.dismiss();
                // Done is the only path here that returns RESULT_OK; the no button finishes
                // without a result.
                setResult(RESULT_OK);
                finish();
            }
        });

        // The native ad goes into the thanks dialog, not the exit screen. Loading starts here in
        // onCreate, before yes is ever pressed.
        final LinearLayout adHolder = (LinearLayout) thanksDialog.findViewById(R.id.native_ad_container);

        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated without a parent; it is attached to adHolder at the end.
                UnifiedNativeAdView adView =
                        (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unit_admob_exit, null);
                VideoController vc = nativeAd.getVideoController();

                // The callbacks are empty, so no video event is handled.
                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                });

                MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
                // Video ads use the MediaView and hide the image view. Other ads show their first
                // image and hide the MediaView.
                if (vc.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);

                    mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                }

                // Each asset view is registered with the ad view before the assets are filled in.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setPriceView(adView.findViewById(R.id.ad_price));
                adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
                adView.setStoreView(adView.findViewById(R.id.ad_store));
                adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                // A missing icon collapses its view with GONE. The other optional assets below use
                // INVISIBLE, which keeps their space in the layout.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                }

                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                }

                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adView.getStarRatingView())
                            .setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Bound only after every asset view has been set up.
                adView.setNativeAd(nativeAd);

                // Any earlier ad in the holder is replaced.
                adHolder.removeAllViews();
                adHolder.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions).build();
        adLoaderBuilder.withNativeAdOptions(adOptions);

        // Neither callback acts, so a failed load leaves the holder as it was.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        AdLoader adLoader = adLoaderBuilder
                .withAdListener(adListener)
                .build();

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adLoader.loadAd(adRequest);


        // Consumes back so the thanks dialog cannot be dismissed that way; other keys pass
        // through.
        thanksDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtYes:
                thanksDialog.show();
                break;
            case R.id.txtNo:
                // Leaves without setting a result.
                finish();
                break;
            // Opens the shared ac_link value as a view intent, and does nothing when it is null or
            // empty. If no app can handle the URI, a toast is shown instead.
            case R.id.txtMoreApps:
                if (AppConfig.isNetworkAvailable(ExitActivity.this)) {
                    try {
                        if (AppConfig.currentName != null && !AppConfig.currentName.equals("")) {
                            String strUri = AppConfig.currentName;
                            Uri uri = Uri.parse(strUri);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this screen, since super is not called. It only reveals the exit
        // dialog when that dialog is GONE, and does nothing when it is visible or INVISIBLE.
        if (exitDialogLayout.getVisibility() == View.GONE) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_left_slide));
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the instance registered in onResume. The two calls must stay paired, because
        // unregistering a receiver that is not registered throws.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once. As a result, onReceive runs soon after each resume and loads or rebuilds the grid.
        networkReceiver = new NetworkChangeReceiver(ExitActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
