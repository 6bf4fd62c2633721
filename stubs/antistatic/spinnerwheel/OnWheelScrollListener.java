/*
 * Stand-in for the android-spinnerwheel library (wheel picker UI, not served): told when the user
 * starts and finishes scrolling the wheel.
 */
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {

	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
