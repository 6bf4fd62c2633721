/*
 * Stand-in for the android-spinnerwheel library (wheel picker UI, not served): an adapter whose
 * rows show a text. A row is the itemResource layout (a plain TextView when NO_RESOURCE); the text
 * goes into its itemTextResource TextView (the row itself when NO_RESOURCE).
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResource;
	protected int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null && itemResource == NO_RESOURCE) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			view = textView;
		} else if (view == null) {
			view = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		View text = itemTextResource == NO_RESOURCE ? view : view.findViewById(itemTextResource);
		if (text instanceof TextView) {
			CharSequence itemText = getItemText(index);
			((TextView) text).setText(itemText == null ? "" : itemText);
		}
		return view;
	}
}
