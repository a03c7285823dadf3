/*
 * Lists the recorded videos in the app's folder on external storage in a grid and lets the user
 * play, select, share or delete them. An AsyncTask scans the folder behind a progress dialog, then
 * binds the list to the grid adapter. A tap plays a video unless multi-select is on; a long press
 * turns it on and marks an item, and the expandable button then deletes, shares or clears the
 * selection. Selected positions live in a static list that the grid adapter reads while drawing
 * rows, so it is recreated with each new view and on destroy.
 */
package garvilix.backgroundvideorecorder.Fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fangxu.allangleexpandablebutton.AllAngleExpandableButton;
import com.fangxu.allangleexpandablebutton.ButtonData;
import com.fangxu.allangleexpandablebutton.ButtonEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import garvilix.backgroundvideorecorder.Adapter.RecordedVideoAdapter;
import garvilix.backgroundvideorecorder.Model.RecordedVideoModel;
import garvilix.backgroundvideorecorder.Other_Class.Glob;
import garvilix.backgroundvideorecorder.R;
import garvilix.backgroundvideorecorder.activities.PlayVideoFromMyCreationActivity;

public class RecordedFragment extends Fragment {

    private GridView gvRecordedVideo;
    private View rootView;
    private TextView tvMessage;
    private AllAngleExpandableButton button;
    private ArrayList<RecordedVideoModel> videoList;
    private RecordedVideoAdapter videoListAdapter;
    /**
     * Decides whether a tap toggles selection or opens the player; a long press sets it, and close
     * or delete clears it.
     */
    private boolean blnIsMultiSelectOn = false;
    /**
     * Holds positions into videoList, not file paths, so they are only valid until the list is
     * refilled; delete clears both together.
     */
    public static ArrayList<Integer> selectedImagePosition;
    private InterstitialAd mInterstitialAdMob;

