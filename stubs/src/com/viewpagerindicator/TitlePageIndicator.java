// Stand-in for the view pager indicator library (its served build is for the old support
// library's ViewPager): shows the current page's title and follows page changes.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class TitlePageIndicator extends TextView {

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(0, 12, 0, 12);
    }

    public void setViewPager(ViewPager viewPager) {
        showTitle(viewPager, viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(viewPager, position);
            }
        });
    }

    /**
     * Only the current page's title is shown, whereas the library's indicator also draws the
     * neighbouring pages' titles at the sides.
     */
    private void showTitle(ViewPager viewPager, int position) {
        setText(viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0
                ? "" : viewPager.getAdapter().getPageTitle(position));
    }
}
