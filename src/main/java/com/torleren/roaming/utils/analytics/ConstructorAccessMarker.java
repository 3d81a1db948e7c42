package com.torleren.roaming.utils.analytics;

/**
 * 私有构造函数访问标记类
 */
public abstract class ConstructorAccessMarker {
}
