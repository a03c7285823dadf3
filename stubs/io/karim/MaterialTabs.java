/*
 * Stand-in for the MaterialTabs library (not served by a registry here): a row of tabs bound to a
 * ViewPager. Each tab is the adapter's custom view, tapping it shows its page, and the adapter is
 * told which tab is selected.
 */
package io.karim;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MaterialTabs extends LinearLayout {

    public interface CustomTabProvider {
        View getCustomTabView(android.view.ViewGroup parent, int position);

        void onCustomTabViewSelected(View view, int position, boolean selected);

        void onCustomTabViewUnselected(View view, int position, boolean selected);
    }

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager pager) {
        removeAllViews();
        final CustomTabProvider provider = (CustomTabProvider) pager.getAdapter();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            View tab = provider.getCustomTabView(this, i);
            tab.setContentDescription(pager.getAdapter().getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(provider, position);
            }
        });
        select(provider, pager.getCurrentItem());
    }

    private void select(CustomTabProvider provider, int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            if (i == position) {
                provider.onCustomTabViewSelected(getChildAt(i), i, true);
            } else {
                provider.onCustomTabViewUnselected(getChildAt(i), i, false);
            }
        }
    }
}
