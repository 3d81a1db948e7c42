package com.torleren.roaming.model;

/**
 * The kind of list row an OrderUIModel stands for.
 */
public enum ListType {
    TITLE,//表示标题
    CONTENT,//表示内容
    GAP;//表示占据空位
}
