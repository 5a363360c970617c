package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Reads a string resource in a given locale, whatever the device locale is.
 */
public class NXLocalizedString {

    /**
     * @param locale language and country as "en_US"
     */
    public static String getText(Context context, String locale, int resId) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(locale.replace('_', '-')));
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
