package garvilix.backgroundvideorecorder.Utils;

/**
 * This class contains all keys to use
 * <p/>
 * If want add more keys, please add with comment
 */

public class Keys {
    /**
     * Preference and intent keys shared across the app; each value must stay unique or two
     * settings will overwrite each other.
     */
    public static final String VISIT_PRO = "visit_pro";

    public static final String PASSWORD = "PASSCODE";
    /**
     * Numeric strings here are keys, not values, so reusing a number for a new key collides with
     * an existing setting.
     */
    public static final String SELECT_CAMERA = "0";
    public static final String SELECT_VIDEO_QUALITY = "1";
    public static final String SELECT_VIDEO_DURATION = "2";
    public static final String SELECT_VIDEO_ORIENTATION = "3";
    public static final String CHECK_STORAGE = "4";
    public static final String SHOW_NOTIFICATION = "5";
    public static final String SHOW_SCREEN_MESSAGE = "6";
    public static final String FEEDBACK = "9";
    public static final String MORE_APPS = "10";
    public static final String NO_SOUND_RECORD = "11";
    public static final String PASSWORD_CHAR_KEY = "code_char";
    public static final String SMS_CODE_KEY = "SMS_CODE_KEY";
    public static final String SMS_PREF = "SMS_PREF";
    /**
     * Kept apart from the 0 to 11 range so it cannot clash with those keys.
     */
    public static final String SCREEN_OFF = "51";

    public static final String NUM_GO_SETTING = "num_go_setting";
    public static final String VIDEO_PATH = "video_path";
    public static final String FIRST_STOP = "first_stop";
    public static final String ICON_NOTIFICATION = "icon_notification";
    public static final String LANGUAGE_PREF = "LANGUAGE";
    /**
     * Extra name under which sendMessage passes the reply PendingIntent to the service.
     */
    public static final String RECEIVER_KEY = "receiver";

    public static final String NUM_RECORD_SCHEDULE = "num_schedule";
    public static final String NUM_STOP_REC_KEY = "NUM_STOP_REC";

    // for drive
    public static final String DRIVE_FOLDER_RES_ID = "DRIVE_FOLDER_RES_ID";
    public static final String DRIVE_FOLDER_ENCODE_ID = "DRIVE_FOLDER_ENCODE_ID";
    public static final String DRIVE_MD5_KEY = "MD5_KEY";

    // for fan page
    public static final String FANPAGE = "fanpage";
    // for contributor
    public static final String CONTRIBUTOR = "contributor";
    // advance category type
    public static final String ADVANCE_CATEGORY = "advance_category";

    // for ask like fan page
    public static final String ASK_LIKE_FANPAGE = "ask_fanpage";

    // for hidding video files
    public static final String HIDE_VIDEO = "hide_video";
}
