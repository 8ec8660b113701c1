/*
 * Drives the plants screen under Robolectric by opening the main screen at fixed coordinates,
 * picking a day, clicking through to PlantioActivity and then checking what it shows. Helpers read
 * state back from the views: captions joins the three selector labels, plants reads the list
 * adapter, shows compares an image view with an asset rescaled by the activity's own method, and
 * tapFirstPlant and detail inspect the WebView load and the description fragment. Before each test
 * the default time zone is set to UTC, and it is restored afterwards.
 */
package com.selvofen.calendariolunarbiodinamico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.selvofen.calendariolunarbiodinamico.lunar.Plant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

@RunWith(RobolectricTestRunner.class)
public class PlantsScreenTest {
    /**
     * Host default zone, saved by pinZone and put back by restoreZone so the UTC setting does not
     * carry over to other test classes.
     */
    private TimeZone zone;

    @Before
    public void pinZone() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Main screen at Lisbon, date picked 2024-12-15 (full moon), then Plants. */
    private static PlantioActivity open() throws Exception {
        MainActivity main = AppLauncher.launch(38.7223, -9.1393).get();
        // Month index 11 shows up as December in the captions, so months here count from zero.
        main.onDateSet(2024, 11, 15);
        // In Robolectric the click only records the Intent; that Intent is replayed into a fresh
        // PlantioActivity taken through setup, so the screen gets whatever extras the main screen
        // attached.
        main.findViewById(R.id.btn_plants).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PlantioActivity.class, intent).setup().get();
    }

    private static void click(PlantioActivity a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
        // Idling the main looper runs the work the clicks posted, so later assertions see the
        // updated list and captions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(PlantioActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String captions(PlantioActivity a) {
        return text(a, R.id.zodiacSignCaption) + " | " + text(a, R.id.catBioCaption) + " | " + text(a, R.id.phaseCaptionPlant);
    }

    private static List<Plant> plants(PlantioActivity a) {
        ListAdapter list = ((ListView) a.findViewById(R.id.plantsList)).getAdapter();
        // Reads rows from the adapter rather than from child views, so rows that are not laid out
        // on screen still count.
        return IntStream.range(0, list.getCount()).mapToObj(i -> (Plant) list.getItem(i)).toList();
    }

    private static List<String> names(PlantioActivity a) {
        return plants(a).stream().map(Plant::getName).toList();
    }

    private static List<String> groups(PlantioActivity a) {
        // distinct keeps first-seen order; a one-element result means every row has that type.
        return plants(a).stream().map(Plant::getType).distinct().toList();
    }

    private static Bitmap bitmap(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static boolean shows(PlantioActivity a, int id, String asset) throws Exception {
        try (InputStream in = a.getAssets().open(asset)) {
            // The asset is decoded and passed through the activity's rescaleBitmap with 100, 100
            // and 0, then compared pixel by pixel, so the check holds only if the view shows
            // exactly that scaled image.
            return a.rescaleBitmap(BitmapFactory.decodeStream(in), 100, 100, 0).sameAs(bitmap(a.findViewById(id)));
        }
    }

    /** Taps the list's first row and gives the page its detail loads. */
    private static ShadowWebView.LoadDataWithBaseURL tapFirstPlant(PlantioActivity a) {
        ListView list = a.findViewById(R.id.plantsList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The last loadDataWithBaseURL recorded by the shadow: data is the detail HTML and baseUrl
        // is what its relative links resolve against.
        return shadowOf((WebView) a.findViewById(R.id.webview_descrition)).getLastLoadDataWithBaseURL();
    }

    /** The added description (a removed one stays in the back stack). */
    private static Fragment detail(PlantioActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.webview_containter);
        // findFragmentById can still return a removed fragment kept in the back stack, so only an
        // added one counts; null means no detail is shown.
        return f != null && f.isAdded() ? f : null;
    }

    @Test
    public void opensOnTheMainScreenDateWithThatMonthsPlants() throws Exception {
        PlantioActivity a = open();
        assertEquals("December | Fruit | Full Moon", captions(a));
        assertTrue(shows(a, R.id.zodiacSignImage, "zodiaco/12_december.png"));
        assertTrue(shows(a, R.id.catBioImage, "biocat/1_fruit.png"));
        assertTrue(shows(a, R.id.phaseImage, "lua/lua00015.png"));
        List<String> names = names(a);
        assertEquals(38, names.size());
        assertEquals("pumpkin", names.get(0));
        assertFalse(names.contains("Tomato"));
        View row = ((ListView) a.findViewById(R.id.plantsList)).getChildAt(0);
        assertEquals("pumpkin", ((TextView) row.findViewById(R.id.plant_name)).getText().toString());
        // assertSame requires the very Bitmap object cached in SplashScreen.plantImages under the
        // file name, not an equal copy.
        assertSame(SplashScreen.plantImages.get("abobora.jpg"), bitmap(row.findViewById(R.id.plant_image)));
    }

    @Test
    public void arrowsFilterTheListAndFindAndClearSearchByName() throws Exception {
        PlantioActivity a = open();
        click(a, R.id.prevZodiac, 1);
        assertEquals("November | Fruit | Full Moon", captions(a));
        // The month arrow alone changes the count from 38 to 42 while category and phase stay put.
        assertEquals(42, names(a).size());
        click(a, R.id.nextCatBio, 1);
        assertEquals("November | Leaf | Full Moon", captions(a));
        assertEquals(List.of("LEAF"), groups(a));
        // One phase step moves Full Moon to Last Quarter and also switches the category from Leaf
        // to Flower.
        click(a, R.id.nextPhasePlant, 1);
        assertEquals("November | Flower | Last Quarter", captions(a));
        assertEquals(List.of("FLOWER"), groups(a));

        EditText search = a.findViewById(R.id.search_field);
        search.setText("to");
        click(a, R.id.find_btn, 1);
        // The search result replaces the filtered list; here "to" leaves only Tomato.
        assertEquals(List.of("Tomato"), names(a));
        click(a, R.id.clear_search, 1);
        assertEquals("", search.getText().toString());
        // After clearing, the count is back to the 42 rows shown when November was first selected.
        assertEquals(42, names(a).size());
    }

    @Test
    public void tappingAPlantShowsItsRatingsAndDescriptionUntilOkOrBack() throws Exception {
        PlantioActivity a = open();
        String page = tapFirstPlant(a).data;
        assertEquals("pumpkin", text(a, R.id.descrview_label));
        // The page lists four ratings in the order New Moon, First Quarter, Full Moon, Last
        // Quarter, followed by the plant's own description div.
        assertTrue(page, page.contains("Moon phase New Moon: Not recommended<br />Moon phase First Quarter: Good<br />"
                + "Moon phase Full Moon: Very good<br />Moon phase Last Quarter: Not recommended<br />"));
        assertTrue(page, page.contains("<div class=\"abobora\"><p>Pumpkins need a warm"));
        click(a, R.id.descrview_okbutton, 1);
        assertNull(detail(a));

        tapFirstPlant(a);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only closes the open detail and returns true; the second back, with no
        // detail left, finishes the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(detail(a));
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void plantDetailPageAndEveryPlantsPicturesAreAmongTheAssets() throws Exception {
        PlantioActivity a = open();
        ShadowWebView.LoadDataWithBaseURL page = tapFirstPlant(a);
        List<String> files = assetsNamed(a, page.baseUrl, page.data);
        assertTrue(files.toString(), files.containsAll(List.of("bootstrap4.1.3/jquery-3.4.1.min.js",
                "bootstrap4.1.3/js/bootstrap.min.js", "bootstrap4.1.3/css/bootstrap.min.css", "html/images/abobora01.jpg")));

        click(a, R.id.descrview_okbutton, 1);
        // With the search field never filled in, find lists all 85 plants, so every description
        // can be checked.
        click(a, R.id.find_btn, 1);
        List<Plant> all = plants(a);
        assertEquals(85, all.size());
        // Each plant's description carries exactly three links, and each must resolve to an
        // existing asset against the detail page's base URL.
        for (Plant plant : all) assertEquals(3, assetsNamed(a, page.baseUrl, plant.getDescription()).size());
    }

    /** Resolves every src and href of the page against its base URL and opens each from the assets. */
    private static List<String> assetsNamed(PlantioActivity a, String base, String html) throws Exception {
        List<String> files = new ArrayList<>();
        // Captures the attribute value after src= or href= up to the closing quote, for either
        // quote style.
        Matcher link = Pattern.compile("(?:src|href)=[\"']([^\"']+)").matcher(html);
        while (link.find()) {
            // A base whose path is /android_asset/html/... plus images/abobora01.jpg resolves to
            // /android_asset/html/images/abobora01.jpg, and stripping the prefix leaves
            // html/images/abobora01.jpg for AssetManager.
            String file = URI.create(base).resolve(link.group(1)).getPath().replaceFirst("^/android_asset/", "");
            // open throws on a missing asset and fails the test; the stream is closed at once
            // because only its existence matters.
            a.getAssets().open(file).close();
            files.add(file);
        }
        return files;
    }

    @Test
    public void calendarOpensOnTheScreenDateBannerShowsAndHomeFinishes() throws Exception {
        PlantioActivity a = open();
        click(a, R.id.prevZodiac, 1);
        click(a, R.id.plants_btn_gotocal, 1);
        String url = shadowOf((WebView) a.findViewById(R.id.webview_descrition)).getLastLoadedUrl();
        // After one step back to November the URL carries m=10, so the month goes out zero-based,
        // together with day 15 and the launch coordinates.
        assertTrue(url, url.contains("moon-phases/index.html?lat=38.7223&lon=-9.1393&y=2024&m=10&d=15&"));

        AdView ad = a.findViewById(R.id.plants_ad_view);
        assertTrue(ad.isShown());
        Canvas banner = new Canvas(Bitmap.createBitmap(ad.getWidth(), ad.getHeight(), Bitmap.Config.ARGB_8888));
        ad.draw(banner);
        // The first text drawn on the canvas by the banner must read "Ad".
        assertEquals("Ad", shadowOf(banner).getDrawnTextEvent(0).text);

        click(a, R.id.plants_btn_home, 1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void arrowsWrapAndPhaseArrowsMoveMonthAndCategory() throws Exception {
        PlantioActivity a = open();
        click(a, R.id.nextZodiac, 1);
        // Stepping forward from December wraps to January, which has 27 plants.
        assertEquals("January | Fruit | Full Moon", captions(a));
        assertEquals(27, names(a).size());
        click(a, R.id.prevZodiac, 1);
        assertEquals("December | Fruit | Full Moon", captions(a));
        click(a, R.id.prevCatBio, 1);
        assertEquals("December | Flower | Full Moon", captions(a));
        click(a, R.id.nextCatBio, 1);
        assertEquals("December | Fruit | Full Moon", captions(a));

        click(a, R.id.nextPhasePlant, 1);
        assertEquals("December | Flower | Last Quarter", captions(a));
        // Four backward phase steps from December Last Quarter land on November Last Quarter, so
        // four steps make one month's cycle.
        click(a, R.id.prevPhasePlant, 4);
        assertEquals("November | Flower | Last Quarter", captions(a));
        assertEquals(18, names(a).size());
        click(a, R.id.nextPhasePlant, 1);
        // One forward step after Last Quarter advances the month and gives New Moon with category
        // Fruit, shown by frame lua00000.
        assertEquals("December | Fruit | New Moon", captions(a));
        assertTrue(shows(a, R.id.phaseImage, "lua/lua00000.png"));
    }

    @Test
    public void searchedPlantDescriptionCarriesRatingsPicturesAndText() throws Exception {
        PlantioActivity a = open();
        ((EditText) a.findViewById(R.id.search_field)).setText("Balsam");
        click(a, R.id.find_btn, 1);
        String description = plants(a).get(0).getDescription();
        // The stored description opens with a ratings block of four phases in an h6 followed by
        // hr.
        assertTrue(description, description.startsWith("<div clas=\"row moonforplant\">\n<h6>Moon phase New Moon: Good<br />"));
        assertTrue(description, description.contains("Moon phase Last Quarter: Very good<br /></h6>\n<hr>\n</div>\n"));
        assertTrue(description, description.contains("<img src=\"images/balsamina01.jg\""));
        // The description ends with the raw text cached in SplashScreen.plantDescriptions under
        // "balsamina", after the generated blocks.
        assertTrue(description.endsWith("</div>" + SplashScreen.plantDescriptions.get("balsamina")));
    }
}
