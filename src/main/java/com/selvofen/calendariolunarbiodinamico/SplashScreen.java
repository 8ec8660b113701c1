/*
 * Shows an animated loading screen while moon and plant images and their HTML descriptions are
 * read from app assets into static collections, then opens MainActivity with the language,
 * coordinates and hemisphere. onCreate reads the hemisphere preference, sets up the fused location
 * client and calls startLoading. LoadingTask's background thread starts an AssetLoaderThread and
 * waits for it, and onPostExecute then calls launchMainActivity on the UI thread. Meanwhile,
 * location callbacks and permission results write the shared coordinates array, which
 * launchMainActivity merges with the saved preferences just before starting the next activity.
 */
package com.selvofen.calendariolunarbiodinamico;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Start activity for program to work.
 * The most load of assets is done here.
 */
public class SplashScreen extends AppCompatActivity{
	    
	/**
	 * Filled by loadAssets. moonImages keeps the asset listing order, reversed unless the
	 * hemisphere is "S", and plantImages is keyed by file name.
	 */
	public static final ArrayList<Bitmap> moonImages = new ArrayList<>();
	public static final HashMap<String, String> moonDescriptions = new HashMap<>();
	public static final HashMap<String, Bitmap> plantImages = new HashMap<>();
	public static final HashMap<String, String> plantDescriptions = new HashMap<>();
	public static String hemisphere;
	private SharedPreferences preferences;
	private String loadingMessage;
	private TextView loadingText;
	private AnimationDrawable moonAnimation;
	/**
	 * Latitude and longitude; loadSavedCoordinates treats the pair 0, 0 as having no fix.
	 */
	private double[] coordinates = new double[]{0, 0};
	private FusedLocationProviderClient fusedLocationClient;
	private LocationCallback locationCallback;
	private LocationRequest locationRequest;
	private Location lastLocation;
	private String timeName;

	private void showSnackbar(
			final int mainTextStringId, final int actionStringId,
			View.OnClickListener listener) {
		Snackbar.make(findViewById(android.R.id.content),
				getString(mainTextStringId),
				Snackbar.LENGTH_INDEFINITE)
				.setAction(getString(actionStringId), listener).show();
	}
	
