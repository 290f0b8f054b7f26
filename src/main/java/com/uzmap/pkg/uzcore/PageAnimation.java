package com.uzmap.pkg.uzcore;

/**
 * 页面切换动画
 */
public class PageAnimation {

    public String type;
    public int duration;
}
