/*
 * Opens the Settings activity under Robolectric and drives it through its preference click
 * listeners and the results it receives, then checks the intents it starts, what it writes to the
 * shared settings file, and its ad state. A fake media store, registered under the media
 * authority, answers the picked image's path and orientation. The ad stubs serve nothing, so the
 * ad tests see only failure paths, and the ad_show counter in the settings file decides which kind
 * of ad an opening asks for.
 */
package com.jallezo.livewallpaper.glitter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The Settings screen, its custom background, share, Facebook and ads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * A content URI under the media authority, so queries on it reach MediaStoreProvider once that
	 * is registered.
	 */
	static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

	/** The media store, answering the picked image's file path and orientation. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Each test sets this before picking; every query returns it, whatever the URI or
		 * projection.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media.DATA});
			// One row with orientation 90 and the file path, the two columns the screen reads for
			// the picked image.
			cursor.addRow(new Object[] {90, path});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * The same settings file the screen writes, read back to check what it stored.
	 */
	SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);

	Settings open() {
		// setup() takes the activity through create, start and resume, so its preferences and ads
		// are set up before the test looks.
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	static void click(Settings settings, String key) {
		Preference preference = settings.findPreference(key);
		// Calls the listener directly; a key with no click listener would throw here.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void opensWithItsPreferencesAndCustomEnablesLoadCustom() {
		Settings settings = open();
		for (String key : new String[] {"quantity", "size", "speed", "fps", "touch", "scrolling", "smooth", "custom",
				"load_custom", "share_app", "facebook", "recommended", "app_wasabi", "free_apps"}) {
			assertNotNull(key, settings.findPreference(key));
		}
		Preference loadCustom = settings.findPreference("load_custom");
		assertFalse(loadCustom.isEnabled());
		((CheckBoxPreference) settings.findPreference("custom")).setChecked(true);
		// load_custom is enabled only while the custom box is checked, and it follows each change.
		assertTrue(loadCustom.isEnabled());
		((CheckBoxPreference) settings.findPreference("custom")).setChecked(false);
		assertFalse(loadCustom.isEnabled());
	}

	Settings pick() {
		// Registered before the screen opens, so the pick result's URI resolves to the fake store.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Settings settings = open();
		click(settings, "load_custom");
		Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		// Answers the pick request as if the user chose PICKED, which starts the copy.
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().setData(PICKED));
		return settings;
	}

	@Test
	public void pickedImageIsCopiedAndDrawnAsTheBackground() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		MediaStoreProvider.path = image.getPath();
		File copy = new File(pick().getFilesDir(), "CustomImage.jpg");
		// The copy in the app's files directory holds exactly the bytes of the picked file.
		assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(copy.toPath()));
		assertEquals(Uri.fromFile(copy).toString(), prefs.getString("load_custom", null));
		// The orientation comes from the fake store's row, not from the JPEG.
		assertEquals(90, prefs.getInt("custom_orientation", 0));

		prefs.edit().putBoolean("custom", true).commit();
		GlitterEngine engine = StartExample.start(480, 800);
		StartExample.frames(1);
		assertTrue(engine.par_UseCustom);
		// Turned upright to 200 x 300, then fitted into 1024 x 1024.
		assertEquals(683, engine.loader.backgroundRegion.getRegionWidth());
		assertEquals(1024, engine.loader.backgroundRegion.getRegionHeight());
	}

	@Test
	public void failedCopyStoresThePickedUri() {
		MediaStoreProvider.path = "/nowhere/picked.jpg";
		pick();
		// When the reported path cannot be read, the content URI itself is stored instead of a
		// file URI.
		assertEquals(PICKED.toString(), prefs.getString("load_custom", null));
	}

	@Test
	public void shareOffersTheStoreLinkAndFacebookFallsBackToTheWebPage() {
		Settings settings = open();
		click(settings, "share_app");
		// Sharing goes through a chooser that wraps the send intent, carrying the store link as
		// text.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.jallezo.livewallpaper.glitter",
				share.getStringExtra(Intent.EXTRA_TEXT));

		click(settings, "facebook");
		// With no activity checks, the first click starts the fb-scheme intent.
		assertEquals("fb", shadowOf(settings).getNextStartedActivity().getData().getScheme());

		Uri web = Uri.parse("https://www.facebook.com/samplestudio");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		// With checks on, only intents that some activity resolves can start; the fb intent has
		// none, so the next click falls back to the web page, which the fake browser resolves.
		shadowOf(settings.getApplication()).checkActivities(true);
		click(settings, "facebook");
		assertEquals(web, shadowOf(settings).getNextStartedActivity().getData());
	}

	@Test
	public void evenOpeningsRequestAnInterstitialAndBackExitsOnTheSecondPress() {
		Settings settings = open();
		// Nothing is served: the banner stays hidden and the interstitial fails.
		assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
		assertNotNull(settings.interstitialAd);
		assertTrue(settings.adFailed);
		// The counter was 0, an even count, before this opening, which asked for an interstitial
		// and then raised it to 1.
		assertEquals(1, prefs.getInt("ad_show", 0));
		// Without a Play Store no fallback is requested, so the first press stays.
		settings.onBackPressed();
		assertFalse(settings.isFinishing());
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void oddOpeningsLoadTheHouseAdsAndBackExitsAtOnce() {
		prefs.edit().putInt("ad_show", 1).commit();
		Settings settings = open();
		assertNull(settings.interstitialAd);
		// On an odd opening the free_apps entry gets no click listener.
		assertNull(settings.findPreference("free_apps").getOnPreferenceClickListener());
		assertEquals(2, prefs.getInt("ad_show", 0));
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void showAdsOffHidesTheBannerAndRemovesTheAdCategories() {
		prefs.edit().putBoolean("show_ads", false).commit();
		Settings settings = open();
		assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
		assertNull(settings.findPreference("recommended"));
		assertNull(settings.findPreference("app_wasabi"));
		// With ads off the counter is never raised.
		assertEquals(0, prefs.getInt("ad_show", 0));
	}
}
