package com.mikepenz.materialdrawer.d;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.mikepenz.materialdrawer.holder.ColorHolder;

/**
 * the base abstract implementation of a drawer item
 * it holds:
 * - name
 * - images
 * - selectedColor
 * - textColor + selectedTextColor + icon colors
 * - typeface
 */
public abstract class d<T, VH extends RecyclerView.ViewHolder> extends com.mikepenz.materialdrawer.model.AbstractDrawerItem<T, VH> {
    protected boolean n = false;
    protected int x = 1;
    protected com.mikepenz.materialdrawer.a.d k;
    protected com.mikepenz.materialdrawer.a.d l;
    //the text for this item
    protected com.mikepenz.materialdrawer.holder.StringHolder m;
    //the color holder for the selected color
    protected ColorHolder o;
    //the color holder for the primary text color
    protected ColorHolder p;
    //the color holder for the selected text color
    protected ColorHolder q;
    //the color holder for the hint text color
    protected ColorHolder r;
    //the color holder for the primary icon color
    protected ColorHolder s;
    //the color holder for the hint icon color
    protected ColorHolder u;
    //the color holder resolved by e(Context)
    protected ColorHolder t;

    /**
     * Holds one cached color state list, keyed by the two colors it was built from.
     */
    protected Pair<Long, ColorStateList> w;
    //the typeface to use for the texts
    protected Typeface v = null;

    /**
     * helper method to decide for the correct color
     */
    protected int a(Context ctx) {
        return ColorHolder.color(n(), ctx, com.mikepenz.materialdrawer.R.attr.material_drawer_selected, com.mikepenz.materialdrawer.R.color.material_drawer_selected);
    }

    /**
     * helper method to decide for the correct color
     */
    protected int b(Context ctx) {
        // isEnabled() chooses between the primary and hint text holders. Each holder falls back to its own
        // attribute and resource when it is unset.
        if (isEnabled()) {
            return ColorHolder.color(o(), ctx, com.mikepenz.materialdrawer.R.attr.material_drawer_primary_text, com.mikepenz.materialdrawer.R.color.material_drawer_primary_text);
        } else {
            return ColorHolder.color(q(), ctx, com.mikepenz.materialdrawer.R.attr.material_drawer_hint_text, com.mikepenz.materialdrawer.R.color.material_drawer_hint_text);
        }
    }

    /**
     * helper method to decide for the correct color
     */
    protected int c(Context ctx) {
        return ColorHolder.color(p(), ctx, com.mikepenz.materialdrawer.R.attr.material_drawer_selected_text, com.mikepenz.materialdrawer.R.color.material_drawer_selected_text);
    }

    /**
     * helper method to resolve the correct color for the icon
     */
    public int d(Context ctx) {
        // This uses the same split on isEnabled() as b(Context), but for the icon colors.
        if (isEnabled()) {
            return ColorHolder.color(x(), ctx, com.mikepenz.materialdrawer.R.attr.material_drawer_primary_icon, com.mikepenz.materialdrawer.R.color.material_drawer_primary_icon);
        } else {
            return ColorHolder.color(v(), ctx, com.mikepenz.materialdrawer.R.attr.material_drawer_hint_icon, com.mikepenz.materialdrawer.R.color.material_drawer_hint_icon);
        }
    }


    /**
     * helper method to decide for the correct color
     */
    protected int e(Context ctx) {
        // Resolves t with the same fallbacks that c(Context) uses for the selected text color.
        return ColorHolder.color(this.w(), ctx, com.mikepenz.materialdrawer.R.attr.material_drawer_selected_text, com.mikepenz.materialdrawer.R.color.material_drawer_selected_text);
    }


    // the color state list is cached for the last combination of colors
    protected ColorStateList a(int selectedColor, int color) {
        // The list is rebuilt only when the key changes, so repeated binds with the same colors
        // reuse it. For example, a(5, 7) stores the key of 5 and 7, and a second a(5, 7) returns the
        // stored list without building a new one; a(7, 5) builds its own.
        long key = ((long) selectedColor << 32) | (color & 0xFFFFFFFFL);
        if (w == null || key != w.first) {
            w = new Pair<>(key, com.mikepenz.materialdrawer.util.DrawerUIUtils.getTextColorStateList(selectedColor, color));
        }
        return w.second;
    }

    /**
     * sets the name of this item
     */
    public T a(String name) {
        // Each call replaces m with a new holder. The cast to T lets setters chain, so T has to be
        // the concrete subclass type.
        m = new com.mikepenz.materialdrawer.holder.StringHolder(name);
        return (T) this;
    }

    /**
     * @return the name of this item
     */
    public com.mikepenz.materialdrawer.holder.StringHolder u() {
        return m;
    }

    public com.mikepenz.materialdrawer.a.d s() {
        return k;
    }

    public com.mikepenz.materialdrawer.a.d t() {
        return l;
    }

    /**
     * @return the color holder for the selected color
     */
    public ColorHolder n() {
        return o;
    }

    /**
     * @return the color holder for the primary text color
     */
    public ColorHolder o() {
        return p;
    }

    /**
     * @return the color holder for the selected text color
     */
    public ColorHolder p() {
        return q;
    }

    /**
     * @return the color holder for the hint text color
     */
    public ColorHolder q() {
        return r;
    }

    /**
     * @return gets the primary icon color
     */
    public ColorHolder x() {
        return s;
    }

    /**
     * @return gets the hint icon color
     */
    public ColorHolder v() {
        return u;
    }

    public ColorHolder w() {
        return t;
    }

    /**
     * gets the typeface which should be used for this drawer item
     */
    public Typeface y() {
        return v;
    }

    public boolean r() {
        return n;
    }

}
