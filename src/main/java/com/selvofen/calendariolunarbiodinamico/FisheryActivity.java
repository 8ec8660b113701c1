/*
 * Shows a fishing reference screen made of two parts: a collapsible tree menu built from
 * string-array resources, and a WebView that shows local HTML pages. onCreate reads the arrays,
 * the device language, and the date, premium flag and coordinates from the intent extras. It then
 * wires the header buttons, builds the tree with buildMenu and sets the inflated layout as
 * content. Choosing a tree node calls loadPage, which hides the menu container and shows the web
 * view container; the back key or the menu button swaps them back. A banner ad is requested in
 * onStart and follows the activity's pause, resume and destroy calls.
 */
package com.selvofen.calendariolunarbiodinamico;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvofen.calendariolunarbiodinamico.tree.model.TreeViewHolder;
import com.selvofen.calendariolunarbiodinamico.tree.view.TreeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Locale;

public class FisheryActivity extends AppCompatActivity {


	/**
	 * Filled from resources in onCreate. buildMenu splits each entry on ';' and passes fields 0
	 * and 1 to FishingNode. In every array except fisheryMenuItems it also reads field 2 as a page
	 * name, so those entries need at least three fields or the index lookup throws.
	 */
	private String[] fisheryMenuItems, equipmentItems, fishingRodItems, baitItems, fishingNodeItems, generalUseNodeItems, loopItems, leaderItems, multifilamentItems, flyItems, modalityItems, fishItems;
	/**
	 * Pieces of the "date" extra split on '-'. Elements 0, 1 and 2 go to the moon page as y, m and
	 * d in that order.
	 */
	private String[] dateParts;
	/**
	 * The two halves of the "coords" extra split on ';'. They go into the moon page URL as lat and
	 * lon without any change.
	 */
	private String latitude, longitude;
	/**
	 * The inflated activity layout, kept so that onStart can find the banner view in it after
	 * onCreate.
	 */
	private View rootView;
	/**
	 * ISO language code of the default locale. It names the folder under html/fish and is the lang
	 * parameter of the moon page.
	 */
	String language;
	TextView backButton, calendarButton, moonButton, menuButton;
	/**
	 * Only one of these containers is meant to be visible at a time. The page loaders show the web
	 * view container, and the back key and menu button show the menu container again.
	 */
	RelativeLayout webViewContainer, menuContainer;
	WebView webView;
	private AdView adView;

	/**
	 * Set from the "ispremium" extra. Bundle.getBoolean returns false when the key is absent.
	 */
	private boolean isPremium = false;

	@SuppressLint("SetJavaScriptEnabled")
	private void loadPage (String fish) {

		webView.getSettings().setJavaScriptEnabled(true);

		Log.d("FischeryActivitye", language);

		final String address = "file:///android_asset/html/fish/" + language + "/" + fish;

		// A new client is set before loadUrl, so links followed from the page go through
		// PageWebViewClient and stay inside this WebView.
		webView.setWebViewClient(new FisheryActivity.PageWebViewClient(address));

		webView.loadUrl(address);

		menuContainer.setVisibility(View.GONE);
		webViewContainer.setVisibility(View.VISIBLE);

	}

	/**
	 * Keeps navigation inside the WebView. Both shouldOverrideUrlLoading overloads load the target
	 * in the same view and return true to mark the load as handled. The constructor argument is
	 * only logged, and the page start and finish hooks just call super.
	 */
	public class PageWebViewClient extends WebViewClient {

		PageWebViewClient(final String address) {

			Log.d("FischeryActivitye", address);

		}

