package garvilix.backgroundvideorecorder.Service;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garvilix.backgroundvideorecorder.Utils.HideVideoUtils;
import garvilix.backgroundvideorecorder.Utils.Keys;
import garvilix.backgroundvideorecorder.Utils.SoundManager;
import garvilix.backgroundvideorecorder.Utils.Utils;

/**
 * Records one video with a camera into the app folder, off screen, and files it when it stops.
 */
public class CameraHandler {
    public static final String TAG = CameraHandler.class.getSimpleName();
    public static boolean isRecording = false;
    /** When the running recording started, in milliseconds. */
    public static long currentMili;
    public static final Object objLock = new Object();

    private final Context mContext;
    private Camera camera;
    private MediaRecorder recorder;
    private File file;
    private String category;

    public CameraHandler(Context context) {
        mContext = context;
    }

    /**
     * The camera facing chosen in the settings, the back camera by default.
     */
    public static int getCamIdFromPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(Keys.SELECT_CAMERA, Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Starts recording with the camera of the given facing, as a recording of the given category
     * (instant or schedule folder name). Returns false when the camera or the recorder fails.
     */
    public boolean startRecording(int facing, String category) {
        this.category = category;
        try {
            int cameraId = findCamera(facing);
            camera = Camera.open(cameraId);
            // The camera records without a preview on screen
            camera.setPreviewTexture(new SurfaceTexture(0));
            SoundManager.setMute(mContext, camera, true);
            camera.unlock();

            // With hiding on, the name carries the marker and the category's first letter
            String name = category + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            if (HideVideoUtils.isHidingVideoEnabled(mContext)) {
                name += HideVideoUtils.prefixCode + category.charAt(0);
            }
            file = new File(Utils.getAppDir(mContext), name + ".mp4");

            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
            SoundManager.setMute(mContext, camera, false);
        } catch (Exception e) {
            Log.e(TAG, "cannot record", e);
            release();
            return false;
        }
        synchronized (objLock) {
            currentMili = System.currentTimeMillis();
            isRecording = true;
        }
        return true;
    }

    /**
     * Stops the recording and files it: a hidden one is known by its name, any other gets its row
     * in the media library.
     */
    public void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop failed", e);
        }
        release();
        isRecording = false;
        if (!HideVideoUtils.isHidingVideoEnabled(mContext)) {
            HideVideoUtils.reAddFileToLibrary(file, mContext, category);
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        throw new RuntimeException("no camera facing " + facing);
    }
}
