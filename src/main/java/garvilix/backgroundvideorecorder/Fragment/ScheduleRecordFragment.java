/*
 * Lets the user choose a start date and time, a recording length in minutes and a front or back
 * camera, then registers a one-shot wake-up alarm that broadcasts those choices to MyReceiver. The
 * picker callbacks onDateSet and onTimeSet edit the shared scheduleCalendar in place and refresh
 * its labels. The slider dialog changes currentDuration and the camera button flips
 * currentCameraType. When Save is pressed, saveRecord reads all three values. An interstitial ad
 * is created and loaded when the view is built, and shown on resume if loading has finished.
 */
package garvilix.backgroundvideorecorder.Fragment;

import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.Slider;
import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import garvilix.backgroundvideorecorder.R;
import garvilix.backgroundvideorecorder.Service.CameraHandler;
import garvilix.backgroundvideorecorder.Service.MyReceiver;
import garvilix.backgroundvideorecorder.Utils.Keys;
import garvilix.backgroundvideorecorder.Utils.Utils;

/**
 * Registers itself as the click listener for all six buttons and as the callback for both picker
 * dialogs, so onClick switches on the clicked view's id.
 */
public class ScheduleRecordFragment extends Fragment implements
        View.OnClickListener,
        TimePickerDialog.OnTimeSetListener,
        DatePickerDialog.OnDateSetListener {
    public static final String TAG = "ScheduleRecordFragment";
    View timePickerBtn;
    View datePickerBtn;
    View durationPickerBtn;
    View saveBtn;
    View switchCameraBtn;
    View historyBtn;

    TextView minuteTv;
    TextView cameraTypeTv;

    TextView timeTv_01;
    TextView timeTv_02;
    TextView dateTv_01;
    TextView dateTv_02;
    /**
     * Holds the chosen start moment. It starts at now plus one minute, because bindTime adds the
     * minute at start-up. The pickers change it, and saveRecord zeroes its seconds.
     */
    private GregorianCalendar scheduleCalendar;
    /**
     * Recording length in minutes, loaded from preferences and changed by the slider dialog; it is
     * sent as the duration_key extra.
     */
    private int currentDuration;
    /**
     * A Camera.CameraInfo facing constant, front or back, sent as the camera_type extra.
     */
    private int currentCameraType;
    /**
     * Created and loading from onViewCreated, and reloaded after each close so that a ready ad can
     * be shown on a later onResume.
     */
    private InterstitialAd mInterstitialAdMob;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_schedule_record, container, false);
    }

    /**
     * Builds the ad object and its listener but neither loads nor shows it. The close handler
     * reloads through mInterstitialAdMob, so the caller must store the result in that field before
     * loadAdmobAd runs.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getContext());
// set the ad unit ID
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }

        });
        return interstitialAd;
    }

    /**
     * Needs mInterstitialAdMob to be non-null, which onViewCreated ensures by assigning it first.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * If loading has not finished, for example on an onResume that comes right after creation,
     * nothing is shown and nothing is queued for later.
     */
    private void showAdmobInterstitial() {
        // Show the ad if it's ready
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        showAdmobInterstitial();
    }

    /**
     * Order matters here. The calendar must exist before bindView, because bindView formats it.
     * bindView must run before initValue, which writes into the TextViews that bindView looks up.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        // Starts from the current moment; the bindTime call inside bindView then moves it one
        // minute ahead.
        scheduleCalendar = (GregorianCalendar) GregorianCalendar.getInstance();
        bindView();
        initValue();
    }

    private void initValue() {
        // The duration is stored under Keys.SELECT_VIDEO_DURATION. If it is absent, the integer
        // resource default is used. Values changed in the slider dialog are never written back here.
        currentDuration = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt(
                Keys.SELECT_VIDEO_DURATION,
                getResources().getInteger(R.integer.default_duration)
        );
        minuteTv.setText(currentDuration + "");
        // The saved camera id picks the label; any value other than the front constant is shown as
        // back.
        currentCameraType = CameraHandler.getCamIdFromPref(getActivity());
        if (currentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraTypeTv.setText(R.string.front);
        } else {
            cameraTypeTv.setText(R.string.back);
        }
    }

    /**
     * Every lookup goes through getView, so this must run after onCreateView has returned the
     * inflated layout.
     */
    private void bindView() {
        timeTv_01 = (TextView) findViewById(R.id.timeTv_01);
        timeTv_02 = (TextView) findViewById(R.id.timeTv_02);
        dateTv_01 = (TextView) findViewById(R.id.dateTv_01);
        dateTv_02 = (TextView) findViewById(R.id.dateTv_02);
        minuteTv = (TextView) findViewById(R.id.minuteTv);
        cameraTypeTv = (TextView) findViewById(R.id.cameraTypeTv);
        timePickerBtn = findViewById(R.id.time_picker_btn);
        datePickerBtn = findViewById(R.id.date_picker_btn);
        durationPickerBtn = findViewById(R.id.duration_piker_btn);
        switchCameraBtn = findViewById(R.id.switch_camera_btn);
        saveBtn = findViewById(R.id.save_btn);
        historyBtn = findViewById(R.id.history_btn);

        bindTime(scheduleCalendar);
        bindDate(scheduleCalendar);

        timePickerBtn.setOnClickListener(this);
        datePickerBtn.setOnClickListener(this);
        durationPickerBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        historyBtn.setOnClickListener(this);
        switchCameraBtn.setOnClickListener(this);
    }

    /**
     * Start-up overload: it moves the given calendar forward one minute before formatting it.
     */
    private void bindTime(Calendar calendar) {
        bindTime(calendar, false);
    }

    private void bindTime(Calendar scheduleCalendar, boolean fromPicker) {
        if (!fromPicker)
            // add an minute to schedulecalendar if it is not from picker
            // to require user pick time atleast 1 minute ahead schedule time
            scheduleCalendar.add(Calendar.MINUTE, 1);
        // HOUR is the 12-hour field from 0 to 11, so 13:05 reads 1 with PM and is shown as 1:05
        // PM.
        int hour = scheduleCalendar.get(Calendar.HOUR);
        // 12-hour clock shows 12 instead of 0
        if (hour == 0)
            hour = 12;
        int minute = scheduleCalendar.get(Calendar.MINUTE);
        String am_pm = scheduleCalendar.getDisplayName(Calendar.AM_PM,
                Calendar.LONG,
                Locale.US);

        // Pads single-digit minutes, so a minute of 7 becomes 07 and the label reads like 9:07.
        String minuteStr = (minute < 10) ? "0" + minute : minute + "";
        timeTv_01.setText(hour + ":" + minuteStr);
        timeTv_02.setText(am_pm.toUpperCase());
    }

    /**
     * The first label gets the default locale's short month name, and the second gets the day, a
     * comma and a space, then the year; the AM/PM text in bindTime uses US English instead.
     */
    private void bindDate(Calendar calendar) {
        String month = calendar.getDisplayName(
                Calendar.MONTH,
                Calendar.SHORT,
                Locale.getDefault());
        int year = calendar.get(Calendar.YEAR);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        dateTv_01.setText(month);
        dateTv_02.setText(day + ", " + year);
    }

    /**
     * Fails with a NullPointerException if called before the fragment's view exists or after it is
     * destroyed, because getView then returns null.
     */
    private View findViewById(int resId) {
        return getView().findViewById(resId);
    }

    /**
     * Runs the Utils pulse animator with the values 0.85, 1.1 and 400 after a 180 ms delay, to
     * mark a value that just changed.
     */
    private void animateView(View view) {
        ObjectAnimator pulse = Utils.getPulseAnimator(view, 0.85f, 1.1f, 400);
        pulse.setStartDelay(180);
        pulse.start();
    }

    /**
     * Changes only the pending choice. The preference read in initValue is not updated, so a new
     * fragment starts again from the saved camera.
     */
    private void toggleCameraType() {
        if (currentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            cameraTypeTv.setText(R.string.back);
            currentCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            cameraTypeTv.setText(R.string.front);
            currentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        animateView(cameraTypeTv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.time_picker_btn:
                // The dialog opens at now plus one minute, matching the start-up default, and not
                // at the time already chosen.
                Calendar currentCalendar = GregorianCalendar.getInstance();
                currentCalendar.add(Calendar.MINUTE, 1);
                // False means the picker shows a 12-hour clock with AM/PM.
                boolean is24hFormat = false;
                TimePickerDialog timePickerDialog = TimePickerDialog
                        .newInstance(this,
                                currentCalendar.get(Calendar.HOUR_OF_DAY),
                                currentCalendar.get(Calendar.MINUTE),
                                is24hFormat);
                timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Log.d("TimePicker", "Dialog was cancelled");
                    }
                });
                timePickerDialog.show(getActivity().getFragmentManager(),
                        "Timepickerdialog");
                break;
            case R.id.date_picker_btn:
                Calendar currentCal = GregorianCalendar.getInstance();
                DatePickerDialog datePickerDialog = DatePickerDialog
                        .newInstance(this,
                                currentCal.get(Calendar.YEAR),
                                currentCal.get(Calendar.MONTH),
                                currentCal.get(Calendar.DAY_OF_MONTH));

                // Days before today cannot be picked. The time picker sets no minimum, so an
                // earlier time today can still be chosen.
                datePickerDialog.setMinDate(currentCal);
                datePickerDialog.show(getActivity().getFragmentManager(),
                        "Datepickerdialog");
                break;
            case R.id.duration_piker_btn:
                // With cancelable(false), a back press or an outside touch does not close the
                // dialog.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .title(R.string.dialog_01)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .customView(R.layout.slider_layout, false)
                        .cancelable(false);
                final MaterialDialog timeSlider = builder.build();

                // The slider's maximum comes from Utils.initMaxDurationSlider and its minimum from
                // the min_duration resource, and it starts at currentDuration.
                final Slider slider = (Slider) timeSlider.findViewById(R.id.slider);
                final TextView numberIndicator = (TextView) timeSlider.findViewById(R.id.number_indicator);
                numberIndicator.setText(currentDuration + " " + getString(R.string.minute));
                Utils.initMaxDurationSlider(slider);
                slider.setMin(getResources().getInteger(R.integer.min_duration));
                slider.setValue(currentDuration);
                slider.setOnValueChangedListener(new Slider.OnValueChangedListener() {
                    @Override
                    public void onValueChanged(int value) {
                        numberIndicator.setText(value + " " + getString(R.string.minute));
                    }
                });

                // Only the positive button commits the slider value; Cancel leaves currentDuration
                // and minuteTv unchanged.
                timeSlider.getActionButton(DialogAction.POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                currentDuration = slider.getValue();
                                minuteTv.setText(slider.getValue() + "");
                                timeSlider.dismiss();
                                animateView(findViewById(R.id.duration_group));
                            }
                        });

                timeSlider.show();
                break;
            case R.id.save_btn:
                // The snackbar formats scheduleCalendar after saveRecord has zeroed its seconds,
                // so it shows the exact alarm moment.
                saveRecord();
                new SnackBar(
                        getActivity(),
                        "Schedule record will be started at " + SimpleDateFormat.getInstance().format(scheduleCalendar.getTime()),
                        "Dimiss", null).show();
                break;
            case R.id.switch_camera_btn:
                toggleCameraType();
                break;
        }
    }

    /**
     * Captures the calendar, duration and camera as they are when Save is pressed. Pressing Save
     * twice registers two alarms for the same moment, because each press uses a new request code.
     */
    private void saveRecord() {
        // Makes the alarm fire at the start of the chosen minute: a pick of 9:07 fires at 9:07:00,
        // not at whatever second the fragment was opened.
        scheduleCalendar.set(Calendar.SECOND, 0);
        AlarmManager alarmManager = (AlarmManager)
                getActivity()
                        .getSystemService(Context.ALARM_SERVICE);

        Intent mIntent = new Intent(getActivity(), MyReceiver.class);

        Bundle bundle = new Bundle();
        // The extra keys are plain string literals rather than Keys constants, so the receiving
        // side must use the same spellings.
        bundle.putInt("duration_key", currentDuration);
        bundle.putInt("camera_type", currentCameraType);
        mIntent.putExtras(bundle);

        // each schedule gets its own request code so earlier alarms are kept
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The counter starts at 1 when unset. It is bumped with apply, which writes
        // asynchronously.
        int numSchedule = pref.getInt(Keys.NUM_RECORD_SCHEDULE, 1);
        // Since the request code is new each time, FLAG_UPDATE_CURRENT only matters when a pending
        // intent with that code already exists, in which case its extras are replaced.
        PendingIntent broadcast = PendingIntent.getBroadcast(
                getActivity(), numSchedule, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        pref.edit().putInt(Keys.NUM_RECORD_SCHEDULE, numSchedule + 1).apply();

        // RTC_WAKEUP uses wall-clock time and wakes the device. A time already in the past fires
        // right away.
        alarmManager.set(AlarmManager.RTC_WAKEUP, scheduleCalendar.getTimeInMillis(), broadcast);

        Log.d(TAG,
                "Alarm record at " + scheduleCalendar.toString()
                        + "\nduration = " + currentDuration);

    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // Changes only the year, month and day, so an hour and minute already picked are kept.
        // monthOfYear is 0-based, like Calendar.MONTH.
        scheduleCalendar.set(year, monthOfYear, dayOfMonth);
        bindDate(scheduleCalendar);
        animateView(findViewById(R.id.date_group));
    }

    @Override
    public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
        // The picker's second value is ignored, and saveRecord zeroes SECOND anyway.
        scheduleCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        scheduleCalendar.set(Calendar.MINUTE, minute);
        // Passing true keeps the picked minute instead of adding one.
        bindTime(scheduleCalendar, true);
        animateView(findViewById(R.id.time_group));
    }
}
