/*
 * Kinds of rows a UIListModel can be tagged with.
 */
package com.torleren.roaming.model.enums;

/**
 * 描述：列表类型
 */

public enum ListType {
    TITLE,
    CONTENT,
    BANNER, // 横向列表
    ALL, // TITLE + CONTENT
    HISTORY_CONTENT,
    PURCHASED_CONTENT,
    ACTIVATED_CONTENT
}
