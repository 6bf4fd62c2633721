/*
 * Stand-in for the android-spinnerwheel library (wheel picker UI, not served): told when the
 * wheel's current item changes.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {

	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
