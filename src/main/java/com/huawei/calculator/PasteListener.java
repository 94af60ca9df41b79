package com.huawei.calculator;

import android.content.ClipData;

/**
 * Handed what is pasted into the formula; true when the paste was handled.
 */
public interface PasteListener {
    /**
     * The clip is read from the clipboard at paste time; returning false lets the default paste
     * run.
     */
    boolean onPaste(ClipData clip);
}
