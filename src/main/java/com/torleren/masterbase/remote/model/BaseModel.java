package com.torleren.masterbase.remote.model;

import com.torleren.masterbase.remote.RemoteUtil;

import java.io.Serializable;

/**
 * toString yields JSON, so logging any model prints all of its serialized fields.
 */
public class BaseModel implements Serializable {

  /**
   * Serialize to Json String
   *
   * @return Json string
   */
  @Override
  public String toString() {
    return RemoteUtil.toJson(this);
  }
}
