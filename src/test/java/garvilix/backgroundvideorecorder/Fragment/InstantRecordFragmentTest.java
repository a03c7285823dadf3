package garvilix.backgroundvideorecorder.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import garvilix.backgroundvideorecorder.Device;
import garvilix.backgroundvideorecorder.R;
import garvilix.backgroundvideorecorder.Service.CameraHandler;
import garvilix.backgroundvideorecorder.Service.RecordingService;
import garvilix.backgroundvideorecorder.Utils.Keys;
import garvilix.backgroundvideorecorder.Utils.Utils;
import garvilix.backgroundvideorecorder.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstantRecordFragmentTest {
    private Device device;
    private MainActivity activity;

    @Before
    public void setUp() {
        CameraHandler.isRecording = false;
    }

    private void open(int freeMegabytes) {
        device = new Device(freeMegabytes);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        device.run();
    }

    private void tapRecord() {
        activity.findViewById(R.id.record_img).performClick();
        device.run();
    }

    private int image() {
        return shadowOf(((ImageView) activity.findViewById(R.id.record_img)).getDrawable()).getCreatedFromResId();
    }

    /** Message 3, answered to a receiver of the test's own. */
    private int state() {
        final int[] state = {0};
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                state[0] = intent.getIntExtra("msg_key", 0);
            }
        }, new IntentFilter("state"));
        Utils.sendMessage(activity, 3, "state");
        device.run();
        return state[0];
    }

    private String rows() {
        Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.CATEGORY}, null, null, null);
        String rows = "";
        while (cursor.moveToNext()) {
            rows += new File(cursor.getString(0)).getParent() + "|" + cursor.getString(1) + ";";
        }
        cursor.close();
        return rows;
    }

    private String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    @Test
    public void aTapRecordsAndASecondTapStopsAndFilesTheRecording() {
        open(2000);
        assertEquals(R.drawable.start_recording, image());
        assertEquals(2, state());

        tapRecord();
        assertEquals(R.drawable.stop_recording, image());
        TextView time = (TextView) activity.findViewById(R.id.description);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("0:00", time.getText().toString());
        assertEquals(1, state());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        tapRecord();
        assertEquals(R.drawable.start_recording, image());
        assertEquals(View.INVISIBLE, time.getVisibility());
        assertEquals(2, state());
        assertEquals(Utils.getAppDir(activity) + "|Instant;", rows());
        assertEquals(1, Utils.getAppDir(activity).list().length);
    }

    @Test
    public void withHidingOnTheRecordingIsMarkedAndLeftOutOfTheLibrary() {
        open(2000);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(Keys.HIDE_VIDEO, true).commit();
        tapRecord();
        tapRecord();

        assertEquals("", rows());
        String[] files = Utils.getAppDir(activity).list();
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].matches("Instant_.*@secret@I\\.mp4"));
    }

    @Test
    public void lowStorageShowsItsDialogAndDoesNotRecord() {
        open((int) RecordingService.MIN_FREE_SPACE_MB - 1);
        tapRecord();

        assertEquals("Not enough free space storage for recording", dialogText());
        assertEquals(R.drawable.start_recording, image());
        assertEquals(2, state());
        assertEquals(0, Utils.getAppDir(activity).list().length);
    }

    @Test
    public void aCameraThatFailsToOpenShowsItsDialog() {
        open(2000);
        ShadowCamera.clearCameraInfo();
        tapRecord();

        assertEquals(activity.getString(R.string.dialog_05), dialogText());
        assertEquals(R.drawable.start_recording, image());
        assertEquals(2, state());

        // the service's -1 status
        activity.sendBroadcast(new Intent(activity.getPackageName()).putExtra("msg_key", -1));
        device.run();
        assertEquals(activity.getString(R.string.dialog_04), dialogText());
    }
}
