package garvilix.backgroundvideorecorder.Utils;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;

import mediastore.MediaStoreProvider;

import static org.junit.Assert.assertEquals;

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
    }
}
