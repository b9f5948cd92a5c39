package com.renbenix.camera360.lib.ui;

/**
 * 允许组件动态旋转
 */
public interface Rotatable {
    /**
     * 改变方向
     * @param orientation    方向
     * @param animation      是否需要动画
     */
    public void setOrientation(int orientation, boolean animation);
}
