package com.cylatix.mm.custom.indicator;

/**
 * 播放指示器时,移动的方向
 * 
 * 
 */
public enum IIndicatorDirection {

    // 从左->右
    direction_leftToRight,

    // 从右->左
    direction_rightToLeft,

    // 当前未变化
    direction_none
}
