/*
 * Stand-in for the android-spinnerwheel library (wheel picker UI, not served): the numbers min..max,
 * optionally formatted (e.g. "%02d").
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context, NO_RESOURCE, NO_RESOURCE);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// This stub formats an out-of-range index as minValue + index, while the library returns
		// null.
		int value = minValue + index;
		return format == null ? Integer.toString(value) : String.format(format, value);
	}
}
