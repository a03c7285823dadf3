package garvilix.backgroundvideorecorder.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import garvilix.backgroundvideorecorder.Model.RecordedVideoModel;
import garvilix.backgroundvideorecorder.Other_Class.Glob;
import garvilix.backgroundvideorecorder.R;
import garvilix.backgroundvideorecorder.activities.MainActivity;
import garvilix.backgroundvideorecorder.activities.PlayVideoFromMyCreationActivity;
import io.karim.MaterialTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordedFragmentTest {
    private File dir;
    private MainActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        // Glob.fileList is shared app-wide and lives on between tests in one sandbox.
        Glob.fileList.clear();
        dir = new File(Environment.getExternalStorageDirectory(), "Background Video Recorder");
        new File(dir, "nested").mkdirs();
    }

    private void openTab(String... names) throws Exception {
        for (String name : names) {
            new File(dir, name).createNewFile();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MaterialTabs) activity.findViewById(R.id.tabs)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid = (GridView) activity.findViewById(R.id.gvRecordedVideo);
    }

    private ArrayList<String> listed() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(new File(((RecordedVideoModel) grid.getAdapter().getItem(i)).strVideoName).getName());
        }
        names.sort(null);
        return names;
    }

    private void longPress(int position) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    private void tapButton(int index) {
        ViewGroup button = (ViewGroup) activity.findViewById(R.id.button_expandable);
        button.getChildAt(0).performClick();
        button.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheMp4FilesOfTheFolderAndItsSubfolders() throws Exception {
        openTab("a.mp4", "nested/b.mp4", "notes.txt");

        assertEquals(Arrays.asList("a.mp4", "b.mp4"), listed());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvMessage).getVisibility());
    }

    @Test
    public void showsItsMessageWhenThereIsNoVideo() throws Exception {
        openTab("notes.txt");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMessage).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void aTapPlaysTheVideo() throws Exception {
        openTab("a.mp4");
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        String path = new File(dir, "a.mp4").getPath();
        assertEquals(PlayVideoFromMyCreationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("video_path"));
        PlayVideoFromMyCreationActivity player = Robolectric.buildActivity(PlayVideoFromMyCreationActivity.class, intent).setup().get();
        assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void aLongPressThenAConfirmedDeleteRemovesTheSelectedFiles() throws Exception {
        openTab("a.mp4", "nested/b.mp4");
        assertEquals(View.GONE, activity.findViewById(R.id.button_expandable).getVisibility());
        longPress(0);
        File first = new File(((RecordedVideoModel) grid.getAdapter().getItem(0)).strVideoName);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_expandable).getVisibility());

        tapButton(1);
        assertTrue(first.exists());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void shareSendsTheSelectedFiles() throws Exception {
        openTab("a.mp4", "nested/b.mp4");
        longPress(0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        tapButton(2);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, intent.getAction());
        ArrayList<Uri> files = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertTrue(files.contains(Uri.fromFile(new File(dir, "a.mp4"))));
        assertTrue(files.contains(Uri.fromFile(new File(dir, "nested/b.mp4"))));
    }

    @Test
    public void deleteOrShareWithNothingSelectedShowsItsMessage() throws Exception {
        openTab("a.mp4");
        longPress(0);
        longPress(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        tapButton(1);
        assertEquals("Please Select Atleast one Video", ShadowToast.getTextOfLatestToast());
        tapButton(2);
        assertEquals("Please Select Atleast one video to share", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "a.mp4").exists());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
