package garvilix.backgroundvideorecorder;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import garvilix.backgroundvideorecorder.activities.MainActivity;
import io.karim.MaterialTabs;
import mediastore.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: runs the launcher activity on Robolectric's device, after doing the device's
 * part, and prints what the screen shows; -Dtap=tab1,save_btn taps those tabs and views in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialTabs tabs = (MaterialTabs) activity.findViewById(R.id.tabs);
        print(activity, tabs);
        String taps = System.getProperty("tap", "");
        for (String id : taps.isEmpty() ? new String[0] : taps.split(",")) {
            System.out.println("> tap " + id);
            if (id.matches("tab[0-9]")) {
                tabs.getChildAt(id.charAt(3) - '0').performClick();
            } else {
                activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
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
            printViews(dialog.findViewById(android.R.id.content), "  ");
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
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
