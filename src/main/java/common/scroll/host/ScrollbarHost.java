package common.scroll.host;

import android.view.View;

/**
 * A scrollable view that draws its overscroll together with an attached scrollbar.
 */
public interface ScrollbarHost {
    /**
     * The meaning of mode rests with each implementation.
     */
    void attachScrollbar(View scrollbar, int mode);
}
