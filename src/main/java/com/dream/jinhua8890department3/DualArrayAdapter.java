/*
 * Backs a list adapter with two arrays held side by side, while row count, items and ids come from
 * the first array alone; subclasses build the views.
 */
package com.dream.jinhua8890department3;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class DualArrayAdapter<T, Y> extends BaseAdapter {

    protected Context context;
    private T[] items;
    private Y[] secondItems;

    public DualArrayAdapter(Context context, T[] items, Y[] secondItems) {
        this.context = context;
        this.items = items;
        this.secondItems = secondItems;
    }

    @Override
    public int getCount() {
        // A null first array yields zero rows, whatever the second array holds.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
