/*
 * Covers what happens after an edit is saved. Saving renders the edit area to a JPEG in the app's
 * save folder and opens the share screen. The share screen sends that file to other apps, or to
 * their store pages when they are missing, and it shows timed loading and rating dialogs. My
 * creations lists, previews, shares, sets as wallpaper and deletes saved files. ShareActivity
 * reads its image from the static Edit.savedFile, so each share screen is built only after that
 * field is set. Timers run on Robolectric's clock through advance and advanceTo.
 */
package com.dorlabex.pipcameraeffect.app;

import static com.dorlabex.pipcameraeffect.app.TestSupport.advance;
import static com.dorlabex.pipcameraeffect.app.TestSupport.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlabex.pipcameraeffect.app.SplashExit.activities.MyCreationActivity;
import com.dorlabex.pipcameraeffect.app.SplashExit.activities.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Save, the share screen with its rate prompt and ads, and My creations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

	private File folder;

	@Before
	public void setUp() throws Exception {
		// AppConfig is re-initialised before every test because its static fields carry over
		// between tests.
		TestSupport.forgetFileProviderRoots();
		AppConfig.init();
		// Saved images land in this folder; tests also write their sample JPEGs here so the share
		// and creations screens find them.
		folder = new File(AppConfig.saveDirectory, AppConfig.saveFolderName);
	}

	private ShareActivity shareScreenFor(File image) {
		// Must be set before the activity is built, because the screen reads the file while it is
		// being set up.
		Edit.savedFile = image;
		return Robolectric.buildActivity(ShareActivity.class).setup().get();
	}

	/**
	 * Registers an activity named pkg + ".Main" with a MAIN/LAUNCHER filter, so the package
	 * manager reports the package as installed and the share buttons send to it instead of its
	 * store page.
	 */
	private static void install(String pkg) {
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
		} catch (Exception e) {
			// Checked exceptions from the shadow package manager are rethrown as AssertionError so
			// callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	@Test
	public void saveRendersTheSquareEditAreaToAJpegWithoutHandlesAndOpensShare() throws Exception {
		Edit edit = EditorTest.openEditor();
		edit.smileys(null);
		// Gives the sticker dialog time to show before its grid is read.
		advance(10);
		ShadowDialog.getLatestDialog().<android.widget.GridView>findViewById(R.id.grid).performItemClick(null, 0, 0);
		View handle = edit.findViewById(R.id.laybg).findViewById(R.id.del);
		assertEquals(View.VISIBLE, handle.getVisibility());

		edit.savepic(null);
		// Saving hides the sticker's delete handle, so the handle is not drawn into the saved
		// image.
		assertEquals(View.INVISIBLE, handle.getVisibility());
		assertEquals(folder, Edit.savedFile.getParentFile());
		assertTrue(Edit.savedFile.getName().matches("image_\\d+\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(Edit.savedFile.getPath());
		// The saved image is 320 by 320, the size of the square edit area.
		assertEquals(320, saved.getWidth());
		assertEquals(320, saved.getHeight());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(Edit.savedFile.getAbsolutePath()));
		assertEquals(ShareActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void theShareScreenShowsTheImageAndSendsItToEachAppOrItsStorePage() throws Exception {
		File image = writeJpeg(new File(folder, "image_1.jpg"), 100, 100);
		ShareActivity share = shareScreenFor(image);
		assertNotNull(((ImageView) share.findViewById(R.id.iv_image)).getDrawable());
		assertEquals(image.getPath(), ((TextView) share.findViewById(R.id.path)).getText().toString());
		TestSupport.assertWordsOnOneLine((ViewGroup) share.findViewById(R.id.fb).getParent());

		share.findViewById(R.id.fb).performClick();
		// Neither app is installed here, so each button opens its store details page instead.
		assertEquals("market://details?id=app.facebook.katana", shadowOf(share).getNextStartedActivity().getDataString());
		share.findViewById(R.id.twitter).performClick();
		assertEquals("market://details?id=app.twitter.android", shadowOf(share).getNextStartedActivity().getDataString());

		install("app.instagram.android");
		share.findViewById(R.id.insta).performClick();
		Intent send = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("app.instagram.android", send.getPackage());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a content URI from the app's own file provider, not a file URI.
		assertEquals("com.dorlabex.pipcameraeffect.app.provider", stream.getAuthority());
		assertTrue(stream.getPath().endsWith("image_1.jpg"));

		install("app.whatsapp.w4b");
		share.findViewById(R.id.wa).performClick();
		assertEquals("app.whatsapp.w4b", shadowOf(share).getNextStartedActivity().getPackage());

		share.findViewById(R.id.more).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// A file under the app's files directory, outside the save folder, makes the More button
		// show the error toast instead of opening the chooser.
		ShareActivity outside = shareScreenFor(new File(RuntimeEnvironment.getApplication().getFilesDir(), "x.jpg"));
		outside.findViewById(R.id.more).performClick();
		assertEquals("Somthing went wrong", ShadowToast.getTextOfLatestToast());
		outside.findViewById(R.id.ivHome).performClick();
		assertTrue(outside.isFinishing());
	}

	@Test
	public void theRatePromptShowsAfterASecondUntilRatedAndRemindOnlyClosesIt() throws Exception {
		File image = writeJpeg(new File(folder, "image_1.jpg"), 100, 100);
		long start = SystemClock.uptimeMillis();
		ShareActivity share = shareScreenFor(image);
		// At 900 ms only the loading dialog is up; by 1100 ms the rate dialog has replaced it as
		// the latest dialog.
		advanceTo(start, 900);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		advanceTo(start, 1100);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals("Love PIP Camera Effect ?", ((TextView) rate.findViewById(R.id.appname)).getText().toString());
		rate.findViewById(R.id.rate_remind).performClick();
		assertFalse(rate.isShowing());
		// Remind only closes the dialog; isRated stays false, so the next share screen prompts
		// again.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(share).getBoolean("isRated", false));

		share = shareScreenFor(image);
		advance(1100);
		rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.rate_now).performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(share).getBoolean("isRated", false));
		assertEquals("market://details?id=" + share.getPackageName(), shadowOf(share).getNextStartedActivity().getDataString());

		// Once isRated is true, the third screen shows no prompt, and the latest dialog after 1100
		// ms is still the loading dialog.
		shareScreenFor(image);
		advance(1100);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void theAdsFailThroughTheStandInsAndTheLoadingDialogClosesOnTheError() throws Exception {
		long start = SystemClock.uptimeMillis();
		ShareActivity share = shareScreenFor(writeJpeg(new File(folder, "image_1.jpg"), 100, 100));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		// The loading dialog must still be open at 1.5 s, before the ad error arrives.
		advanceTo(start, 1500);
		assertTrue(loading.isShowing());
		// The interstitial's error closes it 2 s later, before the 5 s timer would.
		advanceTo(start, 2600);
		assertFalse(loading.isShowing());
		// No native ad is added to its container when loading fails.
		assertEquals(0, ((ViewGroup) share.findViewById(R.id.native_ad_container)).getChildCount());
	}

	@Test
	public void leavingTheShareScreenAtOnceShowsNoPromptAndClosesTheLoadingDialog() throws Exception {
		Edit.savedFile = writeJpeg(new File(folder, "image_1.jpg"), 100, 100);
		ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Leaving before the 1 s delay means the rate prompt never appears, and the latest dialog
		// is still the loading one.
		screen.get().findViewById(R.id.ivHome).performClick();
		advance(1100);
		assertSame(loading, ShadowDialog.getLatestDialog());
		screen.pause().stop().destroy();
		// Destroying the screen closes the loading dialog.
		assertFalse(loading.isShowing());
		// Runs any timers still pending after destroy, so a late callback firing on the dead
		// screen fails this test.
		advance(5000);
	}

	/** Lets the app's timers run until ms after start on the app's clock. */
	private static void advanceTo(long start, long ms) {
		// Subtracts the time already spent. For example, with start 1000, now 1400 and ms 900, it
		// advances 500. If that moment has already passed, the max clamps the step to 0 instead of
		// a negative value.
		advance(Math.max(0, start + ms - SystemClock.uptimeMillis()));
	}

	private static View itemAt(RecyclerView list, int position) {
		// A RecyclerView creates view holders only after measure and layout, so it is laid out at
		// a fixed 320 by 470. A position outside that area has no holder, and the lookup below
		// then fails with a NullPointerException.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 470);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Opens the item's menu and taps entry: 0 delete, 1 share, 2 set as wallpaper. */
	private static void menu(View item, int entry) {
		item.findViewById(R.id.main_cre).performClick();
		advance(10);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup's content is either a view containing a list with android.R.id.list or the
		// list itself, so both shapes are accepted.
		ListView entries = (ListView) popup.getContentView().findViewById(android.R.id.list) != null
				? (ListView) popup.getContentView().findViewById(android.R.id.list)
				: (ListView) popup.getContentView();
		entries.performItemClick(null, entry, entry);
		// Lets the click's follow-up, such as a confirmation dialog, show before the caller acts
		// on it.
		advance(10);
	}

	private static void answerYes() {
		// Presses the positive button of whichever alert dialog opened last, so callers must have
		// just opened the confirmation.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(10);
	}

	@Test
	public void myCreationsListsTheSavedImagesAndPreviewsSharesSetsAndDeletesThem() throws Exception {
		File older = writeJpeg(new File(folder, "image_100.jpg"), 60, 60);
		File newer = writeJpeg(new File(folder, "image_200.jpg"), 60, 60);
		MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
		RecyclerView list = creations.findViewById(R.id.rv_creation);
		// The list is built from the save folder when the screen opens, so both files written
		// above appear.
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals(View.GONE, MyCreationActivity.noImageLayout.getVisibility());

		itemAt(list, 0).findViewById(R.id.iv_creationimage).performClick();
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(preview.isShowing());
		assertNotNull(((ImageView) preview.findViewById(R.id.iv_creationzoom)).getDrawable());

		menu(itemAt(list, 0), 1);
		Intent chooser = shadowOf(creations).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Row 0 holds image_200, and sharing it sends a plain file URI, unlike the share screen's
		// provider URI.
		assertEquals(Uri.fromFile(newer), send.getParcelableExtra(Intent.EXTRA_STREAM));

		menu(itemAt(list, 1), 2);
		answerYes();
		assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());

		menu(itemAt(list, 0), 0);
		answerYes();
		assertFalse(newer.exists());
		// Deleting removes the file from disk and the row from the adapter; the empty-state layout
		// stays hidden while any row remains.
		assertEquals(1, list.getAdapter().getItemCount());
		assertEquals(View.GONE, MyCreationActivity.noImageLayout.getVisibility());
		menu(itemAt(list, 0), 0);
		answerYes();
		assertFalse(older.exists());
		// It turns visible only when the last image is gone. noImageLayout is static, so it
		// reflects the latest creations screen built.
		assertEquals(View.VISIBLE, MyCreationActivity.noImageLayout.getVisibility());
	}
}
