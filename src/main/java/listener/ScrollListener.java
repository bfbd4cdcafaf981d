package listener;

/**
 * Scroll events of MyScrollView.
 */
public interface ScrollListener {
    void onTopScroll();

    void onScrollChanged(int y);
}
