// Stand-in for the ad SDK's entry point: start-up and the privacy settings, kept in the
// context's SharedPreferences; the privacy dialog shows the given page with two answers.
package com.tradplus.ads.open;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;

public class TradPlusSdk {
    private static final String TAG = "TradPlusSdk";
    private static final List<String> EU_EEA_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");
    private static TPGDPRListener gdprListener;

    public interface TPGDPRListener {
        void success(String msg);

        void failed(String msg);
    }

    public interface TPGDPRAuthListener {
        void onAuthResult(int level);
    }

    public static void setGDPRListener(TPGDPRListener listener) {
        gdprListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        Log.d(TAG, "initSdk appId: " + appId);
        if (appId == null || appId.isEmpty()) {
            gdprListener.failed("the app id is empty");
        } else {
            gdprListener.success("started with app id " + appId);
        }
    }

    public static boolean isEUTraffic(Context context) {
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        return EU_EEA_COUNTRIES.contains(country);
    }

    private static SharedPreferences privacy(Context context) {
        return context.getSharedPreferences("tradplus_privacy", Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, boolean value) {
        Log.d(TAG, key + " " + value);
        privacy(context).edit().putBoolean(key, value).apply();
    }

    public static void setIsFirstShowGDPR(Context context, boolean isFirstShowGDPR) {
        put(context, "first_show_gdpr", isFirstShowGDPR);
    }

    public static boolean isFirstShowGDPR(Context context) {
        return privacy(context).getBoolean("first_show_gdpr", false);
    }

    public static void setGDPRDataCollection(Context context, int level) {
        Log.d(TAG, "gdpr_data_collection " + level);
        privacy(context).edit().putInt("gdpr_data_collection", level).apply();
    }

    public static int getGDPRDataCollection(Context context) {
        return privacy(context).getInt("gdpr_data_collection", -1);
    }

    public static void setGDPRChild(Context context, boolean isChild) {
        put(context, "gdpr_child", isChild);
    }

    public static void setCCPADoNotSell(Context context, boolean isDoNotSell) {
        put(context, "ccpa_do_not_sell", isDoNotSell);
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean isAgeRestrictedUser) {
        put(context, "coppa_age_restricted_user", isAgeRestrictedUser);
    }

    /** Agree answers level 0, Disagree level 1; the answer is stored as the data collection value. */
    public static void showUploadDataNotifyDialog(Context context, TPGDPRAuthListener listener, String url) {
        Log.d(TAG, "showUploadDataNotifyDialog " + url);
        WebView webView = new WebView(context);
        webView.loadUrl(url);
        new AlertDialog.Builder(context)
                .setView(webView)
                .setPositiveButton("Agree", (dialog, which) -> answer(context, listener, 0))
                .setNegativeButton("Disagree", (dialog, which) -> answer(context, listener, 1))
                .show();
    }

    private static void answer(Context context, TPGDPRAuthListener listener, int level) {
        setGDPRDataCollection(context, level);
        listener.onAuthResult(level);
    }
}
