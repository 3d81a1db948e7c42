package com.torleren.masterbase.remote;

import com.torleren.masterbase.remote.model.enums.LocationFlag;

public class RemoteConfiguration {
    /**
     * Java system property that points the client at another server: its base URL (ending in
     * "/"), a space, then that server's RSA public key (base64 X.509), which then stands for both
     * server keys (RSAUtil's session key and HttpEncryptUtil's). Unset, the built-in URL and keys
     * are used.
     */
    public static final String SERVER_PROPERTY = "roaming.server";

    /**
     * initDataPlanTypeFlag keeps the caller's array reference and the getter hands that same array
     * out, so changes made through either side are seen by all readers.
     */
    private static int[] sDataPlanTypeFlag = new int[]{1};
    public static int[] sLocationFlag = new int[]{LocationFlag.DEFAULT.getValue()};

    public static int[] getDataPlanTypeFlag() {
        return RemoteConfiguration.sDataPlanTypeFlag;
    }

    public static void initDataPlanTypeFlag(int[] types) {
        RemoteConfiguration.sDataPlanTypeFlag = types;
    }

    /**
     * The base URL named by SERVER_PROPERTY, else defaultUrl.
     */
    public static String getServerUrl(String defaultUrl) {
        String[] server = getServerSetting();
        // The property value is split on whitespace. The first token is the URL, the second is the
        // key, and any further tokens are ignored.
        return server.length > 0 ? server[0] : defaultUrl;
    }

    /**
     * The server public key named by SERVER_PROPERTY, else defaultKey.
     */
    public static String getServerPublicKey(String defaultKey) {
        String[] server = getServerSetting();
        // If the property holds only a URL, defaultKey is still used.
        return server.length > 1 ? server[1] : defaultKey;
    }

    private static String[] getServerSetting() {
        // Read on every call, so a property change is seen at the next lookup.
        String value = System.getProperty(SERVER_PROPERTY, "").trim();
        return value.isEmpty() ? new String[0] : value.split("\\s+");
    }
}
