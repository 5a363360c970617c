/*
 * Loads a drawable by resource id through the given context, so that context's theme applies.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resource lookups.
 */
public class NXResourcesUtil {

    public static Drawable getDrawableByResId(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
