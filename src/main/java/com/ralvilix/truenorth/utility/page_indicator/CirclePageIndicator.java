/*
 * Draws nothing until setViewPager supplies a pager. From then on it listens for page selection,
 * stores the selected index in currentPage and redraws.
 */
package com.ralvilix.truenorth.utility.page_indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one circle per page of a ViewPager's adapter and fills the one of the current page.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A 2 dp white outline, used for every circle except the current page's.
     */
    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(0xFFF57C00);
        stroke.setColor(Color.WHITE);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Reads the pager's current item at once, so the right circle is filled before the first
     * swipe.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // The count is read on every draw, so a changed adapter shows up at the next redraw; with
        // 0 pages the loop draws nothing.
        int count = viewPager.getAdapter().getCount();
        float radius = 5 * getResources().getDisplayMetrics().density;
        float gap = radius * 4;
        // Centres the row of circles. With density 2, radius is 10 px and gap 40 px. For 5 pages
        // in a 400 px view, x starts at (400 - 160) / 2 = 120, so the centres fall at 120, 160,
        // 200, 240 and 280 around the middle at 200.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * gap, y, radius, i == currentPage ? fill : stroke);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
