package garvilix.backgroundvideorecorder.Utils.Pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preferences, reachable without a Context once App has set them up.
 */
public class AppPrefs {
    private static AppPrefs instance;
    private final SharedPreferences preferences;

    private AppPrefs(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context) {
        instance = new AppPrefs(context.getApplicationContext());
    }

    public static AppPrefs getInstance() {
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
