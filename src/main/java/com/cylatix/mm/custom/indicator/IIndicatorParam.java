/*
 * Ten indicator positions, param_0 to param_9, passed to the change listener.
 */
package com.cylatix.mm.custom.indicator;

/**
 * 播放指示器时, 对应的下标
 * 
 * 
 */
public enum IIndicatorParam {
    param_0, param_1, param_2, param_3, param_4, param_5, param_6, param_7, param_8, param_9
}
