/*
 * Maps parameter kinds to fixed integer codes and back: getCode reads a constant's code, and
 * fromCode scans all constants for an exact match and returns null when none has it.
 */
package com.torleren.virtual.softsim.client.tee.data;

public enum MethodParamType {
    /**
     * Codes run 100 to 116 for the first seventeen constants (ordinal plus 100), then jump to
     * 3001, so a code cannot be derived from the ordinal.
     */
    REDTEA_VERSION_T(100),
    REDTEA_CID_T(101),
    REDTEA_SIZE_T(102),
    REDTEA_CERT_T(103),
    REDTEA_RSAKEY_GEN_T(104),
    REDTEA_PUBKEY_T(105),
    REDTEA_ENC_DATA_T(106),
    REDTEA_KEY_REF_T(107),
    REDTEA_ALGO_BUFFER0_T(108),
    REDTEA_ALGO_BUFFER1_T(109),
    REDTEA_ALGO_BUFFER2_T(110),
    REDTEA_ALGO_BUFFER3_T(111),
    REDTEA_ALGO_BUFFER4_T(112),
    REDTEA_ALGO_BUFFER5_T(113),
    REDTEA_ALGO_BOOL0_T(114),
    REDTEA_ALGO_BOOL1_T(115),
    REDTEA_DATA_SHA256_HASH_T(116),
    REDTEA_RESET_RPMB_T(3001);

    /**
     * Builds a new array on each call, in declaration order, so changing it does not affect later
     * calls.
     */
    public static MethodParamType[] getAll() {
        return new MethodParamType[] {
            REDTEA_VERSION_T,
            REDTEA_CID_T,
            REDTEA_SIZE_T,
            REDTEA_CERT_T,
            REDTEA_RSAKEY_GEN_T,
            REDTEA_PUBKEY_T,
            REDTEA_ENC_DATA_T,
            REDTEA_KEY_REF_T,
            REDTEA_ALGO_BUFFER0_T,
            REDTEA_ALGO_BUFFER1_T,
            REDTEA_ALGO_BUFFER2_T,
            REDTEA_ALGO_BUFFER3_T,
            REDTEA_ALGO_BUFFER4_T,
            REDTEA_ALGO_BUFFER5_T,
            REDTEA_ALGO_BOOL0_T,
            REDTEA_ALGO_BOOL1_T,
            REDTEA_DATA_SHA256_HASH_T,
            REDTEA_RESET_RPMB_T
        };
    }

    /**
     * Linear search; fromCode(3001) gives REDTEA_RESET_RPMB_T and fromCode(117) gives null.
     * MethodType also uses 3001, but each enum searches only its own constants.
     */
    public static MethodParamType fromCode(int code) {
        for (MethodParamType type : values()) {
            if (type.getCode() == code) return type;
        }
        return null;
    }

    public int getCode() {
        return mCode;
    }

    private int mCode;
    MethodParamType(int code) {
        mCode = code;
    }
}