		/**
		 * The WebResourceRequest overload is used from API level N onward; the String overload
		 * below serves older platform levels.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			view.loadUrl(request.getUrl().toString());
			return true;
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}


	/**
	 * Builds a tree of up to three levels. The index of each fisheryMenuItems entry picks the
	 * array for its children: 0 equipment, 1 baits, 2 fishing nodes, 3 modalities, 4 fishes;
	 * entries past 4 get no children. Some second-level entries at fixed positions get a third
	 * level. The finished tree is wrapped in a TreeView and appended to ll_parent inside the given
	 * view.
	 */
	private void buildMenu (View view) {

		// The screen metrics are measured once and handed to every renderer in the tree.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		TreeViewHolder root = TreeViewHolder.root();

		for (int i = 0; i < fisheryMenuItems.length; i++) {

			FishingNodeRenderer.FishingNode fishingNode = new FishingNodeRenderer.FishingNode(fisheryMenuItems[i].split(";")[0], fisheryMenuItems[i].split(";")[1]);

			TreeViewHolder tv = new TreeViewHolder(fishingNode);

			// Top-level renderer: flag true, layout 0 and last value 15. Deeper nodes pass false
			// and layout_fisherymenu_child, with 75 at the second level and 150 at the third.
			tv.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, true, 0, 15));

			if (i == 0) {

				// Equipments
				for (int e = 0; e < equipmentItems.length; e ++) {

					FishingNodeRenderer.FishingNode equipmentNode = new FishingNodeRenderer.FishingNode(equipmentItems[e].split(";")[0], equipmentItems[e].split(";")[1]);

					TreeViewHolder equipmentSubTv = new TreeViewHolder(equipmentNode);

					equipmentSubTv.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics,false, R.layout.layout_fisherymenu_child,75));

					// Copied to a final local so the click lambda can capture the page name of
					// this entry.
					final String equipmentPage = equipmentItems[e].split(";")[2];

					// Entries marked "1" only group children and open no page
					if (!equipmentPage.equals("1")) {

						equipmentSubTv.setClickListener((view1, value) -> {

							loadPage(equipmentPage);

						});

					}

					// Fishing Rod
					if (e == 1) {					

						for (int f = 0; f < fishingRodItems.length; f ++) {

							FishingNodeRenderer.FishingNode fishingRodNode = new FishingNodeRenderer.FishingNode(fishingRodItems[f].split(";")[0], fishingRodItems[f].split(";")[1]);

							TreeViewHolder rodTv = new TreeViewHolder(fishingRodNode);

							rodTv.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, false, R.layout.layout_fisherymenu_child, 150));

							// Loop variables are not effectively final, so the index is copied.
							// The lambda re-splits the entry when it is clicked.
							final int index = f;

							rodTv.setClickListener((view1, value) -> {

								loadPage(fishingRodItems[index].split(";")[2]);

							});

