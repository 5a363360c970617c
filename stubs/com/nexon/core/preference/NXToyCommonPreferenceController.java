// Stand-in for the game SDK's common preferences (outside code that can't be had): the device's
// locale and country, and two device ids made once per process.
package com.nexon.core.preference;

import java.util.Locale;
import java.util.UUID;

public class NXToyCommonPreferenceController {
    private static final NXToyCommonPreferenceController instance = new NXToyCommonPreferenceController();

    private final String uuid = UUID.randomUUID().toString();
    // Stands for the advertising id.
    private final String uuid2 = UUID.randomUUID().toString();

    public static NXToyCommonPreferenceController getInstance() {
        return instance;
    }

    /**
     * The default locale as language_COUNTRY, e.g. "en_US".
     */
    public String getLocale() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getUUID() {
        return uuid;
    }

    public String getUUID2() {
        return uuid2;
    }
}
