package garvilix.backgroundvideorecorder;

import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import garvilix.backgroundvideorecorder.Utils.Keys;
import garvilix.backgroundvideorecorder.Utils.Utils;
import garvilix.backgroundvideorecorder.grid.VideoSection;
import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Runs the loader as the app does and gives "header: tile, tile" for each section delivered. */
    private List<String> load(boolean byDate) throws Exception {
        final List<String> result = new ArrayList<>();
        DataLoader loader = new DataLoader(context, byDate);
        // as on the 31st of a month
        loader.calendar.set(Calendar.DAY_OF_MONTH, 31);
        loader.setOnLoadFinish(new DataLoader.OnLoadFinishListener() {
            @Override
            public void onLoadFinish(List<VideoSection> videoSections) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                for (VideoSection section : videoSections) {
                    StringBuilder line = new StringBuilder(section.getHeader().title + ":");
                    for (VideoSection.VideoTile tile : section.getTiles()) {
                        line.append(' ').append(tile.title);
                    }
                    result.add(line.toString());
                }
            }
        });
        loader.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private void addRow(String title, String album, int month, String category) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.ALBUM, album);
        values.put(MediaStore.Video.Media.TAGS, month + "");
        values.put(MediaStore.Video.Media.CATEGORY, category);
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.nanoTime());
        values.put(MediaStore.Video.Media.DATA, "/videos/" + title);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void addFile(String name, int month, int day) throws Exception {
        File file = new File(Utils.getAppDir(context), name);
        file.createNewFile();
        file.setLastModified(new GregorianCalendar(2026, month, day).getTimeInMillis());
    }

    @Test
    public void sectionsLibraryRowsByMonthAndByCategory() throws Exception {
        addRow("a.mp4", "Background Video Recorder", 2, "Instant");
        addRow("b.mp4", "BackgroundVideoRecorder", 5, "Schedule");
        addRow("c.mp4", "Background Video Recorder", 5, "Instant");
        addRow("other.mp4", "Camera", 2, "Instant");

        assertEquals(Arrays.asList("March: a.mp4", "June: c.mp4 b.mp4"), load(true));
        assertEquals(Arrays.asList("Instant: c.mp4 a.mp4", "Schedule: b.mp4"), load(false));
    }

    @Test
    public void withHidingOnListsTheMarkedFilesOfTheAppFolder() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(Keys.HIDE_VIDEO, true).commit();
        addFile("x@secret@I.mp4", 5, 20);
        addFile("y@secret@S.mp4", 5, 10);
        addFile("z@secret@I.mp4", 2, 1);
        addFile("w@secret@I.mp4", 5, 1);
        addFile("plain.mp4", 5, 15);
        addFile("note@secret@I.txt", 5, 15);
        // a partly written file that the retriever cannot read
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(new File(Utils.getAppDir(context), "y@secret@S.mp4").getPath()), new IllegalArgumentException());

        assertEquals(Arrays.asList("March: z", "June: x y w"), load(true));
        assertEquals(Arrays.asList("Instant: x w z", "Schedule: y"), load(false));
    }
}
