/*
 * Opens the app's private SharedPreferences, named after the app_name string, when the application
 * is created. It exposes static accessors for two flags and a version string.
 */
package man.video.collage.maker.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import man.video.collage.maker.R;

public class PreferenceManager extends Application{

    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate() {
        super.onCreate();

        // The static accessors depend on these fields, so they work only after onCreate has run.
        preferences = getSharedPreferences(getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
        prefEditor = preferences.edit();
        prefEditor.commit();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    public static void setRateYes(boolean israteyes) {

        // commit writes synchronously on the calling thread.
        prefEditor.putBoolean("israteyes", israteyes);
        prefEditor.commit();
    }

    public static Boolean getRateYes() {

        return preferences.getBoolean("israteyes", false);
    }

    public static void setShowCase(boolean isshowcase) {

        prefEditor.putBoolean("isshowcase", isshowcase);
        prefEditor.commit();
    }

    public static Boolean getShowCase() {

        return preferences.getBoolean("isshowcase", false);
    }

    public static void setVersion(String ver) {

        prefEditor.putString("version", ver);
        prefEditor.commit();
    }

    public static String getVersion() {

        // Returns "0" when no version has been stored; the flags likewise read false until set.
        return preferences.getString("version", "0");
    }
}
