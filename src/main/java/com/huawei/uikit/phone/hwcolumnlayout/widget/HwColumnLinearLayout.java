package com.huawei.uikit.phone.hwcolumnlayout.widget;

/**
 * Phone package alias; it adds nothing to the base layout.
 */
public class HwColumnLinearLayout extends com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout {
}
