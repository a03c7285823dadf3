/*
 * Holds the full path of one media file found by Glob.getfile.
 */
package garvilix.backgroundvideorecorder.Model;

public class RecordedVideoModel
{
    public String strVideoName;
}
