package garvilix.backgroundvideorecorder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import garvilix.backgroundvideorecorder.Utils.HideVideoUtils;
import garvilix.backgroundvideorecorder.Utils.Pref.AppPrefs;
import garvilix.backgroundvideorecorder.Utils.Utils;
import garvilix.backgroundvideorecorder.grid.VideoSection;

public class DataLoader extends AsyncTask<Integer, Integer, List<VideoSection>> {

    private Context mContext;
    private OnLoadFinishListener onLoadFinishListener;
    Calendar calendar = Calendar.getInstance();
    private boolean isFilterByDate = true;

    String instant_name;
    String schedule_name;

    public DataLoader(Context context, boolean isFilterByDate) {
        mContext = context;
        this.isFilterByDate = isFilterByDate;
        instant_name = mContext.getString(R.string.instant_folder_name);
        schedule_name = mContext.getString(R.string.schedule_folder_name);
    }

    @Override
    protected List<VideoSection> doInBackground(Integer... integers) {
        // With hiding enabled, videos come from files in the app directory rather than from
        // MediaStore, and the file list is sorted here because it arrives in no guaranteed order.
        if (HideVideoUtils.isHidingVideoEnabled(mContext)) {
            File[] files = Utils.getAppDir(mContext).listFiles();

            // Newest files first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File object1, File object2) {
                    return compareLong(object1.lastModified(), object2.lastModified());
                }

                private int compareLong(long object1, long object2) {
                    // The larger timestamp compares as smaller, which gives a descending order.
                    return object1 > object2 ? -1 : (object1 == object2 ? 0 : 1);
                }

            });

            if (isFilterByDate) {
                return filterDataByDate(files);
            }
            return filterDataByCategory(files);
        } else {
            Uri tableName = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.ALBUM,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.VideoColumns.CATEGORY,
                    MediaStore.Video.VideoColumns.DURATION,
                    MediaStore.Video.Media.TAGS

            };

            // The album names are spliced into the SQL text rather than passed as selection
            // arguments, so a name containing a single quote would break the query; both branches
            // below therefore match either of the two album names.
            String stringForQuery = MediaStore.Video.Media.ALBUM + " = '" + mContext.getString(R.string.album_video) + "'";


            String path = AppPrefs.getInstance().getString("KEY_VIDEO_PATH_TREE", null);

            Cursor cursor;
            // Both branches issue an identical query, so the stored tree path and the platform
            // version currently make no difference to the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && path != null) {
                cursor = mContext.getContentResolver().query(
                        tableName, projection,
                        stringForQuery + " OR " + MediaStore.Video.Media.ALBUM + " = '" + mContext.getString(R.string.fixed_folder_name) + "'",
                        null,
                        MediaStore.Video.Media.DATE_TAKEN + " DESC");
            } else {
                cursor = mContext.getContentResolver().query(
                        tableName, projection,
                        stringForQuery + " OR " + MediaStore.Video.Media.ALBUM + " = '" + mContext.getString(R.string.fixed_folder_name) + "'",
                        null,
                        MediaStore.Video.Media.DATE_TAKEN + " DESC");
            }

            List<VideoSection> videoSections;
            if (isFilterByDate) {
                videoSections = filterDataByDate(cursor);
            } else {
                videoSections = filterDataByCategory(cursor);
            }

            // The cursor is handed to the filter methods before this null check, and they
            // dereference it immediately, so a null cursor fails there rather than reaching this
            // return.
            if (cursor == null) {
                return videoSections;
            }
            cursor.close();

            return videoSections;
        }
    }

    public static boolean isMediaFile(File file, Context context) {
        String name = file.getName();
        // A file literally named "null.mp4" is never listed. With hiding enabled, a name must
        // contain both the "@secret@" marker and ".mp4". Both checks are substring matches, so
        // ".mp4" anywhere in the name counts.
        if (name.equals("null.mp4")) {
            return false;
        } else {
            boolean isHidden = HideVideoUtils.isHidingVideoEnabled(context);
            if (!isHidden) {
                return name.contains(".mp4");
            } else {
                return name.contains(HideVideoUtils.prefixCode) && name.contains(".mp4");
            }
        }
    }

    private List<VideoSection> filterDataByDate(File[] files) {
        VideoSection[] sections = new VideoSection[12];
        List<VideoSection> list = new ArrayList<>();

        for (File file : files) {
            if (!isMediaFile(file, mContext)) {
                continue;
            }

            // The shared calendar is reused for every file, so only MONTH is read back from it.
            // Files from different years with the same month fall into one section, e.g. March of
            // two years yields a single "March" section.
            calendar.setTimeInMillis(file.lastModified());

            int index = calendar.get(Calendar.MONTH);

            if (sections[index] == null) {
                sections[index] = new VideoSection();
                sections[index].setHeader(new VideoSection.Header(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())));
            }

            sections[index].getTiles().add(getTileFromFile(file));
        }

        // Sections are emitted in calendar month order from January to December. Within each
        // section, the tiles stay newest first because of the earlier sort.
        for (int i = 0; i < sections.length; i++) {
            if (sections[i] != null) {
                list.add(sections[i]);
            }
        }

        return list;
    }

    private List<VideoSection> filterDataByCategory(File[] files) {
        String title;
        VideoSection[] sections = new VideoSection[2];
        List<VideoSection> list = new ArrayList<>();
        int i = 0;
        for (File file : files) {
            if (!isMediaFile(file, mContext)) {
                continue;
            }

            // Only the first character of the instant folder name, placed right after the marker,
            // decides the category. Every other media file falls under schedule.
            if (file.getName().contains(HideVideoUtils.prefixCode + instant_name.charAt(0))) {
                title = instant_name;
                i = 0;
            } else {
                title = schedule_name;
                i = 1;
            }

            if (sections[i] == null) {
                sections[i] = new VideoSection();
                sections[i].setHeader(new VideoSection.Header(title));
            }

            sections[i].getTiles().add(getTileFromFile(file));

        }

        for (int index = 0; index < sections.length; index++) {
            if (sections[index] != null) {
                list.add(sections[index]);
            }
        }

        return list;
    }

    private List<VideoSection> filterDataByDate(Cursor cursor) {
        VideoSection[] sections = new VideoSection[12];
        List<VideoSection> videoSections = new ArrayList<>();
        int monthIndex;
        // The cursor is rewound to before the first row so that the whole result is walked even if
        // the cursor was moved earlier.
        cursor.moveToPosition(-1);

        while (cursor.moveToNext()) {
            // The tags column holds the month index of the recording
            monthIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.TAGS));

            if (sections[monthIndex] == null) {
                sections[monthIndex] = new VideoSection();
                // The day goes to the 1st first, so that a day such as the 31st does not roll a
                // shorter month over into the next one.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, monthIndex);
                sections[monthIndex].setHeader(new VideoSection.Header(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())));
            }

            sections[monthIndex].getTiles().add(getTileFromCursor(cursor));
        }

        for (int index = 0; index < sections.length; index++) {
            if (sections[index] != null) {
                videoSections.add(sections[index]);
            }
        }

        return videoSections;
    }

    private List<VideoSection> filterDataByCategory(Cursor cursor) {
        String title;
        String instant_name = mContext.getString(R.string.instant_folder_name);
        String schedule_name = mContext.getString(R.string.schedule_folder_name);

        int index = 0;
        VideoSection[] sections = new VideoSection[2];
        List<VideoSection> videoSections = new ArrayList<>();
        cursor.moveToPosition(-1);

        while (cursor.moveToNext()) {
            title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.CATEGORY));

            // A category that matches neither name keeps the index from the previous row, so the
            // row joins that section. If it is the very first row, it goes to section 0 under its
            // own category as the header. A null category throws here.
            if (title.equals(instant_name)) {
                index = 0;
            } else if (title.equals(schedule_name)) {
                index = 1;
            }

            if (sections[index] == null) {
                sections[index] = new VideoSection();
                sections[index].setHeader(new VideoSection.Header(title));
            }

            sections[index].getTiles().add(getTileFromCursor(cursor));
        }

        for (int position = 0; position < sections.length; position++) {
            if (sections[position] != null) {
                videoSections.add(sections[position]);
            }
        }
        return videoSections;
    }

    private VideoSection.VideoTile getTileFromCursor(Cursor cursor) {
        int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        String realPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String category = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.CATEGORY));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        // MICRO_KIND asks for a small thumbnail, and inSampleSize 1 means no further downscaling.
        Bitmap bmp = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(),
                cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)),
                MediaStore.Video.Thumbnails.MICRO_KIND, options);
        // The second _ID read uses the Images column name, which has the same name as the video
        // _ID column in the projection.
        VideoSection.VideoTile videoTile = new VideoSection.VideoTile(duration, date, title, bmp, realPath, cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));

        videoTile.category = category;
        return videoTile;
    }

    public static int getDurationFromFile(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // An unreadable file, or a missing or non-numeric duration, is logged and returns 0.
        String time;
        int duration = 0;
        try {
            retriever.setDataSource(file.getPath());
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.valueOf(time);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    private VideoSection.VideoTile getTileFromFile(File file) {
        int duration = getDurationFromFile(file);
        long date = file.lastModified();
        String realPath = file.getPath();

        // The title is shown without the hiding markers that the stored file name carries.
        String title = HideVideoUtils.getRealNameFile(file.getName());
        Bitmap bitmap = createThumbnailFromPath(file.getPath());

        // File-based tiles carry -1 as their id because they have no MediaStore row.
        VideoSection.VideoTile tile = new VideoSection.VideoTile(duration, date, title, bitmap, realPath, -1);

        return tile;
    }

    private static Bitmap createThumbnailFromPath(String filePath) {
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
    }

    @Override
    protected void onPostExecute(List<VideoSection> videoSections) {

        // The listener may be set after execution starts, but it must be in place before the
        // result is delivered on the main thread, or the result is dropped.
        if (onLoadFinishListener != null) {
            onLoadFinishListener.onLoadFinish(videoSections);
        }
    }

    public void setOnLoadFinish(OnLoadFinishListener onLoadFinishListener) {
        this.onLoadFinishListener = onLoadFinishListener;
    }

    public interface OnLoadFinishListener {
        void onLoadFinish(List<VideoSection> videoSections);
    }

}
