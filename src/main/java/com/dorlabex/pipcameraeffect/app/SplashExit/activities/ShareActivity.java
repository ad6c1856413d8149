/*
 * Presents the image last saved by the editor, surrounds it with ads, and lets the user send it to
 * other apps. onCreate reads the path from Edit.savedFile into imagePath and previews it. It also
 * starts loading a native ad and a full-screen interstitial behind a loading dialog, and one
 * second later may open a rating dialog. Each share button in onClick turns imagePath into
 * shareUri and sends it with ACTION_SEND to one target package or to a chooser, opening the store
 * page in most cases when the target is not installed. onDestroy closes the dialogs and detaches
 * the interstitial listener.
 */
package com.dorlabex.pipcameraeffect.app.SplashExit.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import app.config.AppConfig;
import com.dorlabex.pipcameraeffect.app.Edit;
import com.dorlabex.pipcameraeffect.app.R;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Rebuilt from imagePath at the start of each share action and then placed in EXTRA_STREAM; it
     * only holds the URI of the most recent share.
     */
    private Uri shareUri;
    /**
     * Stays empty until onCreate copies Edit.savedFile into it; String.valueOf turns a null there
     * into the text "null", which is then previewed, shown and shared as the path.
     */
    private String imagePath = "";
    private ImageView homeButton;
    private ImageView previewImage;
    private TextView titleView, pathView;
    /**
     * Shown in onCreate and dismissed by whichever comes first: the 5-second timer, a loaded
     * interstitial, 2 seconds after an interstitial error, or onDestroy.
     */
    ProgressDialog loadingDialog;
    /**
     * Created and loaded in onCreate; its listener shows the ad as soon as it loads, so the ad can
     * appear over this screen at any point during the first seconds.
     */
    InterstitialAd fbInterstitialAd;

    /**
     * Assigned only inside the delayed rating task; the rate-now click reuses it to write the
     * isRated flag.
     */
    SharedPreferences preferences;
    /**
     * Null until the delayed rating task creates the prompt, which is why onDestroy checks it
     * first.
     */
    Dialog dialog;

    /**
     * Sends the image at path str to the target app. On API 23 and up the file is wrapped as a
     * content URI from FileProvider, and below that as a file URI. If the target package has a
     * launch intent, the method lists the activities that accept the image intent and starts a
     * matching one. If the package is missing, the store page opens instead. Only
     * ActivityNotFoundException is caught here; other exceptions, such as the
     * IllegalArgumentException FileProvider throws for a path outside its configured roots, reach
     * the caller.
     */
    @SuppressLint("WrongConstant")
    private void shareToTwitter(String str) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                // The authority passed here has to equal the one the app's FileProvider is
                // registered under, or getUriForFile throws.
                this.shareUri = FileProvider.getUriForFile(this, "com.dorlabex.pipcameraeffect.app.provider", new File(str));
            } else {
                this.shareUri = Uri.fromFile(new File(str));
            }
            if (getApplicationContext().getPackageManager().getLaunchIntentForPackage("app.twitter.android") != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The share text is the app name followed by a store link to this package, so
                // recipients get the link together with the image.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.app/store/apps/details?id=" + getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
                intent.setType("image/*");
                // Only the first resolved activity whose class name contains "twitter" is started.
                for (ResolveInfo next : getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    if (next.activityInfo.name.contains("twitter")) {
                        // Naming the component makes the intent explicit, so the system starts
                        // that one activity instead of offering a chooser.
                        intent.setClassName(next.activityInfo.packageName, next.activityInfo.name);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;
                    }
                }
                // Reached when the package is installed but no resolved activity matched: nothing
                // is started and no message is shown.
                return;
            }
            Intent intent2 = new Intent(Intent.ACTION_VIEW);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setData(Uri.parse("market://details?id=app.twitter.android"));
            // setFlags replaces the flags added two lines earlier, leaving only
            // FLAG_ACTIVITY_NEW_TASK.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes directly, so both the ivHome button and the back key close this screen and return
     * to whatever activity lies beneath it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Dispatches on the clicked view's id. Every share case copies imagePath into str, rebuilds
     * shareUri from it, and returns from inside its own try block, so a failure in one case only
     * shows a short toast. An id not listed falls out of the switch with no effect. For example, a
     * click on R.id.wa with only the second package installed skips the first branch, finds the
     * second launch intent, and sends the image there.
     */
    @Override
    public void onClick(View view) {

        PackageManager packageManager;
        String str = this.imagePath;
        switch (view.getId()) {
            case R.id.fb:
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        ShareActivity.this.shareUri = FileProvider.getUriForFile(ShareActivity.this, "com.dorlabex.pipcameraeffect.app.provider", new File(str));
                    } else {
                        ShareActivity.this.shareUri = Uri.fromFile(new File(str));
                    }
                    Intent intent2 = new Intent(Intent.ACTION_SEND);
                    // Restricting the intent to one package means the chooser built below can only
                    // list that package's activities.
                    intent2.setPackage("app.facebook.katana");
                    // A null launch intent means the package is not installed, and the store
                    // fallback below runs instead.
                    if (ShareActivity.this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("app.facebook.katana") != null) {
                        intent2.putExtra(Intent.EXTRA_TEXT, ShareActivity.this.getResources().getString(R.string.app_name) + " Create By : https://play.google.app/store/apps/details?id=" + ShareActivity.this.getPackageName());
                        intent2.putExtra(Intent.EXTRA_STREAM, ShareActivity.this.shareUri);
                        intent2.setType("image/*");
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Even with a single matching package, the request still goes through a
                        // chooser titled with the given text.
                        ShareActivity.this.startActivity(Intent.createChooser(intent2, "Share Gif."));
                        return;
                    }
                    // The store link uses the same package id that was checked above.
                    Intent intent3 = new Intent(Intent.ACTION_VIEW);
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent3.setData(Uri.parse("market://details?id=app.facebook.katana"));
                    ShareActivity.this.startActivity(intent3);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Somthing went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

            case R.id.insta:
                try {
                    // Unlike the fb case, the URI is only built once the package is known to be
                    // installed, so a missing app never reaches FileProvider.
                    packageManager = getApplicationContext().getPackageManager();
                    if (packageManager.getLaunchIntentForPackage("app.instagram.android") != null) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            this.shareUri = FileProvider.getUriForFile(this, "com.dorlabex.pipcameraeffect.app.provider", new File(str));
                        } else {
                            this.shareUri = Uri.fromFile(new File(str));
                        }
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.app/store/apps/details?id=" + getPackageName());
                        intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
                        // setPackage sends the intent straight to that package with no chooser; if
                        // it has no matching activity, startActivity throws and the catch shows
                        // the toast.
                        intent.setPackage("app.instagram.android");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;
                    }
                    Intent intent4 = new Intent(Intent.ACTION_VIEW);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent4.setData(Uri.parse("market://details?id=app.instagram.android"));
                    startActivity(intent4);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Somthing went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.ivHome:
                onBackPressed();
                break;
            case R.id.more:
                try {
                    if (Build.VERSION.SDK_INT >= 23) {
                        this.shareUri = FileProvider.getUriForFile(this, "com.dorlabex.pipcameraeffect.app.provider", new File(str));
                    } else {
                        this.shareUri = Uri.fromFile(new File(str));
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.app/store/apps/details?id=" + getPackageName());
                    intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, "Share with"));
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Somthing went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.twitter:
                try {
                    // shareToTwitter itself catches only ActivityNotFoundException; this catch
                    // handles the rest, such as a FileProvider failure.
                    shareToTwitter(str);
                    return;
                } catch (Exception e) {
                    Toast.makeText(this, "Somthing went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.wa:
                try {
                    packageManager = getApplicationContext().getPackageManager();
                    // Both launch intents are looked up before the URI is built; the first package
                    // wins when both are installed.
                    Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage("app.whatsapp");
                    Intent launchIntentForPackage2 = packageManager.getLaunchIntentForPackage("app.whatsapp.w4b");
                    if (Build.VERSION.SDK_INT >= 23) {
                        this.shareUri = FileProvider.getUriForFile(this, "com.dorlabex.pipcameraeffect.app.provider", new File(str));
                    } else {
                        this.shareUri = Uri.fromFile(new File(str));
                    }
                    if (launchIntentForPackage != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.app/store/apps/details?id=" + getPackageName());
                        intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
                        intent.setPackage("app.whatsapp");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;
                    } else if (launchIntentForPackage2 != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.app/store/apps/details?id=" + getPackageName());
                        intent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("app.whatsapp.w4b");
                        startActivity(intent);
                        return;
                    } else {
                        // With neither package installed, the store page for the first package
                        // opens; the second package has no fallback of its own.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("market://details?id=app.whatsapp"));
                        startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Somthing went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }

    /**
     * Builds the screen and starts its timed work: the native ad load, the loading dialog with its
     * 5-second dismiss, the interstitial load, and the 1-second rating prompt. imagePath is filled
     * here and has to be set before the preview lines and any share click read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        // Replaces the process-wide VM policy with one that has no detections enabled, which also
        // turns off the file-URI exposure check on versions that apply it.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);

        final LinearLayout adContainer = findViewById(R.id.native_ad_container);
        // The native ad unit id comes from string resources; the listener below runs on each
        // successful load.
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Inflated with a null parent because it is attached to adContainer only after
                // every asset is filled.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) ShareActivity.this.getLayoutInflater().inflate(R.layout.ad_unit_admob_med, null);
                VideoController videoController = nativeAd.getVideoController();
                videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                });
                MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
                // Video ads use the media view, otherwise the first image is shown
                if (videoController.hasVideoContent()) {
                    adView.setMediaView(mediaView);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    adView.setImageView(mainImageView);
                    mediaView.setVisibility(View.GONE);
                    mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
                }
                // Each asset view is registered with the ad view so the SDK knows which view shows
                // which asset.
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
                // The icon is removed from the layout when absent, while price, store, rating and
                // advertiser below turn INVISIBLE and keep their space.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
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
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
                // setNativeAd comes after all views are registered and filled, binding this ad to
                // them.
                adView.setNativeAd(nativeAd);
                // Clearing first makes a later load replace the shown ad rather than add a second
                // one.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        // Default video options are attached to the native ad request.
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        NativeAdOptions.Builder nativeAdOptions = new NativeAdOptions.Builder();
        nativeAdOptions.setVideoOptions(videoOptions);
        adLoaderBuilder.withNativeAdOptions(nativeAdOptions.build());
        AdLoader adLoader = adLoaderBuilder.withAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged; adContainer keeps its layout content and nothing
                // retries.
                Log.i("dsityadmobnative", "onAdFailedToLoad: "+String.valueOf(errorCode));
            }
        }).build();
        // The request is asynchronous: onCreate continues, and the listener fills the container
        // later.
        adLoader.loadAd(new AdRequest.Builder().build());
        this.imagePath = String.valueOf(Edit.savedFile);
        loadingDialog = new ProgressDialog(ShareActivity.this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();
        // Dismisses the loading dialog after 5 seconds whatever the interstitial does, so the
        // dialog never stays up longer than that.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                ShareActivity.this.loadingDialog.dismiss();
            }
        }, 5000L);
        fbInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            public final void onAdLoaded(Ad ad) {
                // isAdLoaded is checked again before show, and the loading dialog closes first so
                // it does not sit on top of the ad.
                if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                    ShareActivity.this.loadingDialog.dismiss();
                    fbInterstitialAd.show();
                }
            }

            public final void onError(Ad ad, AdError error) {
                Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                // After an error the dialog closes 2 seconds later, unless the 5-second timer has
                // already closed it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ShareActivity.this.loadingDialog.dismiss();
                    }
                }, 2000L);
            }
        });
        fbInterstitialAd.loadAd();

        homeButton = findViewById(R.id.ivHome);
        homeButton.setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        Typeface typeface = AppConfig.loadFont(this);
        titleView.setTypeface(typeface);


        previewImage = findViewById(R.id.iv_image);
        pathView = findViewById(R.id.path);
        // The path has no scheme, so ImageView opens the parsed text as a file path.
        previewImage.setImageURI(Uri.parse(imagePath));
        pathView.setText(imagePath);

        // Shows the rating prompt unless the user has already rated the app
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Preferences are read on the main thread one second after creation; a missing
                // isRated key counts as not rated, so the prompt appears on first visits.
                preferences = PreferenceManager.getDefaultSharedPreferences(ShareActivity.this);
                boolean ratedBefore = preferences.getBoolean("isRated", false);
                // A screen that is already closing gets no prompt: its window is going away.
                if (!ratedBefore && !isFinishing()) {
                    dialog = new Dialog(ShareActivity.this, android.R.style.Theme_Translucent);
                    // The window animation is set before show so the dialog enters and leaves with
                    // DialogAnimation.
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    // As with the activity, the no-title feature has to be requested before this
                    // dialog's setContentView.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.rate_dialog);
                    ImageView rate_gif = dialog.findViewById(R.id.rate_gif);
                    Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_anim);
                    Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_anim);
                    rate_gif.startAnimation(in);
                    rate_gif.startAnimation(out);
                    TextView appnameTextView = (TextView) dialog.findViewById(R.id.appname);
                    appnameTextView.setText("Love " + getResources().getString(R.string.app_name) + " ?");
                    TextView remindText = (TextView) dialog.findViewById(R.id.rate_remind);
                    remindText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Remind later only cancels; isRated stays false, so the prompt comes
                            // back the next time this screen opens.
                            dialog.cancel();
                        }
                    });
                    TextView rate_now = (TextView) dialog.findViewById(R.id.rate_now);
                    rate_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is written before the store is opened, so the prompt stops
                            // appearing even when no app handles the link; apply writes it
                            // asynchronously.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("isRated", true);
                            editor.apply();
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(ShareActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                            }
                            // The dialog closes after either outcome, the store launch or the
                            // toast.
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // The dialogs go with the window, so the delayed dismiss finds them closed; the
        // interstitial loses its listener and can no longer show itself.
        loadingDialog.dismiss();
        // dialog is still null if the screen closes within the first second or the user has
        // already rated.
        if (dialog != null) {
            dialog.dismiss();
        }
        fbInterstitialAd.setAdListener(null);
        super.onDestroy();
    }
}
