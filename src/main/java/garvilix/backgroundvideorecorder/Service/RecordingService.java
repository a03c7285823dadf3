package garvilix.backgroundvideorecorder.Service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import garvilix.backgroundvideorecorder.Fragment.InstantRecordFragment;
import garvilix.backgroundvideorecorder.R;
import garvilix.backgroundvideorecorder.Utils.Keys;
import garvilix.backgroundvideorecorder.Utils.Utils;

/**
 * Records in the background. "msg_key" 0 starts or stops an instant recording and 3 asks for the
 * state; the answer goes to the PendingIntent under Keys.RECEIVER_KEY as "msg_key": 1 recording,
 * 2 stopped, -2 camera or recorder failed, -3 not enough free storage. Started by MyReceiver with
 * "duration_key" and "camera_type", it records a schedule for that many minutes.
 */
public class RecordingService extends Service {
    /** No recording starts with less free storage than this, in megabytes. */
    public static final long MIN_FREE_SPACE_MB = 50;

    private final Handler mHandler = new Handler();
    private CameraHandler cameraHandler;
    private final Runnable stopSchedule = new Runnable() {
        @Override
        public void run() {
            stopRecording(null);
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            PendingIntent receiver = intent.getParcelableExtra(Keys.RECEIVER_KEY);
            if (intent.hasExtra("duration_key")) {
                if (!CameraHandler.isRecording && startRecording(intent.getIntExtra("camera_type",
                        CameraHandler.getCamIdFromPref(this)), getString(R.string.schedule_folder_name), null)) {
                    mHandler.postDelayed(stopSchedule, intent.getIntExtra("duration_key", 0) * 60000L);
                }
            } else if (intent.getIntExtra("msg_key", -1) == 0) {
                if (CameraHandler.isRecording) {
                    stopRecording(receiver);
                } else {
                    startRecording(CameraHandler.getCamIdFromPref(this), getString(R.string.instant_folder_name), receiver);
                }
            } else if (intent.getIntExtra("msg_key", -1) == 3) {
                answer(receiver, CameraHandler.isRecording ? 1 : 2);
            }
        }
        if (!CameraHandler.isRecording) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private boolean startRecording(int facing, String category, PendingIntent receiver) {
        if (Utils.getAvailableSpaceInMB() < MIN_FREE_SPACE_MB) {
            answer(receiver, InstantRecordFragment.ERROR_FREE_STORAGE);
            return false;
        }
        cameraHandler = new CameraHandler(this);
        boolean started = cameraHandler.startRecording(facing, category);
        answer(receiver, started ? 1 : -2);
        return started;
    }

    private void stopRecording(PendingIntent receiver) {
        mHandler.removeCallbacks(stopSchedule);
        cameraHandler.stopRecording();
        cameraHandler = null;
        answer(receiver, 2);
    }

    private void answer(PendingIntent receiver, int status) {
        if (receiver == null) {
            return;
        }
        try {
            receiver.send(this, 0, new Intent().putExtra("msg_key", status));
        } catch (PendingIntent.CanceledException e) {
            // the screen that asked is gone
        }
    }
}
