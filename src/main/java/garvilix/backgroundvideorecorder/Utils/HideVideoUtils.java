package garvilix.backgroundvideorecorder.Utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.GregorianCalendar;

import garvilix.backgroundvideorecorder.DataLoader;
import garvilix.backgroundvideorecorder.R;

/**
 * Hides the app's recordings from the media library by renaming each file with a marker and
 * deleting its MediaStore row, and reverses this by stripping the marker and inserting a new row.
 */
public class HideVideoUtils {
    public static final String TAG = HideVideoUtils.class.getSimpleName();

    public static final String prefixCode = "@secret@";

    /**
     * Hide all videos in my app
     *
     * @param context
     */
    public static void hide(Context context) {
        Log.d(TAG, "hide");
        Cursor cursor = getCursor(context);
        if (cursor != null) {
            ContentResolver cr = context.getContentResolver();
            try {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    // The file's real path is in DATA; TITLE may or may not carry the extension.
                    File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore
                            .MediaColumns.DATA)));

                    Log.d("HideVideo", file.getPath());
                    if (file.exists()) {
                        // Keeps only the first character of CATEGORY; an empty or null category
                        // throws here and ends the loop, and the cursor is closed on the way out.
                        String name = Utils.normalizeFileName(file.getName()) + prefixCode + cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.Media.CATEGORY)).charAt(0) + ".mp4";
                        Log.d("HideVideo", file.getParent() + File.separator + name);
                        file.renameTo(new File(file.getParent() + File.separator + name));
                    }

                    // The row is deleted even when no file was found, so a stale entry is always
                    // removed.
                    String where = MediaStore.Video.Media._ID + " ='" + cursor.getInt(cursor.getColumnIndex(MediaStore
                            .MediaColumns._ID)) + "'";
                    cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, null);
                }
            } finally {
                cursor.close();
            }
        }
    }

    private static Cursor getCursor(Context context) {
        return context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.MediaColumns._ID,
                        MediaStore.MediaColumns.TITLE,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.VideoColumns.ALBUM,
                        MediaStore.Video.VideoColumns.DATA,
                        MediaStore.Video.VideoColumns.CATEGORY,
                        MediaStore.Video.VideoColumns.DURATION,
                        MediaStore.Video.VideoColumns.TAGS

                },
                MediaStore.Video.VideoColumns.ALBUM + "= '" + context.getString(R.string.album_video) + "'", null, null);
    }

    public static boolean isHidingVideoEnabled(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(Keys.HIDE_VIDEO, false);
    }

    public static void unHideVideoFromGallery(Context context) {
        Log.d(TAG, "unHide");
        File root = Utils.getAppDir(context);
        // listFiles returns null if the directory cannot be read, which makes the loop below
        // throw.
        File[] files = root.listFiles();
        String instantFolder = context.getString(R.string.instant_folder_name);
        String scheduleFolder = context.getString(R.string.schedule_folder_name);
        for (File file : files) {
            if (DataLoader.isMediaFile(file, context) && file.getName().contains(prefixCode)) {
                String category = scheduleFolder;
                // Category is decided only by the letter after the marker: the instant folder's
                // first letter means instant, anything else falls back to schedule.
                if (file.getName().contains(prefixCode + instantFolder.charAt(0))) {
                    category = instantFolder;
                }

                // Only names with the marker are taken, since the others are not hidden.
                File unhide = new File(root, getRealNameFile(file.getName()) + ".mp4");
                if (unhide.exists()) {
                    // Deletes an existing file with the same clean name so the rename can take its
                    // place.
                    unhide.delete();
                }
                file.renameTo(unhide);

                // readded to system library
                reAddFileToLibrary(unhide, context, category);
            }
        }
    }

    public static void reAddFileToLibrary(File file, Context context, String category) {

        // Uses the file's modification time for both date fields and as the month tag.
        GregorianCalendar date = (GregorianCalendar) GregorianCalendar.getInstance();
        date.setTimeInMillis(file.lastModified());
        int month = date.get(GregorianCalendar.MONTH);
        ContentValues content = new ContentValues(9);

        // when hiding is enabled the title is stored without the extension
        if (isHidingVideoEnabled(context)) {
            content.put(MediaStore.MediaColumns.TITLE, Utils.normalizeFileName(file.getName()));
        } else {
            content.put(MediaStore.MediaColumns.TITLE, file.getName());
        }
        // DATE_ADDED is in seconds, DATE_TAKEN in milliseconds.
        content.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        content.put(MediaStore.Video.Media.DATE_TAKEN, file.lastModified());
        content.put(MediaStore.Video.VideoColumns.ALBUM, context.getString(R.string.album_video));
        content.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        content.put(MediaStore.Video.VideoColumns.CATEGORY, category);
        content.put(MediaStore.Video.VideoColumns.DURATION, DataLoader.getDurationFromFile(file));
        // MONTH is zero based, so a file changed in March is tagged "2".
        content.put(MediaStore.Video.VideoColumns.TAGS, month + "");
        ContentResolver resolver = context.getContentResolver();
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
    }

    public static String getRealNameFile(String fileName) {
        String tmp = null;
        try {
            tmp = fileName.substring(0, fileName.indexOf(prefixCode));
        } catch (Exception e) {
        }
        return tmp;
    }

    public static String getCategoryFromEncodedName(Context context, String fileName) {
        String instantFolder = context.getString(R.string.instant_folder_name);
        String scheduleFolder = context.getString(R.string.schedule_folder_name);
        if (fileName.contains(prefixCode + instantFolder.charAt(0))) {
            return instantFolder;
        }
        return scheduleFolder;
    }

}
