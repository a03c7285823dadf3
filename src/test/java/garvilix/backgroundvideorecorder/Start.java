package garvilix.backgroundvideorecorder;

import android.app.Dialog;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garvilix.backgroundvideorecorder.activities.MainActivity;
import io.karim.MaterialTabs;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the launcher activity on Robolectric's device, after doing the device's
 * part, and prints what the screen shows. -Dtap=tab1,save_btn taps those tabs and views in turn,
 * looking a view up in the activity, then in the open dialog; "alarm" fires the next alarm and
 * "wait65" lets 65 seconds pass.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Device device = new Device(2000);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        device.run();
        MaterialTabs tabs = (MaterialTabs) activity.findViewById(R.id.tabs);
        print(activity, tabs);
        String taps = System.getProperty("tap", "");
        for (String id : taps.isEmpty() ? new String[0] : taps.split(",")) {
            System.out.println("> tap " + id);
            if (id.matches("tab[0-9]")) {
                tabs.getChildAt(id.charAt(3) - '0').performClick();
            } else if (id.matches("wait[0-9]+")) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(id.substring(4))));
            } else if (id.equals("alarm")) {
                AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
            } else {
                int viewId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
                View view = activity.findViewById(viewId);
                (view != null ? view : ShadowDialog.getLatestDialog().findViewById(viewId)).performClick();
            }
            device.run();
            print(activity, tabs);
        }
    }

    private static void print(MainActivity activity, MaterialTabs tabs) {
        System.out.println("== " + activity.getTitle());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            System.out.println("tab " + i + ": " + tabs.getChildAt(i).getContentDescription()
                    + (tabs.getChildAt(i).isSelected() ? " (selected)" : ""));
        }
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        int current = ((android.support.v4.view.ViewPager) pager).getCurrentItem();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == current * pager.getWidth()) {
                printViews(page, "  ");
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printViews(dialog.getWindow().findViewById(android.R.id.content), "  ");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            text = image > 0 ? " [" + view.getResources().getResourceEntryName(image) + "]" : "";
        }
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
