/*
 * Empty abstract base giving response types BaseModel's Serializable support and JSON toString.
 */
package com.torleren.lpa.common.bean;

public abstract class Response extends BaseModel {
}
