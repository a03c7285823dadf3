package garvilix.backgroundvideorecorder.activities;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garvilix.backgroundvideorecorder.R;
import io.karim.MaterialTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnThreeTabsWithTheirIconsAndATapShowsItsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MaterialTabs tabs = (MaterialTabs) activity.findViewById(R.id.tabs);
        String[] titles = {"Instant Record", "Schedule Record", "Recorded Video"};
        int[] icons = {R.drawable.recording, R.drawable.interval, R.drawable.folder};
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getChildAt(i).getContentDescription());
            assertEquals(icons[i], shadowOf(((ImageView) tabs.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
        assertNotNull(activity.findViewById(R.id.record_img));
        assertNull(activity.findViewById(R.id.gvRecordedVideo));

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertNotNull(activity.findViewById(R.id.gvRecordedVideo));
    }
}
