// Stand-in for the ad SDK's entry point. No network: the privacy settings are kept in the context's
// SharedPreferences, EU traffic is told from the country of the context's locale, and a start answers the
// GDPR listener at once.
package com.tradplus.ads.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TradPlusSdk {
    private static final String TAG = "TradPlusSdk";
    private static final String IS_FIRST_SHOW_GDPR = "isFirstShowGDPR";
    private static final String GDPR_DATA_COLLECTION = "GDPRDataCollection";
    // The EU's member states, then the other EEA states.
    private static final Set<String> EU_AND_EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));
    private static TPGDPRListener gdprListener;

    public interface TPGDPRListener {
        void success(String msg);

        void failed(String msg);
    }

    public interface TPGDPRAuthListener {
        void onAuthResult(int level);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    public static void setGDPRListener(TPGDPRListener listener) {
        gdprListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        Log.d(TAG, "initSdk " + context + " " + appId);
        if (appId.isEmpty()) {
            // Answers at once on the calling thread, with no server request; the real SDK's start
            // works over the network and answers later.
            gdprListener.failed("empty app id");
        } else {
            gdprListener.success(appId);
        }
    }

    public static boolean isEUTraffic(Context context) {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        return EU_AND_EEA_COUNTRIES.contains(country);
    }

    public static void setIsFirstShowGDPR(Context context, boolean isFirstShowGDPR) {
        preferences(context).edit().putBoolean(IS_FIRST_SHOW_GDPR, isFirstShowGDPR).apply();
    }

    public static boolean isFirstShowGDPR(Context context) {
        return preferences(context).getBoolean(IS_FIRST_SHOW_GDPR, false);
    }

    public static void setGDPRDataCollection(Context context, int level) {
        preferences(context).edit().putInt(GDPR_DATA_COLLECTION, level).apply();
    }

    public static int getGDPRDataCollection(Context context) {
        return preferences(context).getInt(GDPR_DATA_COLLECTION, 0);
    }

    /** Shows no dialog: answers at once with the stored data-collection level. */
    public static void showUploadDataNotifyDialog(Context context, TPGDPRAuthListener listener, String url) {
        listener.onAuthResult(getGDPRDataCollection(context));
    }

    public static void setGDPRChild(Context context, boolean isChild) {
        Log.d(TAG, "setGDPRChild " + context + " " + isChild);
    }

    public static void setCCPADoNotSell(Context context, boolean doNotSell) {
        Log.d(TAG, "setCCPADoNotSell " + context + " " + doNotSell);
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean isAgeRestricted) {
        Log.d(TAG, "setCOPPAIsAgeRestrictedUser " + context + " " + isAgeRestricted);
    }
}
