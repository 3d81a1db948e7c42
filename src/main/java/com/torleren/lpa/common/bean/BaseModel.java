/*
 * Base for serializable beans whose toString renders the object as JSON through JsonUtil.
 */
package com.torleren.lpa.common.bean;

import java.io.Serializable;

import app.net.JsonUtil;

public abstract class BaseModel implements Serializable {
    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
