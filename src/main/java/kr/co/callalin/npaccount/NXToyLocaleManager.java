/*
 * Singleton that reads string resources in the locale held by the common preference controller,
 * not the device locale. Each getInstance call replaces the kept context, and getString uses
 * whichever context is kept at that moment.
 */
package kr.co.callalin.npaccount;

import android.content.Context;

import com.nexon.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.mdev.android.util.NXLocalizedString;

/**
 * Reads string resources in the SDK's locale.
 */
public class NXToyLocaleManager {

    private static NXToyLocaleManager instance;

    private Context context;

    private NXToyLocaleManager() {
    }

    /**
     * Keeps the application context of the latest caller.
     */
    public static synchronized NXToyLocaleManager getInstance(Context context) {
        if (instance == null) {
            instance = new NXToyLocaleManager();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public String getString(int resId) {
        // The locale is read on every call, so a locale change shows up in the next string read.
        return NXLocalizedString.getText(context, NXToyCommonPreferenceController.getInstance().getLocale(), resId);
    }
}
