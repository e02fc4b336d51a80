/*
 * Runs once before any activity: it loads localized message strings into static fields that other
 * classes read, registers the Parse entity subclasses, and initializes Parse and its Facebook
 * utilities. It also holds shared constants for location updates, search limits and unit
 * conversion; the update interval works out to 5 * 1000 = 5000 ms and the fast ceiling to 1 * 1000
 * = 1000 ms.
 */
package com.dorverio.neredenekadarv2.application;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.dorverio.neredenekadarv2.R;
import com.dorverio.neredenekadarv2.entity.HareketEntity;
import com.dorverio.neredenekadarv2.entity.KategoriEntity;

public class NeredeNeKadarApplication extends Application {
	
	/**
	 * These start empty and hold resource text only after onCreate has run.
	 */
	public static String YUKLENIYOR = "";
	public static String BEYKEYIN = "";
	public static String ISLEMTAMAMLANDI = "";
	public static String YANLISPW= "";
	public static String KATEGORILERIM= "";	
	public static final String APPTAG = "NeredeNeKadar";
	
	public static final String REALNAME="name";
	public static final String BOSLUK = " ";
	
	public static final boolean APPDEBUG = false; 
	
	// frequency ceiling
	public static final int FAST_CEILING_IN_SECONDS = 1;

	// update interval
	public static final int UPDATE_INTERVAL_IN_SECONDS = 5;

	// seconds -> milliseconds
	public static final int MILLISECONDS_PER_SECOND = 1000;

	// Update interval in milliseconds
	public static final long UPDATE_INTERVAL_IN_MILLISECONDS = MILLISECONDS_PER_SECOND
			* UPDATE_INTERVAL_IN_SECONDS;

	// fast ceiling
	public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = MILLISECONDS_PER_SECOND
			* FAST_CEILING_IN_SECONDS;

	// request code integer to request a connection resolution
	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	// initial offset for offset calculation
	public static final double OFFSET_CALCULATION_INIT_DIFF = 1.0;

	// accuracy threshold for offset calculation
	public static final float OFFSET_CALCULATION_ACCURACY = 0.01f;

	// maximum number of post search results
	public static final int MAX_POST_SEARCH_RESULTS = 20;

	// maximum post search distance
	public static final int MAX_POST_SEARCH_DISTANCE = 100;

	// meters per kilometer
	public static final int METERS_PER_KILOMETER = 1000;

	// meters per foot
	public static final float METERS_PER_FEET = 0.3048f;
		
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The update task in UserProfileActivity uses YUKLENIYOR as the progress title, BEYKEYIN
		// as its message, and YANLISPW or ISLEMTAMAMLANDI as the result toast.
		YUKLENIYOR = getString(R.string.progress_dialog_yukleniyor);
		BEYKEYIN = getString(R.string.progress_dialog_bekleyin);
		KATEGORILERIM = getString(R.string.kategorilerim);
		YANLISPW = getString(R.string.application_hatali_pw);
		ISLEMTAMAMLANDI = getString(R.string.application_islem_tamamlandi);
        
		// Subclasses are registered before Parse.initialize, as Parse requires, so fetched objects
		// come back as these entity types.
		ParseObject.registerSubclass(HareketEntity.class);
		ParseObject.registerSubclass(KategoriEntity.class);
		
        Parse.initialize(this, getString(R.string.parse_app_id),
				getString(R.string.parse_client_key));
        
        Parse.setLogLevel(Parse.LOG_LEVEL_DEBUG);
        
		// Facebook utilities are initialized after Parse, which they build on.
		ParseFacebookUtils.initialize(getString(R.string.facebook_app_id));
	}

}
