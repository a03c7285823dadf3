package garvilix.backgroundvideorecorder.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a schedule's alarm and has RecordingService record with its "camera_type" for its
 * "duration_key" minutes.
 */
public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, RecordingService.class).putExtras(intent));
    }
}
