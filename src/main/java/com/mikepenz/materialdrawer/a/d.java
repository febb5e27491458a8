package com.mikepenz.materialdrawer.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.mikepenz.iconics.IconicsDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * image holder which can additionally hold an icon
 */
public class d extends com.mikepenz.materialize.b.c {
    /**
     * When set, this icon takes precedence over every other image source in a(Context, int,
     * boolean, int).
     */
    private com.mikepenz.iconics.typeface.IIcon icon;

    /**
     * null safe helper to create the drawable of the given image
     */
    public static Drawable a(d image, Context ctx, int iconColor, boolean iconTinted, int iconContourColor) {
        if (image == null)
            return null;

        return image.a(ctx, iconColor, iconTinted, iconContourColor);
    }

    /**
     * sets the image on the imageView, hides the imageView if there is no image
     */
    public static void a(d image, ImageView imageView, int iconColor, boolean iconTinted, int iconContourColor) {
        // A null image hides the view. A null view makes the call do nothing.
        if (image == null || imageView == null) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }

        Drawable drawable = a(image, imageView.getContext(), iconColor, iconTinted, iconContourColor);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // If no drawable could be built, the bitmap held by the base class is used instead.
            // With neither, the view is hidden.
            Bitmap bmp = image.c();
            if (bmp != null) {
                imageView.setImageBitmap(bmp);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sources are tried in a fixed order: the icon, then the resource id from d() unless it is -1,
     * then the uri. If none of them applies, the drawable from b() is kept.
     */
    public Drawable a(Context ctx, int iconColor, boolean iconTinted, int iconContourColor) {
        Drawable drawable = b();
        if (icon != null) {
            drawable = new IconicsDrawable(ctx, icon).color(iconColor).sizeDp(24).contourColor(iconContourColor);
        } else if (d() != -1) {
            drawable = android.support.v7.content.res.AppCompatResources.getDrawable(ctx, d());
        } else if (a() != null) {
            try (InputStream in = ctx.getContentResolver().openInputStream(a())) {
                drawable = Drawable.createFromStream(in, a().toString());
            } catch (IOException e) {
                // no drawable if the uri can't be opened
            }
        }

        // Only images not built from icon are tinted, because that path already receives iconColor.
        // mutate() keeps the color filter from spreading to other drawables that share the same
        // state.
        if (drawable != null && iconTinted && icon == null) {
            drawable = drawable.mutate();
            drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
