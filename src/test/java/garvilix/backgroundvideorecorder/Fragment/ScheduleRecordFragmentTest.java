package garvilix.backgroundvideorecorder.Fragment;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.Slider;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import garvilix.backgroundvideorecorder.Device;
import garvilix.backgroundvideorecorder.R;
import garvilix.backgroundvideorecorder.Service.CameraHandler;
import garvilix.backgroundvideorecorder.Service.MyReceiver;
import garvilix.backgroundvideorecorder.activities.MainActivity;
import io.karim.MaterialTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRecordFragmentTest {
    private MainActivity activity;

    private void openTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MaterialTabs) activity.findViewById(R.id.tabs)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String clock(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        return String.format("%d:%02d", hour, calendar.get(Calendar.MINUTE));
    }

    @Test
    public void showsTheTimeAMinuteAheadAndTheStoredDuration() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("2", 12).commit();
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MINUTE, 1);
        openTab();
        Calendar after = Calendar.getInstance();
        after.add(Calendar.MINUTE, 1);

        assertTrue(text(R.id.timeTv_01).equals(clock(before)) || text(R.id.timeTv_01).equals(clock(after)));
        assertEquals("12", text(R.id.minuteTv));
        assertEquals("Back", text(R.id.cameraTypeTv));
    }

    @Test
    public void theCameraSwitchFlipsFrontAndBack() {
        openTab();
        tap(R.id.switch_camera_btn);
        assertEquals("Front", text(R.id.cameraTypeTv));
        tap(R.id.switch_camera_btn);
        assertEquals("Back", text(R.id.cameraTypeTv));
    }

    @Test
    public void theDurationDialogsOkSetsTheMinutes() {
        openTab();
        tap(R.id.duration_piker_btn);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((Slider) dialog.findViewById(R.id.slider)).setValue(20);
        assertEquals("20 minutes", ((TextView) dialog.findViewById(R.id.number_indicator)).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals("20", text(R.id.minuteTv));
    }

    @Test
    public void thePickersSetTheLabelsAndTheAlarmMinute() {
        openTab();
        tap(R.id.time_picker_btn);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((RadialPickerLayout) picker.findViewById(R.id.mdtp_time_picker)).setTime(new Timepoint(21, 7));
        picker.findViewById(R.id.mdtp_ok).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        tap(R.id.date_picker_btn);
        picker = ShadowDialog.getLatestDialog();
        ((DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog"))
                .onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.mdtp_ok).performClick();
        tap(R.id.save_btn);

        assertEquals("9:07", text(R.id.timeTv_01));
        assertEquals("PM", text(R.id.timeTv_02));
        assertEquals(day.get(Calendar.DAY_OF_MONTH) + ", " + day.get(Calendar.YEAR), text(R.id.dateTv_02));
        day.set(Calendar.HOUR_OF_DAY, 21);
        day.set(Calendar.MINUTE, 7);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(day.getTimeInMillis() / 60000, alarms.peekNextScheduledAlarm().triggerAtTime / 60000);
    }

    @Test
    public void saveSetsAnAlarmForMyReceiverWithANewRequestCodeEachTime() {
        openTab();
        tap(R.id.switch_camera_btn);
        tap(R.id.save_btn);
        tap(R.id.save_btn);

        assertTrue(((Dialog) ShadowDialog.getLatestDialog()).isShowing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(MyReceiver.class.getName(), intent.getComponent().getClassName());
            assertEquals(5, intent.getIntExtra("duration_key", -1));
            assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, intent.getIntExtra("camera_type", -1));
        }
        ShadowPendingIntent first = shadowOf(scheduled.get(0).operation);
        assertNotEquals(first.getRequestCode(), shadowOf(scheduled.get(1).operation).getRequestCode());
    }

    @Test
    public void aSavedScheduleRecordsWithItsCameraForItsMinutesThenStops() {
        CameraHandler.isRecording = false;
        Device device = new Device(2000);
        openTab();
        tap(R.id.switch_camera_btn);
        tap(R.id.save_btn);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        device.run();

        assertTrue(CameraHandler.isRecording);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).minusSeconds(1));
        assertTrue(CameraHandler.isRecording);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(CameraHandler.isRecording);
        Cursor rows = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.CATEGORY}, null, null, null);
        assertTrue(rows.moveToNext());
        assertEquals("Schedule", rows.getString(0));
        assertEquals(1, rows.getCount());
    }
}
