/*
 * Stand-in for the android-spinnerwheel library (wheel picker UI, not served): what a wheel asks
 * of its adapter.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
