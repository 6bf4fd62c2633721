package com.dream.jinhua8890department3;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pager adapter for the advertisement / banner pagers: one page per item of the list given at
 * construction. Subclasses build each page in instantiateItem and add it to the pager; the page
 * view itself is the key.
 */
public abstract class BaseAdPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    private List<T> items;

    public BaseAdPagerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public abstract Object instantiateItem(View container, int position);

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
