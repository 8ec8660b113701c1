/*
 * Drives the fishing screen through its views, as a user would. A fresh main screen at fixed
 * coordinates opens the fishing screen before each test. Menu rows are found by their label text,
 * tapped, and the main looper is idled after each tap. The visible labels, the last URL loaded
 * into the web view and the centre pixel of each icon are then compared with the string arrays and
 * assets. Each menu entry is a string of the form key;label;page, where the page part is 1 for an
 * entry that only groups children.
 */
package com.selvofen.calendariolunarbiodinamico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvofen.calendariolunarbiodinamico.graphics.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fishing screen as the main screen's Fishing button opens it. Native graphics, so the icons'
 * pixels are real.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class FisheryScreenTest {
    /**
     * Leaf pages load from this folder followed by the page part of their entry.
     */
    private static final String PAGES = "file:///android_asset/html/fish/en/";
    /**
     * The page expected in the web view after returning to the menu.
     */
    private static final String TEST_PAGE = "file:///android_asset/html/test.html";
    /**
     * Arrays of the top entries' children, in the same order as the entries of fishery_menu, so
     * TOP_ARRAYS[i] belongs to top entry i.
     */
    private static final int[] TOP_ARRAYS = {R.array.fmenu_equipments, R.array.fmenu_baits,
            R.array.fmenu_fishingnodes, R.array.fmenu_modalities, R.array.fmenu_fishes};
    // {array, position in it, the array of that entry's children}
    private static final int[][] NESTED = {{R.array.fmenu_equipments, 1, R.array.fm_equpments_fishingrods},
            {R.array.fmenu_fishingnodes, 2, R.array.fm_fishingnodes_generaluse},
            {R.array.fmenu_fishingnodes, 3, R.array.fm_fishingnodes_loops},
            {R.array.fmenu_fishingnodes, 4, R.array.fm_fishingnodes_leaders},
            {R.array.fmenu_fishingnodes, 5, R.array.fm_fishingnodes_multifilament},
            {R.array.fmenu_fishingnodes, 6, R.array.fm_fishingnodes_flies}};

    private Intent intent;
    private FisheryActivity screen;
    private WebView web;

    @Before
    public void openFromTheMainScreen() throws Exception {
        MainActivity main = AppLauncher.launch(38.7223, -9.1393).get();
        // The button only starts an intent; the activity is built from that intent on the next
        // line.
        main.findViewById(R.id.btn_fishing).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        screen = Robolectric.buildActivity(FisheryActivity.class, intent).setup().get();
        web = screen.findViewById(R.id.webview_fisheri);
    }

    @Test
    public void fishingButtonOpensTheMenuOfTheFisheryArrays() {
        assertEquals(FisheryActivity.class.getName(), intent.getComponent().getClassName());
        // Only the top labels count as shown, because every child container starts hidden.
        assertEquals(Arrays.asList("Equipment", "Baits", "Fishing Knots", "Fishing Methods", "Fish"), shown());
        assertMenuShown(true);
        // Null means the web view has loaded nothing since the screen opened.
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void tapOnATopEntryShowsOrHidesItsChildrenAndGreysItsIcon() throws IOException {
        String equipment = array(R.array.fishery_menu)[0];
        // Without a difference between the two icon sets, the greying checks below would prove
        // nothing.
        assertNotEquals(assetColour("normal", equipment), assetColour("grayscaled", equipment));
        tap("Equipment");
        // Equipment's children appear directly below it and above the next top entry.
        assertEquals(Arrays.asList("Equipment", "Reels", "Fishing Rods", "Baits", "Fishing Knots", "Fishing Methods", "Fish"), shown());
        assertEquals(assetColour("grayscaled", equipment), iconColour("Equipment"));
        tap("Fishing Rods");
        assertTrue(shown().containsAll(Arrays.asList("Spinning Rod", "Fly Rod")));
        // A second tap on the same row hides the children again and restores the icon.
        tap("Equipment");
        assertEquals(Arrays.asList("Equipment", "Baits", "Fishing Knots", "Fishing Methods", "Fish"), shown());
        assertEquals(assetColour("normal", equipment), iconColour("Equipment"));

        // After the toggles, every icon, top and nested, must show its normal asset.
        for (String entry : menu()) {
            assertEquals(entry, assetColour("normal", entry), iconColour(entry.split(";")[1]));
        }
    }

    @Test
    public void leafOpensItsPageAndMenuOrBackReturnToTheMenu() {
        tap("Baits");
        tap("Worms");
        // A leaf tap loads its page and swaps the menu for the web view.
        assertEquals(PAGES + "worms.html", shadowOf(web).getLastLoadedUrl());
        assertMenuShown(false);
        // The menu button reloads TEST_PAGE and shows the menu again.
        screen.findViewById(R.id.fishery_btn_gotomenu).performClick();
        assertEquals(TEST_PAGE, shadowOf(web).getLastLoadedUrl());
        assertMenuShown(true);

        tap("Fish");
        tap("Trout");
        assertEquals(PAGES + "trout.html", shadowOf(web).getLastLoadedUrl());
        // Back while a page is shown is consumed: it returns true and the screen stays open.
        assertTrue(back());
        assertEquals(TEST_PAGE, shadowOf(web).getLastLoadedUrl());
        assertMenuShown(true);
        assertFalse(screen.isFinishing());
        // A second Back, with the menu showing, finishes the screen.
        back();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void calendarOpensTheMoonPageOfTheDateMoonFinishesAndTheAdLoads() {
        View ad = screen.findViewById(R.id.fishery_ad_view);
        Bitmap banner = Bitmap.createBitmap(ad.getWidth(), ad.getHeight(), Bitmap.Config.ARGB_8888);
        ad.draw(new Canvas(banner));
        // The banner area must draw grey at its corner.
        assertEquals(Color.GRAY, banner.getPixel(1, 1));

        // The date extra is year-month-day, and its three parts are inserted into the calendar URL
        // unchanged.
        String[] date = intent.getStringExtra("date").split("-");
        screen.findViewById(R.id.fishery_btn_gotocal).performClick();
        // The coordinates come from the launch, English is the language, and FISH is the activity
        // tag.
        assertEquals("file:///android_asset/html/moon-phases/index.html?lat=38.7223&lon=-9.1393&y=" + date[0]
                + "&m=" + date[1] + "&d=" + date[2] + "&lang=en&atv=FISH", shadowOf(web).getLastLoadedUrl());
        assertMenuShown(false);
        // The moon button finishes the screen.
        screen.findViewById(R.id.fishery_btn_gotomoon).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The icons' scaling, and the plant screen's: a quarter turn swaps the axes before the factors apply. */
    @Test
    public void aQuarterTurnedScaleGivesTheAskedSize() {
        // Turned a quarter, the 200 by 100 bitmap is 100 by 200, so scaling to 60 by 30 must give
        // 60 by 30, not a size measured on the unturned axes.
        Bitmap turned = ImageUtils.scaleBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 60, 30, 90);
        assertEquals(60, turned.getWidth());
        assertEquals(30, turned.getHeight());
        // PlantioActivity is created directly, with no lifecycle, so rescaleBitmap must work on a
        // bare instance.
        turned = new PlantioActivity().rescaleBitmap(Bitmap.createBitmap(250, 200, Bitmap.Config.ARGB_8888), 100, 50, 90);
        assertEquals(100, turned.getWidth());
        assertEquals(50, turned.getHeight());
    }

    @Test
    public void eachEntryGetsItsOwnArrayByPositionAndOpensItsOwnPage() throws IOException {
        List<String> expected = new ArrayList<>();
        for (String entry : menu()) {
            expected.add(entry.split(";")[1]);
            // Entries ending in ;1 are the grouping ones, so tapping them in menu order expands
            // every level. Parents come before their children, and children show right under their
            // parent, so the shown labels must equal menu order.
            if (entry.endsWith(";1")) {
                tap(entry.split(";")[1]);
            }
        }
        assertEquals(expected, shown());

        for (String entry : menu()) {
            String page = entry.split(";")[2];
            if (!page.equals("1")) {
                tap(entry.split(";")[1]);
                assertEquals(entry, PAGES + page, shadowOf(web).getLastLoadedUrl());
                // Opening and closing the asset throws IOException if the page file is missing,
                // failing the test for that entry.
                screen.getAssets().open("html/fish/en/" + page).close();
                // Returns to the menu so every entry starts from the same state.
                screen.findViewById(R.id.fishery_btn_gotomenu).performClick();
            }
        }
    }

    @Test
    public void groupingEntriesOpenNoPage() {
        for (String entry : menu()) {
            if (entry.endsWith(";1")) {
                tap(entry.split(";")[1]);
                // No grouping entry may load a page, and the menu must stay in view.
                assertNull(entry, shadowOf(web).getLastLoadedUrl());
                assertMenuShown(true);
            }
        }
    }

    @Test
    public void eachTopIconGreysWhileItsOwnChildrenShowAndReturnsOnHide() throws IOException {
        String[] top = array(R.array.fishery_menu);
        // Baits (top index 1) stays open for the whole loop, so its icon must stay grey while each
        // other top entry opens and closes.
        tap("Baits");
        for (int i = 0; i < top.length; i++) {
            String label = top[i].split(";")[1];
            if (i == 1) {
                continue;
            }
            tap(label);
            for (int j = 0; j < top.length; j++) {
                // While entry i is open, only i and Baits are grey; every other top icon stays
                // normal.
                String dir = j == i || j == 1 ? "grayscaled" : "normal";
                assertEquals(label + " open", assetColour(dir, top[j]), iconColour(top[j].split(";")[1]));
            }
            tap(label);
            assertEquals(label + " closed", assetColour("normal", top[i]), iconColour(label));
        }
        tap("Baits");
        // Closing Baits restores its icon.
        assertEquals(assetColour("normal", top[1]), iconColour("Baits"));
        tap("Equipment");
        tap("Fishing Rods");
        // Expanding a nested group, here Fishing Rods, leaves its icon normal.
        assertEquals(assetColour("normal", array(R.array.fmenu_equipments)[1]), iconColour("Fishing Rods"));
    }

    private String[] array(int id) {
        return screen.getResources().getStringArray(id);
    }

    /** Every entry of the menu in its order: each top entry, then its array's entries, each followed by its children's. */
    private List<String> menu() {
        List<String> entries = new ArrayList<>();
        String[] top = array(R.array.fishery_menu);
        for (int i = 0; i < top.length; i++) {
            entries.add(top[i]);
            entries.addAll(tree(TOP_ARRAYS[i]));
        }
        return entries;
    }

    /**
     * Depth first: each entry of array id is followed by the whole tree of any NESTED array
     * registered for that array and position. For example, fmenu_fishingnodes position 2 is
     * followed by the fm_fishingnodes_generaluse entries.
     */
    private List<String> tree(int id) {
        List<String> entries = new ArrayList<>();
        String[] all = array(id);
        for (int i = 0; i < all.length; i++) {
            entries.add(all[i]);
            for (int[] nested : NESTED) {
                if (nested[0] == id && nested[1] == i) {
                    entries.addAll(tree(nested[2]));
                }
            }
        }
        return entries;
    }

    private boolean back() {
        // Sends the key straight to onKeyDown and returns whether the screen consumed it.
        return screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void tap(String label) {
        row(label).performClick();
        // Runs the work the click posted, so the asserts see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The menu and the web view container are expected to be visible one at a time, never both.
     */
    private void assertMenuShown(boolean menu) {
        assertEquals(menu ? View.VISIBLE : View.GONE, screen.findViewById(R.id.fishery_menu_container).getVisibility());
        assertEquals(menu ? View.GONE : View.VISIBLE, screen.findViewById(R.id.webview_containter).getVisibility());
    }

    private List<String> shown() {
        List<String> labels = new ArrayList<>();
        for (TextView label : labels(screen.findViewById(R.id.ll_parent), new ArrayList<>())) {
            // isShown is false when any ancestor is hidden, so labels inside collapsed containers
            // are skipped.
            if (label.isShown()) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }

    private static List<TextView> labels(View view, List<TextView> out) {
        // Row labels carry the id text, and the walk collects them in layout order.
        if (view.getId() == R.id.text) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private View row(String label) {
        for (TextView text : labels(screen.findViewById(R.id.ll_parent), new ArrayList<>())) {
            if (text.getText().toString().equals(label)) {
                // The label's parent is the row that holds the click listener and the icon; the
                // first row with the matching text wins.
                return (View) text.getParent();
            }
        }
        fail("no row " + label);
        // Not reached, because fail throws.
        return null;
    }

    private int iconColour(String label) {
        Bitmap icon = ((BitmapDrawable) ((ImageView) row(label).findViewById(R.id.image)).getDrawable()).getBitmap();
        // The centre pixel of the row's icon bitmap, compared with the same pixel of an asset.
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /** Centre colour of the entry's icon in fishing_icons/dir/ (named by its key less two characters). */
    private int assetColour(String dir, String entry) throws IOException {
        // The stream is closed by try-with-resources even if decoding fails.
        try (InputStream in = screen.getAssets().open("fishing_icons/" + dir + "/fishing_" + entry.split(";")[0].substring(2) + ".png")) {
            Bitmap icon = BitmapFactory.decodeStream(in);
            return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        }
    }
}
