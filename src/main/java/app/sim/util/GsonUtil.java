/*
 * Gives each thread its own Gson instance through a ThreadLocal, and deserializes JSON into a
 * Guava Optional that is absent when the text is malformed.
 */
package app.sim.util;

import android.util.Log;

import com.google.common.base.Optional;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtil {
    /**
     * initialValue runs on a thread's first get, so each thread builds one Gson and then reuses
     * it.
     */
    public static final ThreadLocal<Gson> GSON_HOLDER = new ThreadLocal<Gson>() {
        @Override
        public Gson initialValue() {
            String str = GsonUtil.TAG;
            Log.d(str, "initialValue()");
            return new Gson();
        }
    };
    public static final String TAG = "h";

    public Optional fromJson(String from, Type to) {
        Log.d(TAG, "fromGson()");
        Optional instance = Optional.absent();
        try {
            Gson gson = getGson();
            // The result is cast to Object[], so the target type must deserialize to an object
            // array. Only JsonSyntaxException is caught.
            return gson != null ? Optional.of((Object[]) gson.fromJson(from, to)) : instance;
        } catch (JsonSyntaxException e) {
            String str = TAG;
            Log.e(str, "Unable to deserialize from gson string", e);
            return instance;
        }
    }

    public static Gson getGson() {
        return GSON_HOLDER.get();
    }
}
