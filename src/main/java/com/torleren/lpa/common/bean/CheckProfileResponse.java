/*
 * Empty abstract base that gives subclasses BaseModel's Serializable support and JSON toString.
 */
package com.torleren.lpa.common.bean;

public abstract class CheckProfileResponse extends BaseModel {
}
