package com.template.common.network.util;

/**
 * 数据的加载类型
 */
public enum LoadType {
    /**
     * 第一次进入
     */
    FIRST_IN,
    /**
     * 用户上拉加载
     */
    PULL_UP,
    /**
     * 用户下拉刷新
     */
    PULL_DOWN,
    /**
     * 仅刷新数据
     */
    JUST_REFRESH,


}
