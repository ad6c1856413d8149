/*
 * Holds app-wide static values and lists shared between screens, plus helpers for a network check,
 * a bundled font, and storage in private shared preferences. The three preference helpers all use
 * one preferences file named by the app_name string resource. savePreference and getPreference
 * work with string values, while saveFlag stores a boolean true under its key.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.model.AppItem;

import com.dorlabex.pipcameraeffect.app.R;

import java.util.ArrayList;

public final class AppConfig {
    public static String BASE_URL = "http://apps.example/service/list";
    public static String SERVICE_URL = "http://apps.example/service/";
    public static String APP_ID = "YOUR_APP_ID";

    public static String currentPath = null;

    public static String currentName = null;

    public static ArrayList<AppItem> popularItems = new ArrayList<AppItem>();
    public static ArrayList<AppItem> newItems = new ArrayList<AppItem>();
    public static int popularCount = 0;
    /**
     * SplashListAdapter indexes this list by item position, so it needs one entry per item shown
     * there.
     */
    public static ArrayList<Integer> backgroundIds = new ArrayList<Integer>();

    public static int newCount = 0;
    public static ArrayList<Integer> newIcons = new ArrayList<Integer>();

    public static int featuredCount = 0;
    public static ArrayList<Integer> featuredIcons = new ArrayList<Integer>();

    /**
     * The return type is a boxed Boolean, but only true or false is ever returned, never null.
     */
    public static Boolean isNetworkAvailable(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check
        // if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {

            return false;
        }
    }

    public static String getPreference(Context con, String VarName) {
        SharedPreferences preferences = con.getSharedPreferences(con.getString(R.string.app_name), Context.MODE_PRIVATE);
        // A key that was never saved reads back as the empty-string default rather than null.
        return preferences.getString(VarName, "");
    }
    public static void savePreference(Context con, String VarName, String SetValue) {
        SharedPreferences preferences = con.getSharedPreferences(con.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(VarName, SetValue);
        // commit writes to storage synchronously before returning; its success result is ignored.
        editor.commit();
    }

    public static Typeface loadFont(Context con) {
        // Reads the font asset on every call, so each caller gets a new Typeface.
        return Typeface.createFromAsset(con.getAssets(), "JosefinSans-Regular.ttf");
    }

    public static void saveFlag(Context con, String string) {
        SharedPreferences preferences = con.getSharedPreferences(con.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only ever stores true under the given key; TokenTask uses the key "token".
        editor.putBoolean(string, true);
        editor.commit();
    }
}