	private void launchMainActivity(CharSequence hemisphere){

		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		// Only the first two letters of the language code are kept, e.g. "en" stays "en"; an empty
		// language code throws StringIndexOutOfBoundsException.
		lang = lang.substring(0, 2);
		lang = lang.toLowerCase();

		loadSavedCoordinates();
		Intent mainIntent = new Intent(SplashScreen.this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("language", lang);
		bundle.putDouble("latitude", coordinates[0]);
		bundle.putDouble("longitude", coordinates[1]);
		bundle.putCharSequence("hemisphere", hemisphere);
		mainIntent.putExtras(bundle);

		// An empty moonImages means no moon asset was loaded, so a toast is shown instead; finish
		// runs in both cases and closes the splash screen.
		if(moonImages.size() > 0){
			startActivity(mainIntent);
		}else{
			showToast(getString(R.string.cant_load_app));
		}

	
		finish();
	}
	
	private void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	private class LoadingTask extends AsyncTask<String, String, String> {
		/**
		 * Polled by the countdown in startLoading to decide whether to run another five-second
		 * round.
		 */
		private boolean done = false;
		
		@Override
		protected void onPreExecute(){
			done = false;
		}
		
		@Override
		protected String doInBackground(String... params) {

			try{
				String lang = params[0];
				// onCreate passes the full language code, so it is cut to two letters here.
				lang = lang.substring(0, 2);

					AssetLoaderThread thread = new AssetLoaderThread(hemisphere, lang);
					// The loader holds its own monitor for the whole of loadAssets and calls
					// notify when it returns. It is started while this thread holds that monitor,
					// so it cannot notify before wait releases it, and this background thread
					// blocks here until the static collections have been filled.
					synchronized (thread) {
						thread.start();
						try {
							thread.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

			}catch(Exception e){
				e.printStackTrace();
			}
				
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground returns, which follows the loader's
			// notify unless the wait was interrupted or an exception was caught.
			launchMainActivity(hemisphere);
			done = true;
		}
		
		public boolean isDone(){
			return done;
		}
		
	}

	class AssetLoaderThread extends Thread  {
		
		CharSequence hemisphere;
		String language;
		
		AssetLoaderThread(CharSequence hemisphere, String language){
			this.hemisphere = hemisphere;
			this.language = language;
		}
		
		public void run() {
			synchronized(this){
				loadAssets(hemisphere, this.language);
				notify();
			}
		}
	}

	private void startLoading(String lang){
		final LoadingTask loadingTask = new LoadingTask();
		loadingTask.execute(lang, "", "");
		final AnimationDrawable finalMoonAnimation = moonAnimation;
		// Counts down 5000 ms in 100 ms ticks; the number shown is tenths of a second left, e.g.
		// 4900 ms gives "49".
		new CountDownTimer(5000, 100) {

			public void onTick(long millisUntilFinished) {
				String countdown = "" + millisUntilFinished / 100;
				loadingText.setText(loadingMessage +"\n" + countdown + " " + timeName + ".");
				finalMoonAnimation.run();
			}

			public void onFinish() {
				if (!loadingTask.isDone()) {
					// Restarts the same timer while the task is unfinished, so the countdown
					// repeats in five-second rounds until launchMainActivity has run.
					this.start();
				}
			}
		}.start();
	}

	private boolean hasCoarseLocationPermission(){
		int permissionState = ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		return permissionState == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Reconciles the live fix with the pref_latitude and pref_longitude strings. With a nonzero
	 * live fix, it saves that fix when nothing was saved yet or when automatic_coordinate is on.
	 * With no live fix, a nonzero saved pair is copied into coordinates, e.g. saved "-23.5" and
	 * "-46.6" become the coordinates passed on. The default "00.0000000" parses to 0.0, and a
	 * non-numeric saved string makes parseDouble throw NumberFormatException.
	 */
	private void loadSavedCoordinates(){
		String strLatitude = preferences.getString("pref_latitude", "00.0000000");
		String strLongitude = preferences.getString("pref_longitude", "00.0000000");
		double latitude = Double.parseDouble(strLatitude);
		double longitude = Double.parseDouble(strLongitude);
		boolean usingCoordinateService = preferences.getBoolean("automatic_coordinate", false);

		if(coordinates[0] != 0 || coordinates[1] != 0) {
			SharedPreferences.Editor editor = preferences.edit();
			if (latitude == 0 && longitude == 0) {
				editor.putString("pref_latitude", String.valueOf(coordinates[0]));
				editor.putString("pref_longitude", String.valueOf(coordinates[1]));
				editor.apply();
			}
			if (usingCoordinateService) {
				editor.putString("pref_latitude", String.valueOf(coordinates[0]));
				editor.putString("pref_longitude", String.valueOf(coordinates[1]));
				editor.apply();
			}
		}else if(latitude != 0 || longitude != 0){
			coordinates[0] = latitude;
			coordinates[1] = longitude;
		}
	}

	private void fetchLastLocation() {
		fusedLocationClient.getLastLocation().addOnCompleteListener(
				this,
				task -> {
					if (task.isSuccessful()) {
						lastLocation = task.getResult();
						// A successful task can still return null when no location is cached;
						// coordinates then keep their previous values.
						if(lastLocation == null){
							return;
						}else{
							coordinates[0] = lastLocation.getLatitude();
							coordinates[1] = lastLocation.getLongitude();
						}
					}
				});
	}


		private void checkLocationPermission() {


			boolean shouldProvideRationale =
					ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION);

			// Provide an additional rationale to the user. This would happen if the user denied the
			// request previously, but didn't check the "Don't ask again" checkbox.
			if (shouldProvideRationale) {
				showSnackbar(R.string.permission_rationale,
						android.R.string.ok, view -> {
							// Request permission
							requestLocationPermission();
						});
			} else {
				requestLocationPermission();
			}
		}

		private void requestLocationPermission() {
			// Request code 14 is matched in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(
					this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 14);
		}

	private void startLocationUpdates() {
		// Returns silently unless fine or coarse location is granted.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
	}

	private void stopLocationUpdates() {
		fusedLocationClient.removeLocationUpdates(locationCallback);
	}
	
	synchronized void loadAssets(CharSequence hemisphere, String lang){

		String[] assetsList = new String[0];
		try {
			// On IOException the list stays empty and no moon images are added; if moonImages is
			// still empty, launchMainActivity shows the error toast.
			assetsList = getAssets().list("lua");
			//order of list of moon images is reversed unless hemisphere is south
			if(!hemisphere.equals("S")){
				assetsList = reverseArray(assetsList);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		loadMoonImages(assetsList);
		assetsList = new String[0];
			
		try {
			assetsList = getAssets().list("plantas");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		loadPlantImages(assetsList);
		loadPlantDescriptions(lang);
		loadMoonDescriptions(lang);
	}
	
	synchronized void loadMoonDescriptions(String lang){
		ArrayList<String> descriptionList = new ArrayList<String>();
		
		try (InputStream in = getAssets().open("html/moons/moondescriptions_" + lang + ".html");
			 BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			String mLine;
			StringBuilder sb;
			int sepCount = 0;
			while ((mLine = reader.readLine()) != null) {
				sb = new StringBuilder(mLine);
				if(!sb.toString().equals("<div style=\"display:none\"><p>----------------</p></div>")){
					descriptionList.add(sb.toString());
				}else{
					sepCount++;
				}
			} 
			// One row per block: n separator lines are expected to split the file into n+1 blocks.
			String[][] twoDArray = new String[sepCount + 1][2];

			int counter = 0;
			for(int x = 0; x < descriptionList.size(); x++){
				String text = descriptionList.get(x);
				// A "<div class=" line opens a new entry whose title comes from the next line,
				// e.g. "<h3>Full Moon</h3>" splits on "h3>" into "<" and "Full Moon</", giving the
				// key "FULL MOON". Every other line, including that title line, is appended to the
				// current entry's HTML. The first kept line must open an entry, or counter - 1 is
				// -1 and the index throws.
				if(text.startsWith("<div class=")){
					String title = descriptionList.get(x + 1);
					String[] tempStr = title.split("h3>");

					String titleString = tempStr[1].replace("</", "").toUpperCase();

					twoDArray[counter][0] = titleString;
					twoDArray[counter][1] = text;

					counter++;
				}else{
					twoDArray[(counter - 1)][1] = twoDArray[(counter - 1)][1] + text;
				}
			}
			for(String[] entry : twoDArray){
				moonDescriptions.put(entry[0], entry[1]);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes each listed file in array order and appends it, so moonImages follows the listing
	 * order. A file that fails to open is skipped and the rest still load.
	 * BitmapFactory.decodeStream returns null for data it cannot decode, and that null is
	 * appended.
	 */
	synchronized void loadMoonImages(final String[] moonImageFileNames){
		
		AssetManager assetManager = getAssets();		
		InputStream ims;
		
		if(moonImageFileNames != null){
			for(String s : moonImageFileNames){
				ims = null;
				try{
					//open image
					ims = assetManager.open("lua/" + s);
					//load image as Bitmap
					Bitmap bmp = BitmapFactory.decodeStream(ims);
					moonImages.add(bmp);
				} catch(IOException ex){
					ex.printStackTrace();
				} finally {			     
					if (ims != null) {
						try {
							ims.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	synchronized void loadPlantDescriptions(String lang){
		ArrayList<String> descriptionList = new ArrayList<String>();
		String mLine;
		int sepCount = 0;
		try (InputStream in = getAssets().open("html/plants/plantdescriptions_" + lang + ".html");
			 BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
			StringBuilder sb;
			while ((mLine = reader.readLine()) != null) {
				sb = new StringBuilder(mLine);
				if(!sb.toString().equals("<div style=\"display:none\"><p>----------------</p></div>")){
					descriptionList.add(sb.toString());
				}else{
					sepCount++;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Parsing runs outside the try, so when the file cannot be opened the list is empty and
		// the single row of nulls is put as a null key and value.
		String[][] twoDArray = new String[sepCount + 1][2];

		int counter = 0;
		for(int x = 0; x < descriptionList.size(); x++){
			String text = descriptionList.get(x);
			// Unlike the moon parser, the key comes from the div line itself: '<div
			// class="tomato">' splits on "=" into '<div class' and '"tomato">'. Removing the
			// quotes and '>' leaves "tomato", which is not uppercased.
			if(text.startsWith("<div class=")){
				String title = descriptionList.get(x);
				String[] tempStr = title.split("=");
				String titleString = tempStr[1].replace("\"", "").replace(">", "");

				twoDArray[counter][0] = titleString;
				twoDArray[counter][1] = text;

				counter++;
			}else{
				twoDArray[(counter - 1)][1] = twoDArray[(counter - 1)][1] + text;
			}
		}
		for(String[] entry : twoDArray){
			plantDescriptions.put(entry[0], entry[1]);
		}
	}
	
	synchronized void loadPlantImages(final String[] plantImageFileNames){
		
		AssetManager assetManager = getAssets();		
		InputStream ims;
		
		if(plantImageFileNames != null){	
			for(String s : plantImageFileNames){
				ims = null;
				try{
					//open image
					ims = assetManager.open("plantas/" + s);
					//load image as Bitmap
					Bitmap bmp = BitmapFactory.decodeStream(ims);
					// Keyed by the file name as listed, extension included.
					plantImages.put(s, bmp);
				} catch(IOException ex){
					ex.printStackTrace();
				} finally {			     
					if (ims != null) {
						try {
							ims.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	synchronized String[] reverseArray(String[] arrayList){
		// Arrays.asList is backed by the given array, so the reverse also reorders the caller's
		// array before the copy is returned.
		List<String> list = Arrays.asList(arrayList);
		Collections.reverse(list);
		arrayList = list.toArray(new String[0]);
		return arrayList;
	}
	
	@Override
	public void onBackPressed() {
		TextView text = findViewById(R.id.uploadingDataForUIText);
		text.setText(getString(R.string.press_back_again_text));
		text.setTextColor(Color.parseColor("#e33d1b"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to "S", which keeps the moon listing in its original order.
		hemisphere = preferences.getString("defaultHemisphere", "S");

		try {
			fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
			fusedLocationClient.getLastLocation().addOnSuccessListener(this, location -> {
				if (location != null) {
					coordinates[0] = location.getLatitude();
					coordinates[1] = location.getLongitude();
				}
			});

			locationRequest = LocationRequest.create();
			locationRequest.setInterval(5000);
			locationRequest.setFastestInterval(1000);
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			// Every location in a batch overwrites the pair, so the last one wins.
			locationCallback = new LocationCallback() {
				@Override
				public void onLocationResult(LocationResult locationResult) {
					for (Location location : locationResult.getLocations()) {
						coordinates[0] = location.getLatitude();
						coordinates[1] = location.getLongitude();
					}
				}
			};


		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();

		Resources resources = getResources();
		String[] array = resources.getStringArray(R.array.time_names_array_single);
		// Index 6 of the time names supplies the unit word shown after the countdown.
		timeName = array[6];
		ImageView moonIcon = findViewById(R.id.splashmoon);

		moonIcon.setBackgroundResource(R.drawable.animatemoons);
		// The cast requires animatemoons to be an animation-list drawable; otherwise it throws
		// ClassCastException.
		moonAnimation = (AnimationDrawable) moonIcon.getBackground();

		moonAnimation.start();

		loadingMessage = getString(R.string.loading_app_text);
		loadingText = findViewById(R.id.uploadingDataForUIText);

		// The full language code is passed; LoadingTask keeps only its first two letters.
		startLoading(lang);

	}

	@Override
	public void onPause() {
		stopLocationUpdates();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions,
			int[] grantResults) {
		if (requestCode == 14) {
			// An empty result means the request was interrupted before the user answered.
			if (grantResults.length <= 0) {
				Log.d("SplashScreenActivity", "empty arrays of permissions");
			} else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				fetchLastLocation();
			} else {
				// On denial, the snackbar action opens this app's system settings page so the
				// permission can be granted there.
				showSnackbar(R.string.permission_denied_explanation,
						R.string.action_settings, view -> {
							Intent intent = new Intent();
							intent.setAction(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", BuildConfig.APPLICATION_ID, null);
							intent.setData(uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						});
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without coarse permission, startLocationUpdates proceeds only if fine location is
		// granted. The permission request follows, and a grant leads to fetchLastLocation in
		// onRequestPermissionsResult.
		if (!hasCoarseLocationPermission()) {
			startLocationUpdates();
			checkLocationPermission();
		}else {
			fetchLastLocation();
			startLocationUpdates();

		}
	}
}
