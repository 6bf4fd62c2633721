/*
 * Stand-in for the android-spinnerwheel library (wheel picker UI, not served): a small working
 * wheel. It holds the adapter, the current item and the cyclic mode, shows the visible items as
 * child rows (the current one in the middle, marked selected) and calls its listeners. There is
 * no animation: setCurrentItem calls the changing listeners; a tap on another row scrolls to it
 * (scrolling started, changed, scrolling finished), as a drag would.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

public class AbstractWheel extends LinearLayout {

	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		currentItem = Math.max(0, Math.min(currentItem, getItemsCount() - 1));
		showItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		showItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range indexes are wrapped when cyclic, clamped otherwise. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void scrollTo(int index) {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
		setCurrentItem(index);
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	private void showItems() {
		removeAllViews();
		int count = getItemsCount();
		int first = currentItem - (visibleItems - 1) / 2;
		for (int i = first; count > 0 && i < first + visibleItems; i++) {
			final int index = cyclic ? ((i % count) + count) % count : i;
			View row = index >= 0 && index < count ? adapter.getItem(index, null, this) : null;
			if (row == null) {
				continue;
			}
			row.setSelected(i == currentItem);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index != currentItem) {
						scrollTo(index);
					}
				}
			});
			addView(row);
		}
	}
}
