/*
 * Empty deprecated marker interface with no methods to implement.
 */
package com.huawei.uikit.hwscrollbarview.widget;

@Deprecated
public interface LegacyScrollbarMarker {
}
