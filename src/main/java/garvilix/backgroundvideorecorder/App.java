package garvilix.backgroundvideorecorder;

import android.app.Application;

import garvilix.backgroundvideorecorder.Utils.Pref.AppPrefs;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.init(this);
    }
}
