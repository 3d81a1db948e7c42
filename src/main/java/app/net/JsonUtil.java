/*
 * Wraps Gson for JSON conversion, keeping one Gson instance per thread in a ThreadLocal. Parse
 * errors are logged and turned into a null result instead of thrown.
 */
package app.net;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torleren.masterbase.lite.util.LogUtil;

public abstract class JsonUtil {
    /**
     * Each thread builds its own Gson on its first gson() call.
     */
    public static final ThreadLocal<Gson> gsonHolder = new ThreadLocal<Gson>() {
        @Override
        public Gson initialValue() {
            return new Gson();
        }
    };

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            Gson gson = gson();
            if (gson == null) {
                LogUtil.e("RemoteUtil", "fromJson: gson == null");
                return null;
            }
            return gson.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            LogUtil.e("RemoteUtil", "fromJson: ", e);
            return null;
        }
    }

    public static Gson gson() {
        return gsonHolder.get();
    }

    public static String toJson(Object src) {
        Gson gson = gson();
        if (gson == null) {
            LogUtil.e("RemoteUtil", "toJson: gson == null");
            return "";
        }
        return gson.toJson(src);
    }
}
