package garvilix.backgroundvideorecorder.Utils;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
    /**
     * Volumes saved before muting, keyed by stream; shared static state, so one mute must be
     * followed by one unmute.
     */
    private static Map<Integer, Integer> data = new HashMap<Integer, Integer>();

    private static int[] streams = {
            AudioManager.STREAM_NOTIFICATION,
            AudioManager.STREAM_ALARM,
            AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_RING,
            AudioManager.STREAM_SYSTEM,
            AudioManager.STREAM_DTMF
    };

    public static void setMute(Context ctx, Camera camera, boolean mute) {
        try {
            // enableShutterSound exists from API 17; when it reports failure, throws, or is
            // unavailable, every listed stream is muted instead.
            if (Build.VERSION.SDK_INT >= 17) {
                if (!camera.enableShutterSound(!mute)) {
                    manuallyMute(ctx, mute);
                }
            } else
                manuallyMute(ctx, mute);
        } catch (Exception e) {
            manuallyMute(ctx, mute);
        }
    }

    public static void manuallyMute(Context ctx, boolean isMute) {
        try {
            AudioManager mgr = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            if (isMute) {
                // Muting twice overwrites the saved volumes with zeros, so a later restore keeps
                // sound off.
                saveStateAndMute(mgr);
            } else {
                restoreState(mgr);
            }
        } catch (Exception e) {
        }
    }

    private static void saveStateAndMute(AudioManager mgr) {
        for (int i : streams) {
            data.put(i, mgr.getStreamVolume(i));
            try {
                mgr.setStreamVolume(i, 0, 0);
            } catch (SecurityException e) {
                // do-not-disturb keeps this stream as it is; the others are still muted
            }
        }
    }

    private static void restoreState(AudioManager mgr) {
        for (int i : streams) {
            // Restoring before any save unboxes a null map value and throws, which manuallyMute
            // silently swallows.
            try {
                mgr.setStreamVolume(i, data.get(i), 0);
            } catch (SecurityException e) {
                // do-not-disturb keeps this stream as it is; the others are still restored
            }
        }
    }
}
