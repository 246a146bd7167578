/*
 * Callback for a new indicator position with its direction, or for the same position repeated.
 */
package com.cylatix.mm.custom.indicator;

/**
 * 监听指示器的变化
 *
 */
public interface IIndicatorChangedListener {
    void onIndicatorChanged(IIndicatorParam param, IIndicatorDirection direction);

    void onIndicatorRepeated(IIndicatorParam param);
}
