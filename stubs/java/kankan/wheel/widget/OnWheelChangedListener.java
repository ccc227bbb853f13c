package kankan.wheel.widget;

/**
 * Stand-in for the android-wheel library's OnWheelChangedListener.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
