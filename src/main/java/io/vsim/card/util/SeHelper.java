/*
 * Picks the secure-environment Auth for a secret's DataType. REFERENCE is first resolved to a
 * concrete type through the global EnvConfig.SE_ENV_CHOICE, and then the lookup happens.
 */
package io.vsim.card.util;

import io.vsim.profile.SecretData.DataType;
import io.vsim.se.Auth;
import io.vsim.se.EnvConfig;
import io.vsim.se.Environment;
import io.vsim.se.SeFactory;

public class SeHelper {
    /**
     * Get auth-protection for the given data type
     * @param seFactory se env factory
     * @param dataType cipher mark
     * @return auth-protection
     */
    public static Auth getAuth(SeFactory seFactory, DataType dataType) {
        // Only RKB_ENCRYPTION and ENCRYPTED reach an environment. Anything else, including a
        // REFERENCE that stayed unresolved, throws an error naming the type as passed in.
        DataType type = revertDataType(dataType);
        switch (type) {
            case RKB_ENCRYPTION:
                return seFactory.getSkbEnv().getAuth();

            case ENCRYPTED:
                return seFactory.getTeeEnv().getAuth();
            default:
                throw new IllegalArgumentException(String.format("The type[%s] is Unsupported", dataType));
        }
    }

    /**
     * REFERENCE becomes ENCRYPTED under TEE and RKB_ENCRYPTION under RKB, and stays REFERENCE
     * otherwise. Other types pass through unchanged.
     */
    public static DataType revertDataType(DataType dataType) {
        if (dataType != DataType.REFERENCE) {
            return dataType;
        }

        if (EnvConfig.SE_ENV_CHOICE == Environment.TEE) {
            return DataType.ENCRYPTED;
        } else if (EnvConfig.SE_ENV_CHOICE == Environment.RKB) {
            return DataType.RKB_ENCRYPTION;
        }
        return dataType;
    }
}
