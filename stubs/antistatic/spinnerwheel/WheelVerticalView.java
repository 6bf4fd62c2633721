/*
 * Stand-in for the android-spinnerwheel library (wheel picker UI, not served): the vertical wheel
 * that layouts name (antistatic.spinnerwheel.WheelVerticalView); all behaviour is in AbstractWheel.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

public class WheelVerticalView extends AbstractWheel {

	public WheelVerticalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