							equipmentSubTv.addChild(rodTv);

						}

					}				

					// Each equipment node is attached to the top node only after its own rod
					// children, if any, are added.
					tv.addChildren(new TreeViewHolder[]{equipmentSubTv});

				} 

			} else if (i == 1) {
				// Baits
				for (int b = 0; b < baitItems.length; b ++) {

					FishingNodeRenderer.FishingNode baitNode = new FishingNodeRenderer.FishingNode(baitItems[b].split(";")[0], baitItems[b].split(";")[1]);

					TreeViewHolder baitSubTv = new TreeViewHolder(baitNode);

					baitSubTv.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, false, R.layout.layout_fisherymenu_child, 75));

					// Unlike the equipment and fishing-node entries, every bait gets a click
					// listener, whatever its third field holds.
					final String bait = baitItems[b];

					baitSubTv.setClickListener((view1, value) -> {

						loadPage(bait.split(";")[2]);

					});

					tv.addChildren(new TreeViewHolder[]{baitSubTv});

				}

			} else if (i == 2) {

				// Fishing Node
				for (int j = 0; j < fishingNodeItems.length; j ++) {


					FishingNodeRenderer.FishingNode fishingNode1 = new FishingNodeRenderer.FishingNode(fishingNodeItems[j].split(";")[0], fishingNodeItems[j].split(";")[1]);

					TreeViewHolder catNode = new TreeViewHolder(fishingNode1);

					catNode.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, false, R.layout.layout_fisherymenu_child, 75));

					// Entries whose third field is "1" act as groups: they get no click listener.
					final String nodePage = fishingNodeItems[j].split(";")[2];

					if (!nodePage.equals("1")) {

						catNode.setClickListener((view1, value) -> {

							loadPage(nodePage);

						});

					}


					// General Use
					if (j == 2) {

						for (int k = 0; k < generalUseNodeItems.length; k ++) {

							FishingNodeRenderer.FishingNode gNode = new FishingNodeRenderer.FishingNode(generalUseNodeItems[k].split(";")[0], generalUseNodeItems[k].split(";")[1]);

							TreeViewHolder gnptv = new TreeViewHolder(gNode);

							gnptv.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, false, R.layout.layout_fisherymenu_child, 150));

							final int index = k;

							gnptv.setClickListener((view1, value) -> {

								loadPage(generalUseNodeItems[index].split(";")[2]);

							});

							catNode.addChild(gnptv);

						}

					} else if (j == 3) {

						// Loops
						for (int k = 0; k < loopItems.length; k ++) {

							FishingNodeRenderer.FishingNode gNode = new FishingNodeRenderer.FishingNode(loopItems[k].split(";")[0], loopItems[k].split(";")[1]);

							TreeViewHolder gnptv = new TreeViewHolder(gNode);

							gnptv.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, false, R.layout.layout_fisherymenu_child, 150));

							final int index = k;

							gnptv.setClickListener((view1, value) -> {

								loadPage(loopItems[index].split(";")[2]);

							});

							catNode.addChild(gnptv);

						} 				


					} else if (j == 4) {

						// Leaders
						for (int k = 0; k < leaderItems.length; k ++) {

							FishingNodeRenderer.FishingNode gNode = new FishingNodeRenderer.FishingNode(leaderItems[k].split(";")[0], leaderItems[k].split(";")[1]);

							TreeViewHolder gnptv = new TreeViewHolder(gNode);

							gnptv.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, false, R.layout.layout_fisherymenu_child, 150));

							final int index = k;

							gnptv.setClickListener((view1, value) -> {

								loadPage(leaderItems[index].split(";")[2]);

							});

							catNode.addChild(gnptv);

						} 

					} else if (j == 5) {

						// Multifilament
						for (int k = 0; k < multifilamentItems.length; k ++) {

							FishingNodeRenderer.FishingNode gNode = new FishingNodeRenderer.FishingNode(multifilamentItems[k].split(";")[0], multifilamentItems[k].split(";")[1]);

							TreeViewHolder gnptv = new TreeViewHolder(gNode);

							gnptv.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, false, R.layout.layout_fisherymenu_child, 150));

							final int index = k;

							gnptv.setClickListener((view1, value) -> {

								loadPage(multifilamentItems[index].split(";")[2]);

							});

							catNode.addChild(gnptv);

						}

					} else if (j == 6) {

						// Flies
						for (int k = 0; k < flyItems.length; k ++) {

							FishingNodeRenderer.FishingNode gNode = new FishingNodeRenderer.FishingNode(flyItems[k].split(";")[0], flyItems[k].split(";")[1]);

							TreeViewHolder gnptv = new TreeViewHolder(gNode);

							gnptv.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, false, R.layout.layout_fisherymenu_child, 150));

							final int index = k;

							gnptv.setClickListener((view1, value) -> {

								loadPage(flyItems[index].split(";")[2]);

							});

							catNode.addChild(gnptv);

						}

					}

					tv.addChildren(new TreeViewHolder[]{catNode});

				}

			} else if (i == 3) {

				// Modalities are a flat list, and each one opens its page with no "1" check.
				for (int m = 0; m < modalityItems.length; m ++) {

					FishingNodeRenderer.FishingNode method = new FishingNodeRenderer.FishingNode(modalityItems[m].split(";")[0], modalityItems[m].split(";")[1]);

					TreeViewHolder methodNode = new TreeViewHolder(method);

					methodNode.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, false, R.layout.layout_fisherymenu_child, 75));

					final int index = m;

					methodNode.setClickListener((view1, node) -> {

						loadPage(modalityItems[index].split(";")[2]);

					});

					tv.addChildren(new TreeViewHolder[]{methodNode});

				}

			} else if (i == 4) {

				// Fishes are built the same way as modalities: one clickable second-level node per
				// entry.
				for (int m = 0; m < fishItems.length; m ++) {

					FishingNodeRenderer.FishingNode method = new FishingNodeRenderer.FishingNode(fishItems[m].split(";")[0], fishItems[m].split(";")[1]);

					TreeViewHolder methodNode = new TreeViewHolder(method);

					methodNode.setViewHolder(new FishingNodeRenderer(getApplicationContext(), displayMetrics, false, R.layout.layout_fisherymenu_child, 75));

					final int index = m;

					methodNode.setClickListener((view1, node) -> {

						loadPage(fishItems[index].split(";")[2]);

					});

					tv.addChildren(new TreeViewHolder[]{methodNode});

				}

			}


			// The top node is appended to the root only after all its descendants are attached.
			root.addChild(tv);

		}

		TreeView treeView = new TreeView(getApplicationContext(), root);

		LinearLayout parentLayout = view.findViewById(R.id.ll_parent);

		// The tree becomes visible only through this call, which adds the TreeView's view to the
		// menu layout.
		parentLayout.addView(treeView.getView());



	}

	/**
	 * Loads the fixed test.html asset and shows the web view container. Both the menu button and
	 * the back key call it and then hide that container at once, so the page loads behind the
	 * menu.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadTestPage () {

		webView.getSettings().setJavaScriptEnabled(true);

		Log.d("FischeryActivitye", language);

		final String address = "file:///android_asset/html/test.html";

		webView.setWebViewClient(new FisheryActivity.PageWebViewClient(address));

		webView.loadUrl(address);

		menuContainer.setVisibility(View.GONE);
		webViewContainer.setVisibility(View.VISIBLE);

	}	

	@SuppressLint("SetJavaScriptEnabled")
	private void loadMoonPage () {

		webView.getSettings().setJavaScriptEnabled(true);

		// Example: lat "45", lon "9", dateParts {"a","b","c"} and language "it" give
		// index.html?lat=45&lon=9&y=a&m=b&d=c&lang=it&atv=FISH.
		final String address = "file:///android_asset/html/moon-phases/index.html?lat=" + this.latitude + "&lon=" + this.longitude + "&y=" + dateParts[0] + "&m=" + dateParts[1] + "&d=" + dateParts[2] + "&lang=" + language + "&atv=FISH";

		// The empty string only reaches the client's log call; navigation handling is the same as
		// for fish pages.
		webView.setWebViewClient(new FisheryActivity.PageWebViewClient(""));

		webView.loadUrl(address);

		menuContainer.setVisibility(View.GONE);
		webViewContainer.setVisibility(View.VISIBLE);

	}

	/**
	 * Initializes Mobile Ads with the app id string resource and finds the banner in the given
	 * view. It then builds a request that registers a test device id and loads it. With isPremium
	 * set, the ad is still requested but is paused and hidden right after.
	 */
	public void initializeBannerAd(View view) {

		MobileAds.initialize(this, getString(R.string.admob_app_unit_id));

		adView = view.findViewById(R.id.fishery_ad_view);

		AdRequest.Builder builder = new AdRequest.Builder();

		builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
		AdRequest adRequest = builder.build();

		adView.loadAd(adRequest);

		if (isPremium) {

			adView.pause();
			adView.setVisibility(View.GONE);

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The layout is inflated by hand, and its views are looked up on rootView rather than on
		// the activity.
		rootView = inflater.inflate(R.layout.activity_fishery, findViewById(R.id.father));

		menuContainer = rootView.findViewById(R.id.fishery_menu_container);

		webViewContainer = rootView.findViewById(R.id.webview_containter);
		webView = rootView.findViewById(R.id.webview_fisheri);

		// Every array must be loaded here, before buildMenu runs further down, because buildMenu
		// reads them all.
		fisheryMenuItems = getResources().getStringArray(R.array.fishery_menu);
		equipmentItems = getResources().getStringArray(R.array.fmenu_equipments);
		fishingRodItems = getResources().getStringArray(R.array.fm_equpments_fishingrods);
		baitItems = getResources().getStringArray(R.array.fmenu_baits);
		fishingNodeItems = getResources().getStringArray(R.array.fmenu_fishingnodes);
		generalUseNodeItems = getResources().getStringArray(R.array.fm_fishingnodes_generaluse);
		loopItems = getResources().getStringArray(R.array.fm_fishingnodes_loops);
		leaderItems = getResources().getStringArray(R.array.fm_fishingnodes_leaders);
		multifilamentItems = getResources().getStringArray(R.array.fm_fishingnodes_multifilament);
		flyItems = getResources().getStringArray(R.array.fm_fishingnodes_flies);
		modalityItems = getResources().getStringArray(R.array.fmenu_modalities);
		fishItems = getResources().getStringArray(R.array.fmenu_fishes);

		final Locale currentLocale = Locale.getDefault();
		language = currentLocale.getLanguage();

		Log.d("FischeryActivitye", language);

		Bundle bundle = getIntent().getExtras();
		String rawCoords = null;

		if (bundle != null) {

			// The "date" extra is expected as three '-'-separated parts, and "coords" as
			// latitude;longitude.
			dateParts = bundle.getString("date").split("-");
			isPremium = bundle.getBoolean("ispremium");
			rawCoords = bundle.getString("coords");

		}

		// Both halves come from the same split on ';': element 0 is latitude and element 1 is
		// longitude.
		latitude = rawCoords.split(";")[0];
		longitude = rawCoords.split(";")[1];

		backButton = rootView.findViewById(R.id.fishery_btn_back);
		// The back and moon buttons both finish the activity and return to the screen that started
		// it.
		backButton.setOnClickListener(view -> {

			FisheryActivity.this.finish();

		});

		calendarButton = rootView.findViewById(R.id.fishery_btn_gotocal);
		// The calendar button shows the moon-phase page for the stored coordinates and date.
		calendarButton.setOnClickListener(view -> {

			loadMoonPage();

		});

		moonButton = rootView.findViewById(R.id.fishery_btn_gotomoon);
		moonButton.setOnClickListener(view -> {

			FisheryActivity.this.finish();

		});

		menuButton = rootView.findViewById(R.id.fishery_btn_gotomenu);
		// Loads the test page into the web view, then shows the menu in its place.
		menuButton.setOnClickListener(view -> {

			loadTestPage();

			webViewContainer.setVisibility(View.GONE);
			menuContainer.setVisibility(View.VISIBLE);

		});

		// The menu is built on rootView before setContentView, since every lookup goes through
		// rootView.
		buildMenu(rootView);

		setContentView(rootView);


	}

	@Override
	public void onDestroy() {

		if (adView != null) {

			adView.destroy();

		}

		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (webViewContainer.getVisibility() == View.VISIBLE) {

				loadTestPage();

				webViewContainer.setVisibility(View.GONE);
				menuContainer.setVisibility(View.VISIBLE);

				return true;
			}

			FisheryActivity.this.finish();

		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onPause() {

		if (adView != null) {

			adView.pause();

		}

		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();

		if (adView != null) {

			adView.resume();

		}

	}

	@Override
	public void onStart() {

		super.onStart();

		initializeBannerAd(rootView);

	}

}
