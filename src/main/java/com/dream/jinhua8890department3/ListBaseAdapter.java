/*
 * Supplies the row count, item and id of a list adapter from a List, and leaves building each
 * row's view to subclasses.
 */
package com.dream.jinhua8890department3;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    private List<T> items;

    public ListBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // The position goes straight to List.get, so it must stay below getCount().
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
