/*
 * Shows a list of plants filtered by month (shown with a zodiac image), plant category and moon
 * phase, and opens a description panel for a tapped plant or for the moon calendar. onCreate reads
 * the date, coordinates and premium flag from the intent extras. It loads captions from resources
 * and images from assets, wires the buttons, and fills the list once. The fields month, groupIndex
 * and phaseIndex are the state that onClick changes. Each change ends in refreshView, which clears
 * the adapter, queries PlantsDbHelper again through loadPlants and redraws the captions and
 * images. Panel content goes to DescriptionFragment in a Bundle, and webFragment keeps the open
 * panel so the back key can remove it.
 */
package com.selvofen.calendariolunarbiodinamico;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvofen.calendariolunarbiodinamico.database.PlantsDbHelper;
import com.selvofen.calendariolunarbiodinamico.graphics.ImageUtils;
import com.selvofen.calendariolunarbiodinamico.lunar.MoonCalculator;
import com.selvofen.calendariolunarbiodinamico.lunar.Plant;
import com.selvofen.calendariolunarbiodinamico.screens.DescriptionFragment;
import com.selvofen.calendariolunarbiodinamico.ui.PlantAdapter;
import com.selvofen.calendariolunarbiodinamico.ui.PlantFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class PlantioActivity extends AppCompatActivity implements View.OnClickListener,DescriptionFragment.DescriptionListener {
    private TextView zodiacCaption;
    private TextView catBioCaption;
    private TextView phaseCaption;
    private EditText searchField;
    private TextView homeButton;
    private TextView gotoCalendarButton;

    private Button nextZodiacButton;
    private Button prevZodiacButton;
    private Button nextCatBioButton;
    private Button prevCatBioButton;
    private Button nextPhaseButton;
    private Button prevPhaseButton;

    private ImageView zodiacSignImage;
    private ImageView catBioImage;
    private ImageView phaseImage;
    private ImageView findButton;
    private ImageView clearSearchButton;

    private String latitude;
    private String longitude;

    /**
     * day, month and year start from the intent date. month also serves as the 0..11 index into
     * monthNames and zodiacImages, and both arrow and phase buttons wrap it inside that range.
     */
    private int day;
    private int month;
    private int year;
    /**
     * Index 0..3 into phaseNames and phaseImages. The phase buttons wrap it, carrying into month.
     */
    private int phaseIndex;
    /**
     * Index 0..3 into groupNames and catBioImages. Phase buttons overwrite it with phaseIndex.
     */
    private int groupIndex;

    private String language;

    private String[] dateParts = null;
    private boolean isPremium = false;
    private String[] monthNames = null;
    private ArrayList<Bitmap> zodiacImages = null;
    private String[] groupNames = null;
    private ArrayList<Bitmap> catBioImages = null;
    private String[] phaseNames = null;
    private ArrayList<Bitmap> phaseImages = null;
    /**
     * Overwritten by every loadImagesFromFolder call, so after onCreate it holds the names from
     * the last folder listed.
     */
    private String[] assetNames;

    PlantsDbHelper plantLoader;
    private AdView adView;
    /**
     * The description fragment currently shown, or null; onKeyDown uses it to decide between
     * closing the panel and finishing the activity.
     */
    private DescriptionFragment webFragment;
    private PlantAdapter plantAdapter;

    /**
     * Builds the four phase images in the order that phaseIndex 0..3 expects, each scaled to
     * 100x100. The bitmaps are added only after all four decode, so an IOException on any file
     * returns an empty list rather than a partial one.
     */
    private ArrayList<Bitmap> loadPhaseImages(Context c){
        InputStream imgIs1 = null;
        InputStream imgIs2 = null;
        InputStream imgIs3 = null;
        InputStream imgIs4 = null;

        ArrayList<Bitmap> list = new ArrayList<>();
        AssetManager assetManager = c.getAssets();

        try {
            imgIs1 = assetManager.open("lua/lua00000.png");
            Bitmap phase0 = BitmapFactory.decodeStream(imgIs1);
            phase0 = rescaleBitmap(phase0, 100, 100, 0);
            imgIs2 = assetManager.open("lua/lua00007.png");
            Bitmap phase1 = BitmapFactory.decodeStream(imgIs2);
            phase1 = rescaleBitmap(phase1, 100, 100, 0);
            imgIs3 = assetManager.open("lua/lua00015.png");
            Bitmap phase2 = BitmapFactory.decodeStream(imgIs3);
            phase2 = rescaleBitmap(phase2, 100, 100, 0);
            imgIs4 = assetManager.open("lua/lua00027.png");
            Bitmap phase3 = BitmapFactory.decodeStream(imgIs4);
            phase3 = rescaleBitmap(phase3, 100, 100, 0);

            list.add(phase0);
            list.add(phase1);
            list.add(phase2);
            list.add(phase3);
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }
        finally {
            // Closes each stream that was opened, including those opened before a failure.
            try {
                if(imgIs1 != null)
                    imgIs1.close();
                if(imgIs2 != null)
                    imgIs2.close();
                if(imgIs3 != null)
                    imgIs3.close();
                if(imgIs4 != null)
                    imgIs4.close();
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Returns one 100x100 bitmap per asset in the folder, in the order the asset listing gives.
     * Callers index the result directly (zodiac images by month, category images by groupIndex),
     * so that file order must match those indices.
     */
    private ArrayList<Bitmap> loadImagesFromFolder(Context c, String foldername){
        Bitmap scaledImage = null;
        ArrayList<Bitmap> list = new ArrayList<>();

        AssetManager assetManager = c.getAssets();
        try {
            assetNames = c.getAssets().list(foldername);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (assetNames != null)
            for(String iname : assetNames) {
                InputStream imgIs = null;
                try {
                    // A file that fails to open is skipped, so every later image moves down one
                    // index.
                    imgIs = assetManager.open(foldername + "/" + iname);
                    Bitmap image = BitmapFactory.decodeStream(imgIs);
                    scaledImage = rescaleBitmap(image, 100, 100, 0);
                    list.add(scaledImage);
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (imgIs != null)
                            imgIs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        return list;
    }

    /**
     * Must run after the layout is inflated, since it finds the ad view inside the given view
     * rather than in the activity. For premium users the ad is still requested and loaded, then
     * paused and hidden with GONE so it takes no space.
     */
    public void initializeBannerAd(View v) {
        MobileAds.initialize(this, getString(R.string.admob_app_unit_id));
        adView = v.findViewById(R.id.plants_ad_view);
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);
        if(isPremium) {
            adView.pause();
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Scales to exactly newWidth x newHeight without keeping the aspect ratio. For example, a
     * 250x200 source gives factors 0.4 and 0.5, which yield 100x100. The rotation is applied before
     * the scale, so the scale factors act on the rotated axes and come from the rotated bounds.
     */
    public Bitmap rescaleBitmap(Bitmap bitmap, int newWidth, int newHeight, float rotation) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        RectF rotated = new RectF(0, 0, width, height);
        // mapRect turns the rectangle into the bounds of the rotated bitmap. With the rotation of
        // 0 that every caller here passes, the bounds equal the source size. With 90 degrees, a
        // 250x200 source maps to 200x250, giving factors 0.5 and 0.4.
        matrix.mapRect(rotated);
        matrix.postScale(newWidth / rotated.width(), newHeight / rotated.height());

        // Filtering is off, so scaling picks nearest pixels instead of blending them.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

    /**
     * plantCategory -2 means search mode. Any other value builds the label list from all group
     * names. The phaseIndex argument is only stored as text in each Plant passed to the adapter.
     */
    private void loadPlants(int plantCategory, int zodIndex, int phaseIndex) {
        int plantId;
        String[] plantCategoryLabels;
        if(plantCategory == -2){//search is active
            // In search mode the labels are the first four group names in upper case followed by
            // the raw search text as a fifth entry, so groupNames must have at least four entries.
            plantCategoryLabels = new String[]{groupNames[0].toUpperCase(),groupNames[1].toUpperCase(),groupNames[2].toUpperCase(),groupNames[3].toUpperCase(),searchField.getText().toString()};
        }else {
            plantCategoryLabels = new String[groupNames.length];
            int p = 0;
            for (String gp : groupNames) {
                plantCategoryLabels[p] = gp.toUpperCase();
                p++;
            }
        }

        // The table name depends on the two-letter language code from onCreate, for example
        // plants_pt.
        final ArrayList<Plant> plants = plantLoader.queryPlants("plants_" + language,plantCategoryLabels,plantCategory,zodIndex);

        String[] statusNames = getResources().getStringArray(R.array.plant_status_array);

        for(int p=0; p < plants.size(); p++){
            plantId = plants.get(p).getId();

            // The phase statuses must be four integers separated by semicolons, each an index into
            // statusNames. For example "2;0;1;3" shows statusNames[2] for phaseNames[0] and
            // statusNames[0] for phaseNames[1]. A non-numeric part throws NumberFormatException,
            // and fewer than four parts throws ArrayIndexOutOfBoundsException.
            String[] ratingParts = plants.get(p).getPhaseStatuses().split(";");
            int[] ratings = new int[]{Integer.parseInt(ratingParts[0]),Integer.parseInt(ratingParts[1]),Integer.parseInt(ratingParts[2]),Integer.parseInt(ratingParts[3])};

            // The image name is split at dots, and only the first two parts are used. For
            // "abc.png" the HTML below refers to images/abc01.png, images/abc02.png and
            // images/abc03.png. A name without a dot makes imgNames[1] throw.
            String[] imgNames = plants.get(p).getImageName().split("\\.");

            String descr = "<div clas=\"row moonforplant\">\n<h6>"+getString(R.string.moon_name_label)+" "+phaseNames[0]+": "+statusNames[ratings[0]]+"<br />" +
                    getString(R.string.moon_name_label)+" "+phaseNames[1]+": "+statusNames[ratings[1]]+"<br />" +
                    getString(R.string.moon_name_label)+" "+phaseNames[2]+": "+statusNames[ratings[2]]+"<br />" +
                    getString(R.string.moon_name_label) +" "+phaseNames[3]+": "+statusNames[ratings[3]]+"<br /></h6>\n<hr>\n</div>\n" +
                    "<div class=\"row \"><img src=\"images/"+imgNames[0]+"01."+imgNames[1]+"\" alt=\"\" style=\"width:88px;height:90px;\">&nbsp;&nbsp;&nbsp;" +
                    "<img src=\"images/"+imgNames[0]+"02."+imgNames[1]+"\" alt=\"\" style=\"width:88px;height:90px;\">&nbsp;&nbsp;&nbsp;" +
                    "<img src=\"images/"+imgNames[0]+"03."+imgNames[1]+"\" alt=\"\" style=\"width:88px;height:90px;\"></div>";

            // Adds a copy of the queried plant whose description is the generated phase and image
            // block followed by the stored description. The plant id is carried over unchanged.
            plantAdapter.addPlant(new Plant(plants.get(p).getType(), plants.get(p).getLabel(), plants.get(p).getName(), descr + plants.get(p).getDescription(), String.valueOf(phaseIndex), plants.get(p).getMonthIni(), plants.get(p).getMonthEnd(), plants.get(p).getGerminationIni(), plants.get(p).getGerminationFin(), plants.get(p).getGerminationCare(), plants.get(p).getSeedQuantity(), plants.get(p).getSpacementL1(), plants.get(p).getSpacementL2(), plants.get(p).getSpacementUnit(), plants.get(p).getHarvestIni(), plants.get(p).getHarvestFin(), plants.get(p).getHarvestCare(), plants.get(p).getImageName(), plantId));
        }
    }

    private void createWebFragment(String title, String content, String contenttype){
        webFragment = new DescriptionFragment();
        Bundle arguments = new Bundle();
        arguments.putString("Title", title);
        arguments.putString("Description", content);
        // The date is sent as "year-month-day" from the current fields, so the month is the 0..11
        // value as changed by the arrow buttons.
        String datestring = year + "-" + month + "-" + day;
        arguments.putString("Date", datestring);
        // Latitude and longitude are joined with a semicolon, the same separator onCreate splits
        // the incoming coordinates on.
        String coords = latitude + ";" + longitude;
        arguments.putString("Coords", coords);
        arguments.putString("Language", language);
        // contenttype is "plants" for a list item and "mooncalendar" for the calendar button.
        arguments.putString("Activity", contenttype);
        webFragment.setArguments(arguments);
    }

    public void openWebContent(String title, String content, String contenttype){
        FragmentManager fm = getSupportFragmentManager();
        // Checks whether a panel already sits in the container, so the new one replaces it instead
        // of being stacked on top.
        webFragment = (DescriptionFragment)getSupportFragmentManager().findFragmentById(R.id.webview_containter);
        boolean fragmentExists = webFragment != null;
        // Reassigns webFragment to the new instance, which is the one onKeyDown later removes.
        createWebFragment(title, content, contenttype);
        FragmentTransaction ft = fm.beginTransaction();
        if(fragmentExists)
            ft.replace(R.id.webview_containter, webFragment);
        else
            ft.add(R.id.webview_containter, webFragment);
        String backStateName = "TAG";
        // Every panel opened adds a back stack entry under the same name.
        ft.addToBackStack(backStateName);
        ft.setReorderingAllowed(true);
        ft.commit();
    }

    @Override
    public void onDescriptionClosed(boolean back) {
        // Once the reference is cleared, the next back key finishes the activity instead of trying
        // to remove a panel.
        webFragment = null;
    }

    public int getPhaseIndex(int year, int month, int day){
        // Rounds the lunar age for the date and maps it to a phase group. The result indexes
        // phaseNames and phaseImages directly.
        return MoonCalculator.getLunarGroup(MoonCalculator.getLunarAgeRounded(year, month, day));
    }

    @Override
    public boolean moveDatabaseFrom(Context context, String fileName) {
        // Only delegates to the superclass implementation.
        return super.moveDatabaseFrom(context, fileName);
    }

    /**
     * Only category is used as given. The captions and images read the fields phaseIndex,
     * groupIndex and month, so callers must update those fields first.
     */
    private void refreshView(int category, int sign, int phase){
        plantAdapter.clearPlants();
        // The zodiac index sent to the query is one-based, so month 0 queries sign 1 and month 11
        // queries sign 12.
        loadPlants(category, sign+1, phase);
        phaseCaption.setText(phaseNames[phaseIndex]);
        phaseImage.setImageBitmap(phaseImages.get(phaseIndex));
        catBioCaption.setText(groupNames[groupIndex]);
        catBioImage.setImageBitmap(catBioImages.get(groupIndex));
        zodiacCaption.setText(monthNames[month]);
        zodiacSignImage.setImageBitmap(zodiacImages.get(month));
        // Hides the keyboard after each reload, including a search started from the field.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view){

        if(view == prevZodiacButton){
            month--;
            if(month < 0)
                month = 11;
            zodiacCaption.setText(monthNames[month]);
            zodiacSignImage.setImageBitmap(zodiacImages.get(month));
            // Month arrows pass category -1 and leave groupIndex unchanged.
            refreshView(-1,month,phaseIndex);
        }

        if(view == nextZodiacButton){
            month++;
            if(month > 11)
                month = 0;
            zodiacCaption.setText(monthNames[month]);
            zodiacSignImage.setImageBitmap(zodiacImages.get(month));
            refreshView(-1,month,phaseIndex);
        }

        if(view == prevCatBioButton){
            groupIndex--;
            if(groupIndex < 0)
                groupIndex = 3;
            catBioCaption.setText(groupNames[groupIndex]);
            catBioImage.setImageBitmap(catBioImages.get(groupIndex));
            // Category arrows pass groupIndex itself, 0..3, as the query category.
            refreshView(groupIndex,month,phaseIndex);
        }

        if(view == nextCatBioButton){
            groupIndex++;
            if(groupIndex > 3)
                groupIndex = 0;
            catBioCaption.setText(groupNames[groupIndex]);
            catBioImage.setImageBitmap(catBioImages.get(groupIndex));
            refreshView(groupIndex,month,phaseIndex);
        }

        if(view == prevPhaseButton || view == nextPhaseButton) {

            if(view == prevPhaseButton){
                phaseIndex--;
                // Going back from the first phase wraps to phase 3 of the previous month. For
                // example, phaseIndex 0 in month 0 becomes phase 3 in month 11.
                if(phaseIndex < 0){
                    phaseIndex = 3;
                    month--;
                }
                if(month < 0)
                    month = 11;
            }

            if(view == nextPhaseButton){
                phaseIndex++;
                // Going forward from phase 3 wraps to phase 0 of the next month. For example,
                // phaseIndex 3 in month 11 becomes phase 0 in month 0.
                if(phaseIndex > 3){
                    phaseIndex = 0;
                    month++;
                }
                if(month > 11)
                    month = 0;
            }
            // The phase also selects the category with the same index, and the query runs with
            // phaseIndex as its category.
            groupIndex = phaseIndex;
            refreshView(phaseIndex,month,phaseIndex);
        }

        if(view == findButton){
            // Category -2 makes loadPlants include the search text in the labels.
            refreshView(-2, month, phaseIndex);
        }

        if(view == clearSearchButton){
            // Clearing the text and reloading with -1 brings back the list shown without a search.
            searchField.setText("");
            searchField.hasFocus();
            refreshView(-1, month, phaseIndex);
        }

        if(view == homeButton){
            finish();
        }

        if(view == gotoCalendarButton){
            // Opens the panel with an empty title and content, so only the date, coordinates and
            // language in the arguments identify what to show.
            openWebContent("","","mooncalendar");
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String coords;
        Bundle extras;

        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated by hand instead of set directly, because it is wrapped in a
        // PlantFrameLayout before setContentView.
        View view = inflater.inflate(R.layout.activity_plantios, null, false);

        String curLang = Locale.getDefault().getLanguage();
        Log.d("lang-",curLang);
        // Keeps the first two letters of the locale language, which select the plants table in
        // loadPlants.
        language = curLang.substring(0,2).toLowerCase();

        extras = PlantioActivity.this.getIntent().getExtras();
        if (extras != null) {
            String date = extras.getString("date");
            // The date extra is read as day-month-year, matching the indices parsed below.
            dateParts = date.split("-");
            isPremium = extras.getBoolean("ispremium");
            coords = extras.getString("coords");
        }else{
            coords = null;
        }

        // Coordinates arrive as "latitude;longitude".
        String[] coordParts = coords.split(";");
        latitude = coordParts[0];
        longitude = coordParts[1];

        plantLoader = new PlantsDbHelper(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ImageUtils.computeLayoutMetrics(displayMetrics);

        day = Integer.parseInt(dateParts[0]);
        // The month is used as an array index without conversion, so the extra must already carry
        // it in 0..11.
        month = Integer.parseInt(dateParts[1]);
        year = Integer.parseInt(dateParts[2]);
        phaseIndex = getPhaseIndex(year, month, day);

        // Names and images must be loaded before the widgets below set their captions and bitmaps,
        // and before refreshView reads them.
        monthNames = getResources().getStringArray(R.array.months_array);
        zodiacImages = loadImagesFromFolder(getApplicationContext(), "zodiaco");

        groupNames = getResources().getStringArray(R.array.plantation_groups_array);
        catBioImages = loadImagesFromFolder(getApplicationContext(), "biocat");

        phaseNames = getResources().getStringArray(R.array.fourphases_moon_array);
        phaseImages = loadPhaseImages(getApplicationContext());

        prevZodiacButton = view.findViewById(R.id.prevZodiac);
        prevZodiacButton.setOnClickListener(this);
        zodiacSignImage = view.findViewById(R.id.zodiacSignImage);
        zodiacSignImage.setImageBitmap(zodiacImages.get(month));
        zodiacCaption = view.findViewById(R.id.zodiacSignCaption);
        zodiacCaption.setText(monthNames[month]);
        zodiacCaption.setOnClickListener(this);
        nextZodiacButton = view.findViewById(R.id.nextZodiac);
        nextZodiacButton.setOnClickListener(this);
        prevCatBioButton = view.findViewById(R.id.prevCatBio);
        prevCatBioButton.setOnClickListener(this);
        catBioImage = view.findViewById(R.id.catBioImage);
        catBioImage.setImageBitmap(catBioImages.get(0));
        catBioCaption = view.findViewById(R.id.catBioCaption);
        catBioCaption.setText(groupNames[0]);
        catBioCaption.setOnClickListener(this);
        nextCatBioButton = view.findViewById(R.id.nextCatBio);
        nextCatBioButton.setOnClickListener(this);
        prevPhaseButton = view.findViewById(R.id.prevPhasePlant);
        prevPhaseButton.setOnClickListener(this);
        phaseImage = view.findViewById(R.id.phaseImage);
        // The phase image starts at index 0 and the caption at phaseIndex. refreshView below sets
        // both to phaseIndex.
        phaseImage.setImageBitmap(phaseImages.get(0));
        phaseCaption = view.findViewById(R.id.phaseCaptionPlant);
        phaseCaption.setText(phaseNames[phaseIndex]);
        phaseCaption.setOnClickListener(this);
        nextPhaseButton = view.findViewById(R.id.nextPhasePlant);
        nextPhaseButton.setOnClickListener(this);
        searchField = view.findViewById(R.id.search_field);
        clearSearchButton = view.findViewById(R.id.clear_search);
        clearSearchButton.setOnClickListener(this);
        findButton = view.findViewById(R.id.find_btn);
        findButton.setOnClickListener(this);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ListView plantList = view.findViewById(R.id.plantsList);
        plantList.setAdapter(null);

        // The adapter must exist before refreshView, which clears it and fills it through
        // loadPlants.
        plantAdapter = new PlantAdapter(this);

        // The first load uses category -1 with the month and phase taken from the intent date.
        refreshView(-1, month, phaseIndex);

        plantList.setOnItemClickListener((av, v, index, arg3) -> {
            Plant p = (Plant) plantAdapter.getItem(index);
            String plantName = p.getName();
            String plantDescription = p.getDescription();
            // Items whose description is the literal text "null" open nothing.
            if(!plantDescription.equals("null")){
                InputMethodManager inputMethodManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager1.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                openWebContent(plantName,plantDescription,"plants");
            }
        });
        // The adapter is attached after the first load, while the list had no adapter until this
        // point.
        plantList.setAdapter(plantAdapter);

        homeButton = view.findViewById(R.id.plants_btn_home);
        homeButton.setOnClickListener(this);
        gotoCalendarButton = view.findViewById(R.id.plants_btn_gotocal);
        gotoCalendarButton.setOnClickListener(this);

        FrameLayout bannerVisView = new PlantFrameLayout(this);
        // Finds the ad view in the inflated layout before that layout is added to the frame.
        initializeBannerAd(view);
        bannerVisView.addView(view);

        setContentView(bannerVisView);

    }

    @Override
    public void onDestroy() {
        // The ad view is null if onCreate stopped before initializeBannerAd.
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If a panel is open, back removes it, closes it and consumes the event. Otherwise back
        // finishes the activity and the event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            if(webFragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(webFragment);
                ft.commit();
                webFragment.close();
                webFragment = null;
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Pauses the ad along with the activity, and onResume resumes it after the superclass
        // call.
        if (adView != null)
            adView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null)
            adView.resume();
    }
}
