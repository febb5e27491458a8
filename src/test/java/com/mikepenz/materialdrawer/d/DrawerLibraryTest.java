/*
 * Runs the drawer library's helpers under Robolectric, with a freshly resumed activity supplying a
 * real themed Context and a new ImageView before each test. The image tests call the static
 * helpers and then read the ImageView's drawable and visibility. The item tests use a minimal
 * subclass of the abstract item and check the colors and ColorStateList instances it returns.
 */
package com.mikepenz.materialdrawer.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.R;
import com.mikepenz.materialize.drawable.PressedEffectStateListDrawable;
import com.valremex.unitconverter.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The three drawer-library files called as a caller of the library would, with the app as context.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerLibraryTest {

    /** The base drawer item is abstract; a library's caller hands in a subclass like this one. */
    static class Item extends d<Item, RecyclerView.ViewHolder> {
        /**
         * The tests below only call the color methods, so these overrides return 0 and null and
         * nothing here depends on them.
         */
        @Override
        public int getType() {
            return 0;
        }

        @Override
        public int getLayoutRes() {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View v) {
            return null;
        }
    }

    /**
     * Assigned in launch; the resource lookups in the color tests need an activity context.
     */
    private Context ctx;
    private ImageView imageView;
    /**
     * Two drawables of different colors, so assertSame can tell which object ended up in the view.
     */
    private final Drawable start = new ColorDrawable(Color.RED);
    private final Drawable end = new ColorDrawable(Color.BLUE);

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so its theme and resources
        // are ready.
        ctx = Robolectric.buildActivity(MainActivity.class).setup().get();
        imageView = new ImageView(ctx);
    }

    @Test
    public void imageHelperSetsStartAloneStateListOrGrayscaleAndHidesWithoutStart() {
        // With no second drawable, the test expects the view to hold the very same start object
        // and stay visible.
        com.mikepenz.materialize.b.c.a(start, 2, null, 3, false, imageView);
        assertSame(start, imageView.getDrawable());
        assertEquals(View.VISIBLE, imageView.getVisibility());

        com.mikepenz.materialize.b.c.a(start, 2, end, 3, false, imageView);
        // Compares the exact class, so any subclass of StateListDrawable would fail this check.
        assertEquals(StateListDrawable.class, imageView.getDrawable().getClass());

        com.mikepenz.materialize.b.c.a(start, 2, end, 3, true, imageView);
        // With the flag true, the test expects the pressed-effect variant instead.
        assertTrue(imageView.getDrawable() instanceof PressedEffectStateListDrawable);

        // A null first drawable is expected to hide the view even though a second drawable is
        // given.
        com.mikepenz.materialize.b.c.a(null, 2, end, 3, false, imageView);
        assertEquals(View.GONE, imageView.getVisibility());
    }

    @Test
    public void nullOrEmptyImageHolderHidesTheView() {
        com.mikepenz.materialdrawer.a.d.a(null, imageView, Color.RED, true, 0);
        assertEquals(View.GONE, imageView.getVisibility());

        // Reset to VISIBLE so the next check proves the call hides the view, rather than seeing
        // GONE left over from the line above.
        imageView.setVisibility(View.VISIBLE);
        // A newly constructed holder with nothing set is expected to hide the view just as null
        // does.
        com.mikepenz.materialdrawer.a.d.a(new com.mikepenz.materialdrawer.a.d(), imageView, Color.RED, true, 0);
        assertEquals(View.GONE, imageView.getVisibility());
    }

    @Test
    public void drawerItemColorsFollowEnabledState() {
        Item item = new Item();
        assertEquals(ContextCompat.getColor(ctx, R.color.material_drawer_primary_text), item.b(ctx));
        assertEquals(ContextCompat.getColor(ctx, R.color.material_drawer_primary_icon), item.d(ctx));

        // Disabling the item is expected to switch both text and icon from the primary colors to
        // the hint colors.
        item.withEnabled(false);
        assertEquals(ContextCompat.getColor(ctx, R.color.material_drawer_hint_text), item.b(ctx));
        assertEquals(ContextCompat.getColor(ctx, R.color.material_drawer_hint_icon), item.d(ctx));
    }

    @Test
    public void drawerItemCachesTheColorStateListByItsColorPair() {
        Item item = new Item();
        // The same color pair should return the same instance, and a different pair a new one.
        ColorStateList first = item.a(Color.RED, Color.BLUE);
        assertSame(first, item.a(Color.RED, Color.BLUE));

        assertNotSame(first, item.a(Color.RED, Color.GREEN));
    }
}
