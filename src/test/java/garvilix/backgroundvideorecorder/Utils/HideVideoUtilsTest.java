package garvilix.backgroundvideorecorder.Utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import garvilix.backgroundvideorecorder.DataLoader;
import garvilix.backgroundvideorecorder.Device;
import garvilix.backgroundvideorecorder.R;
import garvilix.backgroundvideorecorder.Service.CameraHandler;
import garvilix.backgroundvideorecorder.activities.MainActivity;
import garvilix.backgroundvideorecorder.grid.VideoSection;
import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HideVideoUtilsTest {

    private String[] listed(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    private String rows(Context context) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"title", "category", "album", "tags"}, null, null, "title");
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(cursor.getString(0)).append('|').append(cursor.getString(1)).append('|')
                    .append(cursor.getString(2)).append('|').append(cursor.getString(3)).append(';');
        }
        cursor.close();
        return rows.toString();
    }

    @Test
    public void hideMarksTheFilesAndDropsTheirRowsAndUnhideBringsThemBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Keys.HIDE_VIDEO, true).commit();
        File dir = Utils.getAppDir(context);
        File a = new File(dir, "a.mp4");
        File b = new File(dir, "b.mp4");
        a.createNewFile();
        b.createNewFile();
        a.setLastModified(new GregorianCalendar(2026, 2, 1).getTimeInMillis());
        b.setLastModified(new GregorianCalendar(2026, 5, 1).getTimeInMillis());
        HideVideoUtils.reAddFileToLibrary(a, context, "Instant");
        HideVideoUtils.reAddFileToLibrary(b, context, "Schedule");
        String library = "a|Instant|Background Video Recorder|2;b|Schedule|Background Video Recorder|5;";
        assertEquals(library, rows(context));

        HideVideoUtils.hide(context);

        assertEquals(Arrays.asList("a@secret@I.mp4", "b@secret@S.mp4"), Arrays.asList(listed(dir)));
        assertEquals("", rows(context));
        assertEquals("Instant", HideVideoUtils.getCategoryFromEncodedName(context, "a@secret@I.mp4"));
        assertEquals("Schedule", HideVideoUtils.getCategoryFromEncodedName(context, "b@secret@S.mp4"));

        HideVideoUtils.unHideVideoFromGallery(context);

        assertEquals(Arrays.asList("a.mp4", "b.mp4"), Arrays.asList(listed(dir)));
        assertEquals(library, rows(context));
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"date_added"}, "title = 'a'", null, null);
        cursor.moveToFirst();
        assertEquals(a.lastModified() / 1000, cursor.getLong(0));
        cursor.close();
    }

    @Test
    public void aRecordingFiledWithHidingOffIsHiddenListedAndBroughtBack() throws Exception {
        CameraHandler.isRecording = false;
        Device device = new Device(2000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        device.run();
        activity.findViewById(R.id.record_img).performClick();
        device.run();
        activity.findViewById(R.id.record_img).performClick();
        device.run();
        File dir = Utils.getAppDir(activity);
        String recording = dir.list()[0];
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(Keys.HIDE_VIDEO, true).commit();

        HideVideoUtils.hide(activity);

        String name = Utils.normalizeFileName(recording);
        assertEquals(Arrays.asList(name + "@secret@I.mp4"), Arrays.asList(listed(dir)));
        assertEquals("", rows(activity));
        final List<String> tiles = new ArrayList<>();
        DataLoader loader = new DataLoader(activity, false);
        loader.setOnLoadFinish(new DataLoader.OnLoadFinishListener() {
            @Override
            public void onLoadFinish(List<VideoSection> videoSections) {
                for (VideoSection section : videoSections) {
                    for (VideoSection.VideoTile tile : section.getTiles()) {
                        tiles.add(section.getHeader().title + ": " + tile.title);
                    }
                }
            }
        });
        loader.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Instant: " + name), tiles);

        // hiding is turned off, and a fresh recording that is not hidden lies beside
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(Keys.HIDE_VIDEO, false).commit();
        new File(dir, "fresh.mp4").createNewFile();
        HideVideoUtils.unHideVideoFromGallery(activity);

        assertEquals(Arrays.asList(recording, "fresh.mp4"), Arrays.asList(listed(dir)));
        assertTrue(rows(activity), rows(activity).startsWith(recording + "|Instant|Background Video Recorder|"));
    }
}
