/*
 * Drives the converter activity under Robolectric the way a user would: each test builds and
 * resumes a fresh activity, switches pages by tab, drawer or selectPage, types into numbered
 * fields on the page shown and reads the other fields back. Fields are looked up only inside the
 * current page's view, because several pages reuse the same ids. Typing requests focus first,
 * since conversion follows the focused field. Numbers are compared by value, so differences in
 * scale or trailing zeros don't matter. Idling the main looper lets posted UI work finish before
 * menus or the drawer are checked.
 */
package com.valremex.unitconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.concurrent.TimeUnit;

import simple.unit.converter.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] TITLES = {"Acceleration", "Area", "Data", "Data Rate", "Energy",
            "Fuel", "Length", "Mass", "Pressure", "Quantity", "Speed", "Temperature", "Volume"};

    private MainActivity activity;
    private ViewPager viewPager;
    private Toolbar toolbar;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        viewPager = activity.findViewById(R.id.viewpager);
        toolbar = activity.findViewById(R.id.toolbar);
    }

    // ---- helpers: the page shown, its fields, typing as a user does ----

    private Fragment shownPage() {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this finds the fragment at the current position.
        return activity.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
    }

    private EditText field(int id) {
        return shownPage().getView().findViewById(id);
    }

    private void type(int id, String text) {
        EditText input = field(id);
        // Focus is asserted before the text is set, because only the focused field converts (see
        // onlyTheFocusedFieldConverts).
        assertTrue(input.requestFocus());
        input.setText(text);
    }

    private void assertNumber(String expected, int id) {
        String shown = field(id).getText().toString();
        // compareTo instead of equals, so "36" matches "36.000"; the message carries the text
        // actually shown.
        assertEquals("field " + id + " shows " + shown, 0, new BigDecimal(expected).compareTo(new BigDecimal(shown)));
    }

    private void assertNumber(BigDecimal expected, int id) {
        assertNumber(expected.toString(), id);
    }

    private void assertText(String expected, int id) {
        assertEquals(expected, field(id).getText().toString());
    }

    private static BigDecimal divide(String a, String b) {
        // DECIMAL64 rounds to 16 digits; without a MathContext, quotients such as 1/1.196 never
        // terminate and divide throws.
        return new BigDecimal(a).divide(new BigDecimal(b), MathContext.DECIMAL64);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Lets the drawer's slide animation run to its end, as frames would on a device. */
    private void settle(DrawerLayout drawerLayout) {
        // 100 frames of 16 ms give 1.6 s of simulated time; computeScroll advances the drawer's
        // slide on each frame.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            drawerLayout.computeScroll();
        }
    }

    /** Lays the whole list out, so that every item has a view, and gives item i's. */
    private static View drawerItem(RecyclerView list, int i) {
        // An exact 4000-pixel height lays out all thirteen items, so
        // findViewHolderForAdapterPosition finds a holder even for the last position.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    // ---- the jobs ----

    @Test
    public void startsWithToolbarAsActionBarThirteenTabsAndFirstPage() {
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Unit Converter", toolbar.getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(TITLES.length, tabs.getTabCount());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(0, viewPager.getCurrentItem());
        assertTrue(shownPage() instanceof AccelerationFragment);
        assertTrue(shownPage().getView().isShown());
    }

    @Test
    public void selectingATabShowsItsPage() {
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Position 11 is Temperature in TITLES, and the page receives it as "page_position".
        tabs.getTabAt(11).select();
        assertEquals(11, viewPager.getCurrentItem());
        assertTrue(shownPage() instanceof TemperatureFragment);
        assertEquals(11, shownPage().getArguments().getInt("page_position"));
        assertEquals("Celcius (°C)", ((TextInputLayout) shownPage().getView().findViewById(80000)).getHint().toString());
    }

    @Test
    public void drawerButtonOpensTheDrawerWhoseItemsShowTheirPages() {
        DrawerLayout drawerLayout = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        // The toolbar's navigation button is an ImageButton child, so clicking every ImageButton
        // child opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));

        RecyclerView list = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        assertEquals(TITLES.length, list.getAdapter().getItemCount());
        for (int i = TITLES.length - 1; i >= 0; i--) {
            // Clicking an item closes the drawer, so each pass reopens it without animation before
            // laying out the list.
            drawerLayout.openDrawer(GravityCompat.START, false);
            View item = drawerItem(list, i);
            TextView name = item.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            assertEquals(TITLES[i], name.getText().toString());
            item.performClick();
            settle(drawerLayout);
            assertEquals(i, viewPager.getCurrentItem());
            assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void clearItemEmptiesTheShownPage() {
        // Page 10 is Speed; 10 in 80100 shows 36 in 80132, a factor of 3.6.
        activity.selectPage(10);
        idle();
        type(80100, "10");
        assertNumber("36", 80132);
        // Runs pending main-looper work before the toolbar menu is read.
        idle();
        assertNotNull(toolbar.getMenu().findItem(R.id.clearText));
        toolbar.getMenu().performIdentifierAction(R.id.clearText, 0);
        // All nine fields of the Speed page must be empty after the clear action.
        for (int id : new int[]{80100, 80101, 80102, 80130, 80131, 80132, 80150, 80151, 80152}) {
            assertText("", id);
        }
    }

    // ---- each page converts with its own factors ----

    @Test
    public void accelerationPage() {
        // 1 in 80152 gives 9.80665 in 80100 and a thousandth of that in 80130.
        type(80152, "1");
        assertNumber("9.80665", 80100);
        assertNumber("0.00980665", 80130);
    }

    @Test
    public void areaPage() {
        activity.selectPage(1);
        // Neighbouring area fields differ by factors of 100: 1 gives 10000, 100 and 0.01.
        type(80107, "1");
        assertNumber("10000", 80105);
        assertNumber("100", 80106);
        assertNumber("0.01", 80108);
    }

    @Test
    public void dataPage() {
        activity.selectPage(2);
        // Data steps by 1024, and 80150 holds 8 times the value in 80102.
        type(80102, "1");
        assertNumber("1024", 80101);
        assertNumber("8192", 80100);
        assertNumber("8", 80150);
    }

    @Test
    public void dataRatePage() {
        activity.selectPage(3);
        // 1024 in 80100 is 1 in 80101, and 80150 and 80151 hold 8 times the values in 80100 and
        // 80101.
        type(80100, "1024");
        assertNumber("1", 80101);
        assertNumber("8192", 80150);
        assertNumber("8", 80151);
    }

    @Test
    public void energyPage() {
        activity.selectPage(4);
        // 1 in 80131 gives 4184 in 80101 and 1000 in 80130.
        type(80131, "1");
        assertNumber("4184", 80101);
        assertNumber("1000", 80130);
    }

    @Test
    public void fuelPage() {
        activity.selectPage(5);
        // The reciprocal field maps 10 to 100/10 = 10, and 80104 holds 10 × 3.785412.
        type(80100, "10");
        assertNumber("10", 80102);
        assertNumber("37.85412", 80104);
    }

    @Test
    public void lengthPage() {
        activity.selectPage(6);
        // 1 in 80133 is 1760 in 80132 and 5280 in 80131.
        type(80133, "1");
        assertNumber("1760", 80132);
        assertNumber("5280", 80131);
    }

    @Test
    public void massPage() {
        activity.selectPage(7);
        // 2 in 80132 gives 28 in 80131 (× 14) and 448 in 80130 (× 224).
        type(80132, "2");
        assertNumber("28", 80131);
        assertNumber("448", 80130);
    }

    @Test
    public void pressurePage() {
        activity.selectPage(8);
        // 1 in 80133 gives 101325 in 80101 and a hundredth of that in 80130.
        type(80133, "1");
        assertNumber("101325", 80101);
        assertNumber("1013.25", 80130);
    }

    @Test
    public void quantityPage() {
        activity.selectPage(9);
        type(80132, "1");
        assertNumber("100", 80131);
        assertNumber("10", 80103);
        assertNumber("10000000", 80100);
    }

    @Test
    public void speedPage() {
        activity.selectPage(10);
        type(80100, "10");
        assertNumber("36", 80132);
        assertNumber("600", 80101);
    }

    @Test
    public void temperaturePage() {
        activity.selectPage(11);
        // Temperature adds an offset as well as a factor: 100 gives 212 in 80101 and 373.15 in
        // 80102.
        type(80100, "100");
        assertNumber("212", 80101);
        assertNumber("373.15", 80102);
    }

    @Test
    public void volumePage() {
        activity.selectPage(12);
        // 1 in 80102 is 1000 in 80101 and 0.001 in 80103.
        type(80102, "1");
        assertNumber("1000", 80101);
        assertNumber("0.001", 80103);
    }

    // ---- the rules the pages rest on ----

    @Test
    public void emptyingAnyFieldEmptiesEveryField() {
        activity.selectPage(8);
        int[] ids = {80100, 80101, 80102, 80103, 80104, 80130, 80131, 80132, 80133};
        type(80101, "5");
        // Emptying the focused field clears all nine fields on the page.
        type(80101, "");
        for (int id : ids) assertText("", id);

        // a field emptied without focus clears the page too
        type(80101, "5");
        // Unlike conversion, clearing works on an unfocused field too.
        field(80133).setText("");
        for (int id : ids) assertText("", id);
    }

    @Test
    public void unparseableTextCountsAsZeroExceptOnTemperature() {
        activity.selectPage(10);
        type(80100, "-");
        // On Speed, "-" is treated as zero, so the other fields show 0.
        assertNumber("0", 80132);
        assertNumber("0", 80152);

        activity.selectPage(11);
        type(80100, "100");
        // On Temperature, "-" leaves the previous results; had it counted as zero, 80101 would
        // show 32 instead of 212.
        type(80100, "-");
        assertNumber("212", 80101);
        assertNumber("373.15", 80102);
    }

    @Test
    public void onlyTheFocusedFieldConverts() {
        activity.selectPage(9);
        type(80130, "1");
        assertNumber("12", 80100);

        // the test writes into a field that has no focus: nothing else follows it
        field(80100).setText("5");
        assertText("1", 80130);
        assertNumber("0.012", 80101);
    }

    @Test
    public void areaLengthAndMassCrossBetweenMetricAndImperial() {
        activity.selectPage(1);
        // 1 in 80105 gives 1.196 in 80132, and the reverse direction divides by the same 1.196, so
        // the test computes the expected values with divide.
        type(80105, "1");
        assertNumber("1.196", 80132);
        assertNumber("10.764", 80131);
        type(80132, "1");
        assertNumber(divide("1", "1.196"), 80105);
        assertNumber(divide("100", "1.196"), 80104);

        activity.selectPage(6);
        // Length crosses over at 0.9144: 36 in 80130 gives 0.9144 in 80107 and 91.44 in 80105.
        type(80107, "1");
        assertNumber(divide("1", "0.9144"), 80132);
        type(80130, "36");
        assertNumber("0.9144", 80107);
        assertNumber("91.44", 80105);

        activity.selectPage(7);
        // Mass crosses over at 0.45359237 in both directions.
        type(80103, "1");
        assertNumber(divide("1", "0.45359237"), 80131);
        type(80131, "1");
        assertNumber("0.45359237", 80103);
        assertNumber("453.59237", 80102);
    }

    @Test
    public void zeroLitresPerHundredKilometresGivesZeroKilometresPerLitre() {
        activity.selectPage(5);
        // A zero in the reciprocal fuel fields must give 0 in the others, not a division error, in
        // both directions.
        type(80102, "0");
        assertNumber("0", 80100);
        assertNumber("0", 80101);

        type(80100, "0");
        assertNumber("0", 80102);
    }
}
