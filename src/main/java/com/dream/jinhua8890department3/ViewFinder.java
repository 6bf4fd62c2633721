package com.dream.jinhua8890department3;

import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder-style lookup for list rows: the views found in a row are kept in the row's tag, so a
 * recycled row does not search its children again.
 */
public class ViewFinder {

	@SuppressWarnings("unchecked")
	public static View getCachedView(View root, int id) {
		SparseArray<View> cache;
		if (root.getTag() instanceof SparseArray) {
			cache = (SparseArray<View>) root.getTag();
		} else {
			cache = new SparseArray<View>();
			root.setTag(cache);
		}
		View view = cache.get(id);
		if (view == null) {
			view = root.findViewById(id);
			cache.put(id, view);
		}
		return view;
	}
}
