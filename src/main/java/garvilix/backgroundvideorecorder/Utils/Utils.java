package garvilix.backgroundvideorecorder.Utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.Slider;

import java.io.File;

import garvilix.backgroundvideorecorder.R;
import garvilix.backgroundvideorecorder.Service.RecordingService;

public class Utils {

    public static long getAvailableSpaceInMB() {
        final long SIZE_KB = 1024L;
        final long SIZE_MB = SIZE_KB * SIZE_KB;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableSpace;
        // Casts to long before multiplying so large volumes do not overflow int; the result is
        // rounded down to whole megabytes.
        availableSpace = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

        return availableSpace / SIZE_MB;
    }

    public static void initMaxDurationSlider(Slider maxDurationSlider) {
        int max = maxDurationSlider.getContext().getResources().getInteger(R.integer.max_duration);
        maxDurationSlider.setMax(max);
    }

    /**
     * Create pulse animation from a @view
     */
    public static ObjectAnimator getPulseAnimator(View view, float scaleDown1, float scaleDown2, int duration) {
        Keyframe keyframe0 = Keyframe.ofFloat(0f, 1f);
        // Two dips at 27.5% and 69% of the duration, starting and ending at full scale so the view
        // returns to its size.
        Keyframe keyframe1 = Keyframe.ofFloat(0.275f, scaleDown1);
        Keyframe keyframe2 = Keyframe.ofFloat(0.69f, scaleDown2);
        Keyframe keyframe3 = Keyframe.ofFloat(1f, 1f);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", keyframe0, keyframe1, keyframe2,
                keyframe3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", keyframe0, keyframe1, keyframe2,
                keyframe3);
        ObjectAnimator pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        pulseAnimator.setDuration(duration);
        return pulseAnimator;
    }

    public static void sendMessage(Context ctx, int msg) {
        sendMessage(ctx, msg, null);
    }

    public static void sendMessage(Context ctx, int msg, String filter) {
        Intent it = new Intent(ctx, RecordingService.class);
        if (filter != null) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(filter);
            // Request code 0 and no flags mean every call with the same action reuses one
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, broadcastIntent, 0);
            Bundle bundle = new Bundle();
            bundle.putParcelable(Keys.RECEIVER_KEY, pendingIntent);
            it.putExtras(bundle);
        }

        // The service reads the command from "msg_key"; the optional PendingIntent lets it
        // broadcast back on the given action.
        it.putExtra("msg_key", msg);
        ctx.startService(it);
    }

    public static void showMessage(Context ctx, String mess) {
        Toast.makeText(ctx, mess, Toast.LENGTH_SHORT).show();
    }

    public static File getAppDir(Context ctx) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // A user-chosen path overrides the default folder named after the app on external storage;
        // the directory is created on every call.
        String videoPath = sharedPref.getString(Keys.VIDEO_PATH, null);
        if (videoPath == null) {
            videoPath = new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.app_name))
                    .getPath();
        }
        File localFile = new File(videoPath);
        mkDir(localFile);
        return localFile;
    }

    public static String normalizeTime(long time) {
        String normalize = "";
        long inSecond = time / 1000;
        long currentSecond = inSecond % 60;
        // Whole minutes, not wrapped into hours, e.g. 3,725,000 ms gives "62:05".
        long minute = (inSecond - currentSecond) / 60;
        // in case of 1:15 or 5:8 ===> 1:15 and 5:08
        normalize += minute + ":" + (currentSecond < 10 ? "0" : "") + currentSecond;
        return normalize;
    }

    public static void mkDir(File f) {
        if (!f.exists()) {
            if (!f.mkdirs()) {
                Log.d(Utils.class.getSimpleName(), "mkDir fail at " + f.getName());
            }
        }
    }

    public static String normalizeFileName(String fileName) {
        String mess = "";
        // Strips only the last extension, e.g. "a.b.mp4" gives "a.b"; names without a dot are
        // returned unchanged.
        int pos = fileName.lastIndexOf(".");
        if (pos != -1) {
            mess = fileName.substring(0, pos);
        } else {
            mess = fileName;
        }
        return mess;
    }

    public static void showDialog(Context ctx, String title, String content) {
        new MaterialDialog.Builder(ctx).title(title).content(content).positiveText(R.string.ok).show();
    }
}
