/*
 * Supplies the row count, item and id of a list adapter from a fixed array, and leaves building
 * each row's view to subclasses.
 */
package com.dream.jinhua8890department3;

import android.content.Context;
import android.widget.BaseAdapter;

public abstract class ArrayBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    private T[] items;

    public ArrayBaseAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id shifts if the array is reordered.
        return position;
    }
}
