package com.oplus.pantanal.seedling.intelligent;

import android.os.Bundle;

import org.json.JSONObject;

/** Stands in for the vendor card SDK's event record sent to the system's suggestion engine. */
public class IntelligentData {
    private final long time;
    private final int type;
    private final String name;
    private final JSONObject body;
    private final Bundle extras;
    private final String target;

    public IntelligentData(long time, int type, String name, JSONObject body, Bundle extras, String target) {
        this.time = time;
        this.type = type;
        this.name = name;
        this.body = body;
        this.extras = extras;
        this.target = target;
    }

    @Override
    public String toString() {
        return "IntelligentData{time=" + time + ", type=" + type + ", name=" + name + ", body=" + body
                + ", extras=" + extras + ", target=" + target + "}";
    }
}
