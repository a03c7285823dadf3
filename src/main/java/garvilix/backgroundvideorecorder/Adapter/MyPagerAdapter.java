/*
 * Supplies the three pages of a tabbed pager. Each position from 0 to 2 maps to one fragment, one
 * title and one icon, and the tab strip asks this adapter for an icon view for each tab instead of
 * drawing the title text.
 */
package garvilix.backgroundvideorecorder.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.karim.MaterialTabs;

import garvilix.backgroundvideorecorder.Fragment.InstantRecordFragment;
import garvilix.backgroundvideorecorder.Fragment.RecordedFragment;
import garvilix.backgroundvideorecorder.Fragment.ScheduleRecordFragment;
import garvilix.backgroundvideorecorder.R;

public class MyPagerAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {
    /**
     * Icons are indexed by page position, so this array must stay in the same order as TITLES and
     * as the cases in getItem.
     */
    final int[] ICONS = {R.drawable.recording, R.drawable.interval, R.drawable.folder};


    private final String[] TITLES = {"Instant Record", "Schedule Record", "Recorded Video"};

    public MyPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public View getCustomTabView(ViewGroup viewGroup, int position) {
        // A new view is inflated for every tab, with no parent given.
        ImageView imageView = (ImageView) View.inflate(viewGroup.getContext(), R.layout.image_tab, null);
        imageView.setImageResource(ICONS[position]);
        return imageView;
    }

    @Override
    public void onCustomTabViewSelected(View view, int position, boolean selected) {
    }

    @Override
    public void onCustomTabViewUnselected(View view, int position, boolean selected) {

    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new InstantRecordFragment();
            case 1:
                return new ScheduleRecordFragment();
            case 2:
                return new RecordedFragment();
            // Positions outside 0 to 2 fall back to the instant-record page.
            default:
                return new InstantRecordFragment();
        }
    }

    @Override
    public int getCount() {
        // The page count follows TITLES, so adding a page means growing TITLES, ICONS and getItem
        // together.
        return TITLES.length;
    }
}
