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

/**
 * Exit screen: shows a grid of promoted apps, an exit dialog with yes, no and more-apps buttons,
 * and a thanks dialog carrying a native ad.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener, AppLinkLoader.AppLinkListener {
    private RecyclerView appList;
    private ExitListAdapter adapter;
    public AppLinkLoader appLinkLoader;

    private ImageView yesButton;
    private ImageView moreAppsButton;
    private ImageView noButton;
    public FrameLayout exitDialogLayout;
    Dialog thanksDialog;
    private NetworkChangeReceiver networkReceiver;

    @Override
    public void onAppLinksLoaded(ArrayList<AppItem> apps, boolean success) {
        if (success) {
            if (apps == null)
                apps = new ArrayList<AppItem>();
            AppConfig.newItems = apps;
            showApps(AppConfig.newItems);
        }
    }

    /**
     * Rebuilds the adapter on every call. An empty list also reveals the exit dialog, because
     * there is nothing else to show.
     */
    public void showApps(ArrayList<AppItem> arr) {
        appList.setVisibility(View.VISIBLE);
        if (arr.size() <= 0) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_left_slide));
        }
        // Cleared before the new adapter is built, so the adapter starts with an empty icon set.
        AppConfig.featuredIcons.clear();
        adapter = new ExitListAdapter(ExitActivity.this, arr);
        appList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        appLinkLoader = new AppLinkLoader();
        appList = (RecyclerView) findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);
        // Three-column grid.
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
        thanksDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        thanksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        // The thanks dialog covers the full display size.
        double height = (display.heightPixels * 1);
        double width = (display.widthPixels * 1);
        thanksDialog.setCancelable(true);
        // The dialog can't be closed by touching outside it, and the key listener below also
        // blocks back. Done is the only way out.
        thanksDialog.setCanceledOnTouchOutside(false);
        thanksDialog.getWindow().setLayout((int) width, (int) height);
        thanksDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        thanksDialog.setContentView(R.layout.layout_thanks);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString str2 = new SpannableString("Please press done to close.");
        // Colours characters 13 to 16 of "Please press done to close.", which is the word "done".
        str2.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);
        builder.append(str2);
        TextView doneTxt = (TextView) thanksDialog.findViewById(R.id.tvExit);
        doneTxt.setText(builder);
        Typeface font = AppConfig.loadFont(this);
        doneTxt.setTypeface(font);
        doneTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thanksDialog.dismiss();
                // RESULT_OK tells FirstSplashActivity, if it started this screen for a result, to
                // finish as well.
                setResult(RESULT_OK);
                finish();
            }
        });

        // Must be looked up after setContentView on the dialog, or it would be null.
        final LinearLayout adHolder = (LinearLayout) thanksDialog.findViewById(R.id.native_ad_container);

        AdLoader.Builder adLoader = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAppInstallAd) {
                UnifiedNativeAdView adViewint =
                        (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_unit_admob_exit, null);
                // The video callbacks are an empty implementation, so they have no effect.
                VideoController vc = nativeAppInstallAd.getVideoController();

                vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                });

                MediaView mediaView = (MediaView) adViewint.findViewById(R.id.ad_media);
                ImageView mainImageView = (ImageView) adViewint.findViewById(R.id.ad_image);
                // Either the video media view or the static image is registered and shown, never
                // both.
                if (vc.hasVideoContent()) {
                    adViewint.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adViewint.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);

                    // Assumes at least one image when there is no video; an empty image list would
                    // throw here.
                    mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
                }

                adViewint.setHeadlineView(adViewint.findViewById(R.id.ad_headline));
                adViewint.setBodyView(adViewint.findViewById(R.id.ad_body));
                adViewint.setCallToActionView(adViewint.findViewById(R.id.ad_call_to_action));
                adViewint.setIconView(adViewint.findViewById(R.id.ad_app_icon));
                adViewint.setPriceView(adViewint.findViewById(R.id.ad_price));
                adViewint.setStarRatingView(adViewint.findViewById(R.id.ad_stars));
                adViewint.setStoreView(adViewint.findViewById(R.id.ad_store));
                adViewint.setAdvertiserView(adViewint.findViewById(R.id.ad_advertiser));


                ((TextView) adViewint.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
                ((TextView) adViewint.getBodyView()).setText(nativeAppInstallAd.getBody());
                ((Button) adViewint.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

                if (nativeAppInstallAd.getIcon() == null) {
                    adViewint.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adViewint.getIconView()).setImageDrawable(
                            nativeAppInstallAd.getIcon().getDrawable());
                    adViewint.getIconView().setVisibility(View.VISIBLE);
                }

                if (nativeAppInstallAd.getPrice() == null) {
                    // INVISIBLE rather than GONE keeps the ad layout's spacing stable.
                    adViewint.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    adViewint.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adViewint.getPriceView()).setText(nativeAppInstallAd.getPrice());
                }

                if (nativeAppInstallAd.getStore() == null) {
                    adViewint.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    adViewint.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adViewint.getStoreView()).setText(nativeAppInstallAd.getStore());
                }

                if (nativeAppInstallAd.getStarRating() == null) {
                    adViewint.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    ((RatingBar) adViewint.getStarRatingView())
                            .setRating(nativeAppInstallAd.getStarRating().floatValue());
                    adViewint.getStarRatingView().setVisibility(View.VISIBLE);
                }

                if (nativeAppInstallAd.getAdvertiser() == null) {
                    adViewint.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adViewint.getAdvertiserView()).setText(nativeAppInstallAd.getAdvertiser());
                    adViewint.getAdvertiserView().setVisibility(View.VISIBLE);
                }

                // Must come after all asset views are registered so the ad SDK can attach click
                // tracking to them.
                adViewint.setNativeAd(nativeAppInstallAd);

                // Clears the holder so a reload replaces the ad instead of stacking another one.
                adHolder.removeAllViews();
                adHolder.addView(adViewint);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions).build();
        adLoader.withNativeAdOptions(adOptions);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            // Load failures are ignored, and the holder stays empty.
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        AdLoader adLoaded = adLoader
                .withAdListener(adListener)
                .build();

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adLoaded.loadAd(adRequest);


        thanksDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes back so the dialog can only be closed through done.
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
                finish();
                break;
            case R.id.txtMoreApps:
                if (AppConfig.isNetworkAvailable(ExitActivity.this)) {
                    try {
                        // With no link received yet, the button does nothing while online.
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
        // Back never leaves this screen; it only reveals the exit dialog if that is hidden.
        if (exitDialogLayout.getVisibility() == View.GONE) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_left_slide));
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume. Unregistering a receiver that was never
        // registered would throw.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering the connectivity action causes an immediate sticky broadcast, so content
        // refreshes on every resume.
        networkReceiver = new NetworkChangeReceiver(ExitActivity.this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
