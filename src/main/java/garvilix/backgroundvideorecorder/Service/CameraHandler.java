package garvilix.backgroundvideorecorder.Service;

import android.content.Context;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import garvilix.backgroundvideorecorder.Utils.Keys;

public class CameraHandler {
    public static boolean isRecording = false;
    /** When the running recording started, in milliseconds. */
    public static long currentMili;
    public static final Object objLock = new Object();

    /**
     * The camera facing chosen in the settings, the back camera by default.
     */
    public static int getCamIdFromPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(Keys.SELECT_CAMERA, Camera.CameraInfo.CAMERA_FACING_BACK);
    }
}
