/*
 * Gives each command a unique integer code in one consecutive run, with getCode for the forward
 * direction and fromCode for the reverse lookup, which returns null for a code that no constant
 * carries.
 */
package com.torleren.virtual.softsim.client.tee.data;

public enum  MethodType {
    /**
     * Codes start at 3000 and rise by one in declaration order, so every constant's code equals
     * its ordinal plus 3000; CE_CMD_REDTEA_VERIFY_KEY, declared last, is 3018.
     */
    CE_CMD_REDTEA_FIRST_CMD(3000),
    CE_CMD_REDTEA_GET_IDENTIFIER(3001),
    CE_CMD_REDTEA_SET_IDENTIFIER(3002),
    CE_CMD_REDTEA_GET_CERTIFICATE(3003),
    CE_CMD_REDTEA_SET_CERTIFICATE(3004),
    CE_CMD_REDTEA_RSA_ROOTKEY_GEN(3005),
    CE_CMD_REDTEA_GET_PUB_ROOTKEY(3006),
    CE_CMD_REDTEA_SET_PD_KEY(3007),
    CE_CMD_REDTEA_GET_PD_KEY(3008),
    CE_CMD_REDTEA_INSERT_KEY(3009),
    CE_CMD_REDTEA_DELETE_KEY(3010),
    CE_CMD_REDTEA_AES_ENCRYPT(3011),
    CE_CMD_REDTEA_MANAGE_SSD(3012),
    CE_CMD_REDTEA_AUTHENTICATE(3013),
    CE_CMD_REDTEA_GENERATE_KEY_VPM(3014),
    CE_CMD_REDTEA_COMPUTE_IP_AUTHENTICATION(3015),
    CE_CMD_REDTEA_RESET_RPMB(3016),
    CE_CMD_REDTEA_MAX_CMD(3017),
    CE_CMD_REDTEA_VERIFY_KEY(3018);

    /**
     * Returns a new array on every call, in the same order as the declarations.
     */
    public static MethodType[] getAll() {
        return new MethodType[] {
            CE_CMD_REDTEA_FIRST_CMD,
            CE_CMD_REDTEA_GET_IDENTIFIER,
            CE_CMD_REDTEA_SET_IDENTIFIER,
            CE_CMD_REDTEA_GET_CERTIFICATE,
            CE_CMD_REDTEA_SET_CERTIFICATE,
            CE_CMD_REDTEA_RSA_ROOTKEY_GEN,
            CE_CMD_REDTEA_GET_PUB_ROOTKEY,
            CE_CMD_REDTEA_SET_PD_KEY,
            CE_CMD_REDTEA_GET_PD_KEY,
            CE_CMD_REDTEA_INSERT_KEY,
            CE_CMD_REDTEA_DELETE_KEY,
            CE_CMD_REDTEA_AES_ENCRYPT,
            CE_CMD_REDTEA_MANAGE_SSD,
            CE_CMD_REDTEA_AUTHENTICATE,
            CE_CMD_REDTEA_GENERATE_KEY_VPM,
            CE_CMD_REDTEA_COMPUTE_IP_AUTHENTICATION,
            CE_CMD_REDTEA_RESET_RPMB,
            CE_CMD_REDTEA_MAX_CMD,
            CE_CMD_REDTEA_VERIFY_KEY
        };
    }

    /**
     * Example: fromCode(3005) returns CE_CMD_REDTEA_RSA_ROOTKEY_GEN; any code outside 3000 to 3018
     * returns null.
     */
    public static MethodType fromCode(int code) {
        for (MethodType type : values()) {
            if (type.getCode() == code) return type;
        }
        return null;
    }

    public int getCode() {
        return mCode;
    }

    private int mCode;
    MethodType(int code) {
        mCode = code;
    }
}
