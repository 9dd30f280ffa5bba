package com.mirito.freefall_labs.flipflopwifihelper;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Imperial and Metric are compared by identity; the instances hold no data.
 */
public class UnitLocale {
    public static UnitLocale Imperial = new UnitLocale();
    public static UnitLocale Metric = new UnitLocale();

    /**
     * Falls back to the device locale's country when telephony access throws; an empty ISO code
     * (no SIM) ends up Metric.
     */
    public static UnitLocale getDefaultSim() {
        String simCountryIso = "";
        try {
            TelephonyManager tm = (TelephonyManager) MainActivity.mainContext.getSystemService(Context.TELEPHONY_SERVICE);
            simCountryIso = tm.getSimCountryIso();
        } catch (Exception e) {
            return getDefault();
        }
        // the SIM country code is lower case, the comparisons below expect upper case
        if (simCountryIso != null)
            simCountryIso = simCountryIso.toUpperCase(Locale.ROOT);
        return getFrom(simCountryIso);
    }

    public static UnitLocale getDefault() {
        return getFrom(Locale.getDefault().getCountry());
    }

    /**
     * Only US, LR and MM map to Imperial; null and every other code give Metric.
     */
    private static UnitLocale getFrom(String countryCode) {
        // imperial system users
        if ("US".equals(countryCode)) return Imperial; // USA
        else if ("LR".equals(countryCode)) return Imperial; // Liberia
        else if ("MM".equals(countryCode)) return Imperial; // Myanmar
        // all other countries are assumed to be metric system users
        else return Metric;
    }

    /** converts kilometers to miles */
    public static double convertKmToMiles(double kilometres) {
        // For example, 10 km gives about 6.21 miles.
        return kilometres * 0.62137119;
    }

    /** converts metres to yards */
    public static double convertMetresToYards(double metres) {
        return metres * 1.0936132983;
    }

    /** converts yards to miles */
    public static double convertYardsToMiles(double yards) {
        // There are 1760 yards in a mile, so 3520 yards gives 2.
        return yards / 1760;
    }
}
