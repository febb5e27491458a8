/*
 * Holds one image that may be given as a uri, a drawable, a bitmap or a resource id, and exposes
 * each through a getter. The static helper puts a start drawable, optionally paired with an end
 * drawable, onto an ImageView and then shows or hides the view.
 */
package com.mikepenz.materialize.b;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * holds an image given as uri, drawable, bitmap or resource id
 */
public class c {
    private Uri uri;
    private Drawable icon;
    private Bitmap bitmap;
    /**
     * -1 marks that no resource id is set; callers compare d() against -1 before they use it.
     */
    private int iconRes = -1;

    /**
     * static helper method to set the drawable on a given imageView
     */
    public static void a(Drawable drawableStart, int drawablePadding, Drawable drawableEnd, int drawablePaddingEnd, boolean drawableGrayscale, ImageView imageview) {
        // With no start drawable the view is hidden and every other argument is ignored; imageview
        // must not be null in either case.
        if (drawableStart != null) {
            if (drawableEnd != null) {
                if (drawableGrayscale) {
                    imageview.setImageDrawable(new com.mikepenz.materialize.drawable.PressedEffectStateListDrawable(drawableStart, drawableEnd, drawablePadding, drawablePaddingEnd));
                } else {
                    imageview.setImageDrawable(com.mikepenz.materialize.util.UIUtils.getIconStateList(drawableStart, drawableEnd));
                }
            } else {
                if (drawableGrayscale) {
                    imageview.setImageDrawable(new com.mikepenz.materialize.drawable.PressedEffectStateListDrawable(drawableStart, drawablePadding, drawablePaddingEnd));
                } else {
                    imageview.setImageDrawable(drawableStart);
                }
            }
            imageview.setVisibility(View.VISIBLE);
        } else {
            imageview.setVisibility(View.GONE);
        }
    }

    public Uri a() {
        return uri;
    }

    public Drawable b() {
        return icon;
    }

    public Bitmap c() {
        return bitmap;
    }

    public int d() {
        return iconRes;
    }
}
