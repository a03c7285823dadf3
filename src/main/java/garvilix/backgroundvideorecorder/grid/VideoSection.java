package garvilix.backgroundvideorecorder.grid;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of the video library: a header (a month or a category) and its videos.
 */
public class VideoSection {
    private Header header;
    private final List<VideoTile> tiles = new ArrayList<>();

    public void setHeader(Header header) {
        this.header = header;
    }

    public Header getHeader() {
        return header;
    }

    public List<VideoTile> getTiles() {
        return tiles;
    }

    public static class Header {
        public final String title;

        public Header(String title) {
            this.title = title;
        }
    }

    public static class VideoTile {
        public final int duration;
        public final long date;
        public final String title;
        public final Bitmap bmp;
        public final String realPath;
        public final int id;
        public String category;

        public VideoTile(int duration, long date, String title, Bitmap bmp, String realPath, int id) {
            this.duration = duration;
            this.date = date;
            this.title = title;
            this.bmp = bmp;
            this.realPath = realPath;
            this.id = id;
        }
    }
}
