package kankan.wheel.widget;

/**
 * Stand-in for the Android-wheel library's (kankan.wheel) adapter type, which is not on Maven
 * Central: it gives a wheel its item count and each item's text.
 */
public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
