/*
 * Keeps app-wide static values and a shared list of found media files. getfile walks a directory
 * tree depth-first. For type "music" it adds .mp3 files, and for "video" it adds .mp4 files, to
 * the static fileList; any other type adds nothing. The list is not cleared here, so repeated
 * scans append to earlier results.
 */
package garvilix.backgroundvideorecorder.Other_Class;

import java.io.File;
import java.util.ArrayList;

import garvilix.backgroundvideorecorder.Model.RecordedVideoModel;

public class Glob
{
    /**
     * getfile appends to and returns this same list object.
     */
    public static ArrayList<RecordedVideoModel> fileList = new ArrayList<RecordedVideoModel>();


    public static int appID=474;
    public static String acc_link="https://play.google.com/store/apps/developer?id=Sample+Studio";
    public static String app_link="https://play.google.com/store/apps/details?id=garvilix.backgroundvideorecorder&hl=en";
    public static String privacy_link="http://privacy.example/";
    public static String GSM_link = "http://api.example/service/storeGCM/sample_studio";
    public static String app_name="Background Video Recorder";
    public static String MY_PREF="MY_PREF";
    public static String isFirstTime="isFirstTime";

    // Recursively walks dir and appends matching files to the shared fileList
    public static ArrayList<RecordedVideoModel> getfile(File dir, String type) {
        // listFiles returns null for a path that is not a directory or cannot be read, so such
        // input returns the list unchanged.
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    // The recursive result is ignored because that call adds into the same shared
                    // list.
                    getfile(listFile[i], type);

                } else {


                    RecordedVideoModel recobj = new RecordedVideoModel();

                    // Extension matching is case-sensitive, so a file named CLIP.MP4 is skipped.
                    if("music".equals(type)){


                        if (listFile[i].getName().endsWith(".mp3"))
                        {
                            recobj.strVideoName = listFile[i].toString();
                            Glob.fileList.add(recobj);
                        }

                    }else
                    if ("video".equals(type)){

                        if(listFile[i].getName().endsWith(".mp4")){
                            recobj.strVideoName = listFile[i].toString();
                            Glob.fileList.add(recobj);
                        }
                    }

                }
            }
        }
        return fileList;
    }
}
