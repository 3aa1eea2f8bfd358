package hzzc.jucai.app.widget.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted method is called when Wheel view starts to scroll:</br>
 * onScrollingFinished is called after the Wheel view finished scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view who start scrolling.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view who finished scrolling.
     */
    void onScrollingFinished(WheelView wheel);
}
