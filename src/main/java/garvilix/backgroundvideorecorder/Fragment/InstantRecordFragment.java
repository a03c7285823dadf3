/*
 * Drives one record button that starts and stops recording by sending messages to a recording
 * service, and reflects the service's replies on screen. A tap sends code 0 and disables the
 * button. A broadcast receiver, active only between onStart and onStop, reads the status code,
 * switches the rotation, timer and error dialogs, and enables the button again. While recording,
 * run reposts itself every second to show the time since CameraHandler.currentMili. An
 * interstitial ad is built and loaded with the view and shown at certain points once it has
 * loaded.
 */
package garvilix.backgroundvideorecorder.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import garvilix.backgroundvideorecorder.R;
import garvilix.backgroundvideorecorder.Service.CameraHandler;
import garvilix.backgroundvideorecorder.Utils.Keys;
import garvilix.backgroundvideorecorder.Utils.Utils;

public class InstantRecordFragment extends Fragment implements View.OnClickListener, Runnable {

    public static final String TAG = InstantRecordFragment.class.getSimpleName();
    /**
     * Status code sent when storage is too low; the other codes are matched as literals in the
     * receiver.
     */
    public static final int ERROR_FREE_STORAGE = -3;
    ImageView recordImg;
    TextView descriptionView;
    /**
     * Guards against posting the runnable twice, which would update the timer twice a second.
     */
    boolean isDisplayingTimer = false;
    Handler mHandler;
    public InterstitialAd mInterstitialAdMob;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // A missing extra reads as 0, which is no status, so the -1 error case below is
                // still reached.
                int intData = intent.getIntExtra("msg_key", 0);

                // Only non-zero codes are handled; a code with no case below is ignored.
                if (intData != 0) {
                    // Status codes broadcast by the recording service
                    switch (intent.getIntExtra("msg_key", 0)) {
                        // Codes -1 and -2 both reset the button to its idle image, stop the timer
                        // and show an error, differing only in the message; every case ends by
                        // re-enabling the button that onClick disabled.
                        case -1: {
                            stopSpin();
                            Utils.showDialog(getActivity(), getString(R.string.error), getString(R.string.dialog_04));
                            recordImg.setClickable(true);
                            break;
                        }
                        case -2: {
                            stopSpin();
                            Utils.showDialog(getActivity(), getString(R.string.error), getString(R.string.dialog_05));
                            recordImg.setClickable(true);
                            break;
                        }
                        // Code 1 puts the screen in its recording state: the button image changes
                        // and rotates, the timer starts and a loaded ad may be shown.
                        case 1: {
                            startSpin();
                            displayTimer();
                            recordImg.setClickable(true);
                            break;
                        }
                        case 2: {
                            stopSpin();
                            dismissTimer();
                            recordImg.setClickable(true);
                            break;
                        }
                        case ERROR_FREE_STORAGE: {
                            stopSpin();
                            Utils.showDialog(getActivity(), getString(R.string.error), "Not enough free space storage for recording");
                            recordImg.setClickable(true);
                            break;
                        }

                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_instant_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        recordImg = (ImageView) view.findViewById(R.id.record_img);
        recordImg.setOnClickListener(this);

        descriptionView = (TextView) view.findViewById(R.id.description);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the receiver active only while the
        // fragment is started.
        getActivity().registerReceiver(mReceiver, new IntentFilter(getActivity().getPackageName()));
        // Code 3 is sent only after the receiver is registered, so a reply to it can be received.
        Utils.sendMessage(getActivity(), 3, getActivity().getPackageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        showAdmobInterstitial();

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // The default here is -1, unlike the receiver's 0, so a launch intent carrying code 0
            // is forwarded as well.
            int intData = intent.getIntExtra("msg_key", -1);

            if (intData != -1) {
                Log.d(TAG, "sending msg = " + intData);
                Utils.sendMessage(getActivity(), intData, getActivity().getPackageName());
            }
            // Clearing the intent stops the same code from being sent again on the next resume.
            getActivity().setIntent(null);
        }
        // If the recording flag is still set when the screen returns, the timer is restarted,
        // since onStop dismissed it.
        if (CameraHandler.isRecording) {
            displayTimer();
        }

    }

    private void displayTimer() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        descriptionView.setVisibility(View.VISIBLE);
        if (isDisplayingTimer == false) {
            mHandler.post(this);
        }
        isDisplayingTimer = true;
    }

    private void dismissTimer() {
        if (mHandler != null) {
            // Removing the callbacks stops the once-a-second repost; the handler is dropped and
            // displayTimer creates a new one.
            mHandler.removeCallbacks(this);
            mHandler = null;
        }
        descriptionView.setVisibility(View.INVISIBLE);
        isDisplayingTimer = false;
        // The field starts with an unstarted animation, so cancel can be called even before
        // performRotation has run.
        animation.cancel();
    }


    @Override
    public void run() {
        // currentMili is read under CameraHandler.objLock; e.g. if it was set 65,000 ms ago,
        // normalizeTime receives 65000.
        synchronized (CameraHandler.objLock) {
            descriptionView.setText(Utils.normalizeTime((System.currentTimeMillis() - CameraHandler.currentMili)));
            // Reposting itself with a 1000 ms delay keeps the timer ticking until dismissTimer
            // removes the callbacks.
            mHandler.postDelayed(this, 1000);
        }
    }

    private void stopSpin() {
        recordImg.setImageResource(R.drawable.start_recording);
        dismissTimer();
    }

    private void startSpin() {
        recordImg.setImageResource(R.drawable.stop_recording);
        performRotation(recordImg);
        showAdmobInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds the interstitial without loading or showing it; its listener requests a fresh ad each
     * time one is closed, so another can be ready for the next show call.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAdMob.loadAd(adRequest);
    }

    public void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer is stopped before unregistering, so no repost runs while the fragment is
        // stopped.
        dismissTimer();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_img: {
                showAdmobInterstitial();
                // Message 0 toggles recording in the service
                Utils.sendMessage(getActivity(), 0, getActivity().getPackageName());
                // The button stays unclickable until the receiver gets a status code back.
                v.setClickable(false);

                // If the recording flag is set at tap time, the first such tap clears FIRST_STOP;
                // later ones leave it unchanged.
                if (CameraHandler.isRecording) {

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    if (preferences.getBoolean(Keys.FIRST_STOP, true)) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean(Keys.FIRST_STOP, false);
                        editor.apply();
                        editor.commit();
                    }
                }
                break;
            }

        }

    }

    RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);


    private void performRotation(View view) {
        animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 3000 ms, restarting from 0 without end until dismissTimer cancels
        // it.
        animation.setDuration(3000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);                          //Repeat animation infinitely
        view.startAnimation(animation);
    }

}
