/*
 * Runs the preference screen backed by the "settings" preferences file. It wires share and page
 * links, and lets the user pick a gallery image that is copied into private storage and recorded
 * under "load_custom" and "custom_orientation"; the picker is enabled only while "custom" is true.
 * When "show_ads" is true it loads a banner and, on every other opening counted by "ad_show", an
 * interstitial; otherwise it hides the banner and removes the ad categories. Back presses go
 * through handleExit, which may show one ad before finishing, using exitAction, adShown and
 * adFailed as shared state.
 */
package com.jallezo.livewallpaper.glitter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import com.jallezo.ads.AdManager;
import com.jallezo.ads.ImageLoader;
import com.jallezo.ads.PreferenceMoreFreeApps;
import com.jallezo.ads.PreferenceNewApp;
import com.appbrain.a_2;
import com.appbrain.c_2;
import com.appbrain.g_2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Created only on even "ad_show" counts and null otherwise, so handleExit then goes to its
	 * other branches.
	 */
	InterstitialAd interstitialAd;
	ExitMode exitAction = ExitMode.Stay;
	/**
	 * exitAction is what finishIfExiting acts on once an ad closes. adShown limits the exit ad to
	 * one showing. adFailed is set by the interstitial's failure listener and turns on the
	 * fallback in handleExit.
	 */
	boolean adShown = false, adFailed = false;

    /**
     * The window feature is requested before super.onCreate and setContentView, because Android
     * rejects feature requests once content is set.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//No title
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		// These statements set the name of the file to access via getPreferenceManager()
        super.onCreate(savedInstanceState);
        // Set before addPreferencesFromResource so the XML preferences read and write the same
        // "settings" file that the other methods open with getSharedPreferences.
        getPreferenceManager().setSharedPreferencesName("settings");

        addPreferencesFromResource(R.xml.settings);
        
        setContentView(R.layout.preference);
        
        // Set listener callback to listen for changes in preferences
        getPreferenceManager().getSharedPreferences()
         .registerOnSharedPreferenceChangeListener(this);
        
        //share app
    	final PreferenceScreen shareApp = (PreferenceScreen)findPreference("share_app");
    	shareApp.setOnPreferenceClickListener(new PreferenceScreen.OnPreferenceClickListener() {
    		@Override
			public boolean onPreferenceClick(final Preference preference1) {
    			// If no app can take the send intent, the click is still reported as handled and
    			// nothing happens.
    			try {
    				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    				sharingIntent.setType("text/plain");
    				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
    				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=com.jallezo.livewallpaper.glitter");
    				startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_app_title_label)));
    			} catch (ActivityNotFoundException e){
    				// cannot share
    			}

    			return true;
    		}
    	});
    	
    	//faceboook
    	final PreferenceScreen facebook = (PreferenceScreen)findPreference("facebook");
    	facebook.setOnPreferenceClickListener(new PreferenceScreen.OnPreferenceClickListener() {
    		@Override
			public boolean onPreferenceClick(final Preference preference1) {
    			try {
    				// The app-specific URI is tried first. When no activity handles it,
    				// startActivity throws and the web address is opened instead; a second failure
    				// is ignored.
    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"));
    				startActivity(intent);

    			}
    			catch (Exception e) {
    				try {
    					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/samplestudio"));
    					startActivity(intent); 
    				}
    				catch (Exception e1)	{
    					
    				}
    			}
    			return true;
    		}
    	});
    	
    	// The picker's enabled state is synced once here; later toggles of "custom" arrive through
    	// onSharedPreferenceChanged.
    	setupLoadCustom();
		updateCustomEnabled();
    	
    	SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
    	// Defaults to true, so ads run unless the flag was stored as false.
    	boolean showAds = settings.getBoolean("show_ads", true);

    	//show ads
    	if (showAds) {
	    	setupAds();
    	}
    	else {
    		try {
		    	// Hides the banner and drops the "recommended" and "app_wasabi" categories. Any
		    	// exception, such as a missing view or preference, is swallowed, and the steps
		    	// already done stay in place.
		    	AdView adView = this.findViewById(R.id.adView);
				adView.setVisibility(View.GONE);
		    	
		    	PreferenceScreen settings1  = (PreferenceScreen) findPreference("settings");
		    	PreferenceCategory cat1  = (PreferenceCategory) findPreference("recommended"); 
		    	PreferenceCategory cat2  = (PreferenceCategory) findPreference("app_wasabi"); 
		    	
		    	settings1.removePreference(cat1);
		    	settings1.removePreference(cat2);
    		}
    		catch (Exception e) {}
    	}
    	
    }
    
    @Override
    protected void onDestroy()
    {
    	// Pairs with the registration in onCreate so the destroyed activity stops receiving
    	// preference callbacks.
    	getPreferenceManager().getSharedPreferences()
        .unregisterOnSharedPreferenceChangeListener(this); 
    	super.onDestroy();	
    }
    
    @Override
	public void onBackPressed() {
    	// Back is routed through handleExit so an interstitial can show before the screen closes.
    	handleExit(ExitMode.Exit);
	}
    
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only "custom" is handled; writes to "load_custom" and "custom_orientation" also reach
		// this listener but change nothing here.
		if(key.equals("custom")) {
			updateCustomEnabled();
		}
	}
 
	private void setupLoadCustom(){
		final PreferenceScreen loadCustom = (PreferenceScreen)findPreference("load_custom");
		loadCustom.setOnPreferenceClickListener(new PreferenceScreen.OnPreferenceClickListener() {
			public boolean onPreferenceClick(final Preference preference) {
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 1);
				
				return true;
			}
		});
	}
 
	private void updateCustomEnabled(){
		// Reads the stored flag with a default of false, so the picker stays disabled until
		// "custom" is turned on.
		boolean enabled = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("custom", false);
		PreferenceScreen loadCustom = (PreferenceScreen)findPreference("load_custom");
		if(enabled)
			loadCustom.setEnabled(true);
		else
			loadCustom.setEnabled(false);
	}
 
	private String getPathFromUri(Uri u){
		// Takes the DATA column of the first row. A null cursor or a missing column ends in an
		// exception, which onActivityResult catches to fall back to the picked URI.
		Cursor c = this.getContentResolver().query(u, null, null, null, null);
		try {
			c.moveToFirst();
			return c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
		} finally {
			c.close();
		}
	}
 
	private void copyFile(File sourceFile,File destFile) throws IOException {
        // Transfers the whole source into the destination file, and both channels close in the
        // finally block.
        FileChannel source = new FileInputStream(sourceFile).getChannel();
        FileChannel destination = new FileOutputStream(destFile).getChannel();
        try {
            source.transferTo(0, source.size(), destination);
        }
        finally {
            if(source != null)
                source.close();
            if(destination != null)
                destination.close();
        }
	}
 
	/**
	 * Returns the MediaStore orientation of the image in degrees, or 0 when the query does not
	 * yield exactly one row or throws.
	 */
	private int getImageOrientation(Context context,Uri imageUri) {
		int orientation = 0;
		try {
			Cursor cursor = context.getContentResolver().query(imageUri, new String[] {
				MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

			if(cursor.getCount() != 1) {
			  orientation = 0;
			}
			else {
					cursor.moveToFirst();
					orientation = cursor.getInt(0);
			}
			cursor.close();
		}
		catch(Exception e) {
		
		}
		return orientation;
	}
 
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the stored image and orientation untouched.
		if(resultCode != Activity.RESULT_OK)
			return;
		
		if (requestCode == 1){
			Uri pickedImage = data.getData();
			// Orientation comes from the picked content URI itself and is stored even when the
			// copy below fails.
			int orientation = getImageOrientation(this,pickedImage);
			
			Uri newUri;
 
			try {
				// Let's read picked image path using content resolver
				File sourceFileImage = new File(getPathFromUri(pickedImage));
				// A missing or unreadable source throws IOException, so the catch below falls back
				// to the picked URI.
				if(sourceFileImage.exists()==false) {
					throw new IOException();
				}
				if(sourceFileImage.canRead()==false) {
					throw new IOException();
				}
				File destFileImage   = new File(getFilesDir(),"CustomImage.jpg");
				if(destFileImage.exists()) {
					destFileImage.delete();
				}
				destFileImage.createNewFile();
				copyFile(sourceFileImage,destFileImage);
				
				if(destFileImage.exists()==false) {
					throw new IOException();
				}
 				if(destFileImage.canRead()==false) {
					throw new IOException();
				}
				
				newUri = Uri.fromFile(destFileImage);		

			} catch (Exception e) {
				// On any failure, the content URI from the picker is stored instead of the copy.
				newUri = data.getData();
			}
			
			 
			// Write image path to shared preference
			SharedPreferences sp = getSharedPreferences("settings", Context.MODE_PRIVATE);
 
			// reset the value first so the new one is always reported as a change
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("load_custom", "");
			editor.commit();
			editor.putString("load_custom", newUri.toString());
			editor.putInt("custom_orientation", orientation);
			editor.commit();
		}
	}
	
	private void setupAds(){
		
		final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// "ad_show" counts setups and is raised by one at the end, and its parity picks the ad
		// path. For example, 0 loads an interstitial and wires "free_apps", 1 loads the AdManager
		// list, and 2 returns to the interstitial.
		final int adShowNum = settings.getInt("ad_show", 0);
		
		AdManager.init(this);
    	// When AdManager delivers its list, showRecommendedApps fills the "recommended" category.
    	AdManager.setListener(new AdManager.OnAdListener(){
			@Override
			public void adListloaded(final ArrayList<AdManager.AdItem> items) {
				showRecommendedApps(items);
			}});
		
		try {
	    	final AdView adView = this.findViewById(R.id.adView);
	    	// The banner stays hidden until onAdLoaded, so no empty space shows when no ad
	    	// arrives.
	    	adView.setVisibility(View.GONE);
	    	adView.setAdListener(new AdListener() {
	    		  @Override
	    		  public void onAdLoaded() {
	    		    if(adView != null) {
	    			    adView.setVisibility(View.VISIBLE);	    		    	
	    		    }
	    		  }
	    		});

			AdRequest adRequest = new AdRequest.Builder()
		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    .addTestDevice("CF8C33CFC8F1EB56D621DF2FB538CDBE")
		    .addTestDevice("FBB8F27237555C800685C44A46236E1A")
		    .addTestDevice("EC1C16D41AB3C9F7EACF973858ECEB29")
		    .addTestDevice("7C8CDD5AFB29DDD33B2CA73F6E34A8A2")
		    .addTestDevice("63E948C30696BCC30780A98491702FB2")
		    .addTestDevice("35CB4607E20E3365CB680AC098E4D370")
		    .build();	    
			adView.loadAd(adRequest);
			
			//every 2 times
			if (adShowNum % 2 == 0) {
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					// Closing the interstitial completes a pending exit when exitAction is Exit.
					finishIfExiting();
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// No-fill, internal and invalid-request errors set adFailed so handleExit
					// tries its fallback. Other codes leave it false, so back simply finishes.
					switch (errorCode) {
					case AdRequest.ERROR_CODE_NO_FILL: 
					case AdRequest.ERROR_CODE_INTERNAL_ERROR: adFailed = true; break;
					case AdRequest.ERROR_CODE_INVALID_REQUEST: adFailed = true; break;
					}
					
				}});
				
				interstitialAd.loadAd(adRequest);
			}
			else {
				AdManager.loadAdList();
			}
			
	    }
	    catch(Exception e){

	    }
		
		c_2.a(this);
		
	    try {
	    	//every 2 times
			if (adShowNum % 2 == 0) {
		    	PreferenceMoreFreeApps freeApps  = (PreferenceMoreFreeApps) findPreference("free_apps");
		    	freeApps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		    	    public boolean onPreferenceClick(Preference preference) {
		    	    	try {
		    	    		ArrayList<AdManager.AdItem> items = AdManager.getAdList();
		    	    		// Four or more list items open AdManager's own ad screen. Otherwise
		    	    		// another route is tried only when AdManager.hasPlayStore is true, and
		    	    		// any error makes the click do nothing.
		    	    		if (items != null && items.size() >= 4) {
		    	    			AdManager.showAdActivity(Settings.this);
		    	    		}
		    	    		else {
				    	    	if (AdManager.hasPlayStore()) {
				    	    		c_2.a().b(Settings.this);
				    	    	}
		    	    		}
		    	    	}
		    	    	catch (Exception e) {
		    	    		
		    	    	}
		        			return true;
		        	}
		        });
			}
	    }
	    catch (Exception e) {
	    	
	    }
	    
	    // Runs even when the ad setup above threw, because both try blocks swallow exceptions, so
	    // the parity still alternates.
	    SharedPreferences.Editor edit = settings.edit();
	    edit.putInt("ad_show", adShowNum + 1);
	    edit.commit();
	}
    
	enum ExitMode { Stay, Exit }
	
	/**
	 * A loaded interstitial is shown on the first call, its close listener finishes, and later
	 * calls finish at once. After a listed load failure, the first call sends fullscreenRequest
	 * only when AdManager.hasPlayStore is true, and the overridden a(boolean) finishes. Without
	 * that, nothing happens until the next back press finishes. In every other case, including
	 * while the interstitial is still loading, the call finishes at once.
	 */
	private void handleExit(ExitMode action) {
		exitAction = action;
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			if (!adShown) interstitialAd.show();
			else finishIfExiting();
			adShown = true;
		}
		//if interstitialAd failed load
		else if (adFailed) {
			if (!adShown) {
				if (AdManager.hasPlayStore()) {
					a_2 fullscreenRequest = new a_2();
			    	fullscreenRequest.a(new g_2() {
						@Override
						public void a() {
							
						}

						@Override
						public void a(boolean arg1) {
							finishIfExiting();
						}

						@Override
						public void b() {
							
						}});
					c_2.a().b(this, fullscreenRequest);
				}
			}
			else finishIfExiting();
			adShown = true;
		}
		else finishIfExiting();
	}
	
	private void finishIfExiting()  {
		// Stay does nothing, so an ad closed without an exit request leaves the screen open.
		switch(exitAction) {
		case Stay: break;
		case Exit: this.finish();
		}
	}
    
	private void showRecommendedApps(final ArrayList<AdManager.AdItem> items) {
		// Clears "recommended" and caches the images of the first one or two items. Once the cache
		// listener fires, it adds one clickable entry per item.
		try {
			if (items != null) {
				final PreferenceCategory cat  = (PreferenceCategory) findPreference("recommended");
				cat.removeAll();
				
				ImageLoader imgloader = AdManager.getImageLoader(); 
				// An empty list also gives 2 here, so items.get(0) throws after the category was
				// cleared, and the catch leaves the category empty.
				int numToShow = items.size() == 1 ? 1 : 2;
				String urls[] = new String[numToShow];
				for (int i=0; i<numToShow; i++) {
					AdManager.AdItem item = items.get(i);
					urls[i] = item.image;
				}
				
				imgloader.saveImageCache(urls);
				imgloader.setCacheListener(new ImageLoader.OnImageCacheListener(){
					@Override
					public void onImageCacheLoaded() {
						
						int toShow = items.size() >= 2 ? 2 : items.size();
						for (int i=0; i<toShow; i++) {
							final AdManager.AdItem item = items.get(i);
							PreferenceNewApp recApp = new PreferenceNewApp(Settings.this,
									item.name, AdManager.getAdImageFromCache(item.image), 
									item.url, item.directlink);
							//recommended app
					    	recApp.setOnPreferenceClickListener(new PreferenceScreen.OnPreferenceClickListener() {
					    		@Override
								public boolean onPreferenceClick(final Preference preference1) {
					    			AdManager.adHandler(Settings.this, item.name, item.url, item.directlink);
					    			return true;
					    		}
					    	});
					    	cat.addPreference(recApp);
						}
					}});
				
			}
		}
		catch (Exception e) {
			
		}
	}
}
