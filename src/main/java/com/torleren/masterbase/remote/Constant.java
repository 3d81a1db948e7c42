/*
 * Holds the AES cipher transformation string: ECB mode, PKCS5 padding.
 */
package com.torleren.masterbase.remote;

public class Constant {
    public static final String AES_CIPHER_MODE = "AES/ECB/PKCS5Padding";
}