    /**
     * Builds the interstitial with its own ad unit; after each close the listener requests a new
     * ad, so one may be ready at the next resume.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.AdMob_InterstitialAd));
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

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows an ad on every resume once one has loaded; before that nothing happens.
        showAdmobInterstitial();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recorded, container, false);

        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        // Created before any adapter exists, since the adapter reads this list for every row.
        selectedImagePosition = new ArrayList<>();

        bindView(rootView);
        // Scanning runs off the main thread; the adapter is only set in onPostExecute.
        new AsyncTaskRunner().execute();

        return rootView;
    }


    private void setListener(AllAngleExpandableButton button) {
        button.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onButtonClicked(int index) {
                // Indexes follow the order of buttonDatas in bindView: 1 is delete, 2 share and 3
                // close; index 0, the more icon, has no case.
                switch (index) {
                    case 1:
                        // Deleting asks for confirmation first; with nothing selected only a toast
                        // is shown.
                        if (selectedImagePosition.size() > 0) {
                            deleteDialog(getActivity());
                        } else {
                            Toast.makeText(getActivity(), "Please Select Atleast one Video", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        if (selectedImagePosition.size() > 0) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some files.");
                            shareIntent.setType("video/*");
                            ArrayList<Uri> files = new ArrayList<Uri>();
                            ArrayList<String> filesPath = new ArrayList<String>();

                            // Maps each selected position to its path, e.g. a selection of [2, 0]
                            // yields the paths of the third and first videos, in that order.
                            for (int i = 0; i < selectedImagePosition.size(); i++) {
                                filesPath.add(videoList.get(selectedImagePosition.get(i)).strVideoName);
                            }

                            for (String path : filesPath) {
                                File file = new File(path);
                                // Each file is passed as a file URI in EXTRA_STREAM to whichever
                                // activity handles the send.
                                Uri uri = Uri.fromFile(file);
                                files.add(uri);
                            }
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                            startActivity(shareIntent);
                        } else {
                            Toast.makeText(getActivity(), "Please Select Atleast one video to share", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        // Close drops the selection and redraws so every check mark is hidden, and
                        // taps play videos again.
                        selectedImagePosition.clear();
                        videoListAdapter.notifyDataSetChanged();
                        blnIsMultiSelectOn = false;
                        break;
                }
            }

            @Override
            public void onExpand() {
            }

            @Override
            public void onCollapse() {
            }
        });
    }

    private void deleteDialog(final FragmentActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Confirmation !!!");
        builder.setMessage("Are you sure you want to delete these files ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean deleted = true;
                // Every selected file is tried even after a failure; the flag only records whether
                // all succeeded, e.g. true, false, true gives false.
                for (int i = 0; i < selectedImagePosition.size(); i++) {
                    File deleteImage = new File(videoList.get(selectedImagePosition.get(i)).strVideoName);
                    deleted &= deleteImage.delete();
                }
                // The stored positions are meaningless once files are gone, so the list and the
                // selection are both emptied before the rescan.
                videoList.clear();
                selectedImagePosition.clear();
                // Refill the list the adapter is bound to: videoList is Glob.fileList itself, which
                // getfile fills, so adding its result again would list every file twice
                Glob.getfile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Background Video Recorder/"), "video");
                videoListAdapter.notifyDataSetChanged();
                // The grid and the empty message are swapped to match the refilled list.
                tvMessage.setVisibility(videoList.size() > 0 ? View.GONE : View.VISIBLE);
                gvRecordedVideo.setVisibility(videoList.size() > 0 ? View.VISIBLE : View.GONE);
                Toast.makeText(activity, deleted ? "Files Deleted Successfully" : "Some files could not be deleted", Toast.LENGTH_SHORT).show();
                blnIsMultiSelectOn = false;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.show();
    }

    private void bindView(View rootView) {
        gvRecordedVideo = (GridView) rootView.findViewById(R.id.gvRecordedVideo);
        tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        button = (AllAngleExpandableButton) rootView.findViewById(R.id.button_expandable);

        final List<ButtonData> buttonDatas = new ArrayList<>();
        // Both arrays are indexed together: entry 0 is the main button and entries 1 to 3 match
        // the listener's cases.
        int[] expandableColorArray = {R.color.blue, R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary};
        int[] expandableDrawableArray =
                {R.drawable.more_icon, R.drawable.delete_icon, R.drawable.share_icon, R.drawable.close_icon};
        for (int i = 0; i < expandableColorArray.length; i++) {

            ButtonData buttonData;
            if (i == 0) {
                buttonData = ButtonData.buildIconButton(getActivity(), expandableDrawableArray[i], 10);
            } else {
                buttonData = ButtonData.buildIconButton(getActivity(), expandableDrawableArray[i], 10);
            }
            buttonData.setBackgroundColorId(getActivity(), expandableColorArray[i]);
            buttonDatas.add(buttonData);
        }
        button.setButtonDatas(buttonDatas);
        setListener(button);

        gvRecordedVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With multi-select on, a tap toggles membership and updates the mark on the
                // tapped row directly instead of redrawing the grid.
                if (blnIsMultiSelectOn) {
                    ImageView imageSelected = (ImageView) view.findViewById(R.id.ivSelected);
                    if (selectedImagePosition.contains(position)) {
                        // Integer.valueOf makes remove delete the value rather than the element at
                        // that index; e.g. removing position 5 from [5, 2] leaves [2].
                        selectedImagePosition.remove(Integer.valueOf(position));
                        imageSelected.setVisibility(View.GONE);
                    } else {
                        selectedImagePosition.add(position);
                        imageSelected.setVisibility(View.VISIBLE);
                    }
                } else {

                    // Otherwise the video path is handed to the player activity under video_path.
                    getActivity().startActivity(new Intent(getActivity(), PlayVideoFromMyCreationActivity.class).putExtra("video_path", videoList.get(position).strVideoName));

                }

            }
        });

        gvRecordedVideo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int pos, long id) {

                blnIsMultiSelectOn = true;
                View view = getViewByPosition(pos, gvRecordedVideo);
                ImageView imageSelected = (ImageView) view.findViewById(R.id.ivSelected);
                imageSelected.setVisibility(View.VISIBLE);
                // An item that is already selected is not added a second time.
                if (!selectedImagePosition.contains(pos)) {
                    selectedImagePosition.add(pos);
                }
                imageSelected.setVisibility(View.VISIBLE);
                // The long press also reveals the action button.
                button.setVisibility(View.VISIBLE);

                // Returning true consumes the long press, so no click is delivered for it as well.
                return true;
            }
        });
    }


    /**
     * Returns the on-screen row for a position, or a newly built, unattached row when that
     * position is scrolled out of view. E.g. with first visible 4 and 6 children, rows 4 to 9 are
     * on screen: position 7 gives child 3, and position 12 gives a fresh view.
     */
    public View getViewByPosition(int pos, GridView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            // A row built here is not shown, so changes made to it only appear once the grid
            // redraws that row from the selection list.
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list is set before the dialog opens, so videoList is not null while the scan
            // runs.
            videoList = new ArrayList<>();
            progress = new ProgressDialog(getActivity());
            progress.setMessage("Loading...");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            videoList.clear();
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The scan result replaces the field; this runs on a worker thread, so nothing here
            // touches views.
            videoList = Glob.getfile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Background Video Recorder/"), "video");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the attachment check, so it closes even when the
            // fragment has left.
            progress.dismiss();
            // A fragment that left its activity while the scan ran has nothing left to fill.
            if (!isAdded()) {
                return;
            }
            // The adapter is bound to the scanned list itself, which deleteDialog later refills in
            // place.
            videoListAdapter = new RecordedVideoAdapter(videoList, getActivity());
            gvRecordedVideo.setAdapter(videoListAdapter);
            if (videoList.size() > 0) {
                tvMessage.setVisibility(View.GONE);
                gvRecordedVideo.setVisibility(View.VISIBLE);
            } else {
                tvMessage.setVisibility(View.VISIBLE);
                gvRecordedVideo.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Both teardown methods reset the same state; the static selection is replaced with an empty
     * list so a later adapter does not see stale positions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoList.clear();
        videoListAdapter = null;
        blnIsMultiSelectOn = false;
        selectedImagePosition = new ArrayList<>();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        videoList.clear();
        videoListAdapter = null;
        blnIsMultiSelectOn = false;
        selectedImagePosition = new ArrayList<>();
    }
}
