package com.dorrivan.android.yike;

/**
 * 弹出菜单类型
 *
 */
public enum YiKeMoreMenuType {
    MenuWebItem,//Web浏览
    MenuWebOther,//Web其他页面
    MenuMain,//首页
    /**
     * Fallback entry. These constants carry no integer codes.
     */
    MenuUnknown//未知
}
