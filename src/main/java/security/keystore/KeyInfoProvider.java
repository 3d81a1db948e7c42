/*
 * Encrypts and decrypts strings with AES in CBC mode using one key and IV. These are kept in
 * PreferenceStore as Base64 text, and that text is itself RSA-encrypted with a key pair held in
 * AndroidKeyStore under the alias key_info. The constructor, reached through getInstance, either
 * loads the stored pair as wrapped bytes or calls resetKeys. resetKeys deletes all profile info,
 * creates a fresh key and IV, and stores their wrapped forms. CryptoKeys holds both the plain and
 * the wrapped forms and fills in whichever is missing on first request. The static keys field is
 * shared by encrypt, decrypt and hasKeys and is replaced on every reset.
 */
package security.keystore;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.GlobalEngine;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// The AES key and IV are stored in preferences, wrapped with an RSA key pair from AndroidKeyStore
public class KeyInfoProvider {

    /**
     * Each plain field is derived from its wrapped twin and each wrapped field from its plain
     * twin. A failure is only logged and leaves the derived field null, and the getters pass that
     * null on to callers.
     */
    public static class CryptoKeys {

        private static final String KEY_INFO_ALIAS = "key_info";

        public byte[] key;

        public byte[] iv;

        public byte[] encryptedKey;

        public byte[] encryptedIv;

        public KeyStore keyStore;

        public void decryptKeys() {
            if (key != null && iv != null) {
                return;
            }
            try {
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(KEY_INFO_ALIAS, null);
                Cipher output = Cipher.getInstance(RSA_MODE);
                output.init(Cipher.DECRYPT_MODE, privateKey);
                // The cipher can be reused here because doFinal returns it to its initialized
                // state, so the IV is decrypted independently of the key.
                key = output.doFinal(encryptedKey);
                iv = output.doFinal(encryptedIv);
            } catch (Exception e) {
                LogUtil.e(TAG, "Decrypt key and iv failed: " + e);
            }
        }

        public void encryptKeys() {
            if (encryptedKey != null && encryptedIv != null) {
                return;
            }
            try {
                PublicKey publicKey = keyStore.getCertificate(KEY_INFO_ALIAS).getPublicKey();
                Cipher input = Cipher.getInstance(RSA_MODE);
                input.init(Cipher.ENCRYPT_MODE, publicKey);
                encryptedKey = input.doFinal(key);
                encryptedIv = input.doFinal(iv);
            } catch (Exception e) {
                LogUtil.e(TAG, "Encrypt key and iv failed: " + e);
            }
        }

        /**
         * Creates the pair inside AndroidKeyStore, authorized for PKCS1 padding, which is the
         * padding RSA_MODE uses. The returned pair is dropped because later calls fetch the keys
         * by alias.
         */
        public final void generateKeyPair() throws
                InvalidAlgorithmParameterException,
                NoSuchAlgorithmException,
                NoSuchProviderException {

            KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            kpg.initialize(
                    new KeyGenParameterSpec.Builder(
                            KEY_INFO_ALIAS,
                            KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                            .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                            .build());
            kpg.generateKeyPair();
        }

        public CryptoKeys(byte[] key, byte[] iv) {
            this(key, iv, 0);
        }

        // status 0: plain key and IV, status 1: key and IV encrypted with the RSA key pair
        public CryptoKeys(byte[] key, byte[] iv, int status) {
            if (key == null || iv == null) {
                throw new NullPointerException("Key or IV is null");
            }
            if (status != 0 && status != 1) {
                throw new InvalidParameterException("Status is invalid");
            }

            // Status picks which pair of fields is filled; the other pair stays null until a
            // getter derives it.
            if (status == 0) {
                this.key = key;
                this.iv = iv;
            } else {
                this.encryptedKey = key;
                this.encryptedIv = iv;
            }
            // Runs after the fields are set and creates the RSA pair if the alias is absent, so a
            // later wrap or unwrap has a key to use.
            initKeyStore();
        }

        public byte[] getKey() {
            if (key == null) {
                decryptKeys();
            }

            return key;
        }

        public byte[] getIv() {
            if (iv == null) {
                decryptKeys();
            }

            return iv;
        }

        public byte[] getEncryptedKey() {
            if (encryptedKey == null) {
                encryptKeys();
            }

            return encryptedKey;
        }

        public byte[] getEncryptedIv() {
            if (encryptedIv == null) {
                encryptKeys();
            }

            return encryptedIv;
        }

        /**
         * load(null) opens AndroidKeyStore without a stream. Any failure here is only logged,
         * which makes the later wrap and unwrap calls fail, log, and return null through the
         * getters.
         */
        public final void initKeyStore() {
            try {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);

                if (!keyStore.containsAlias(KEY_INFO_ALIAS)) {
                    generateKeyPair();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "initKeyStore failed: " + e);
            }
        }
    }

    private static final String TAG = "KeyStoreHelper";

    /**
     * Transformation used for wrapping and unwrapping the AES key and IV.
     */
    private static final String RSA_MODE = "RSA/None/PKCS1Padding";

    private static final String ALGORITHM = "AES/CBC/PKCS7Padding";

    public static CryptoKeys keys;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile KeyInfoProvider instance;

    /**
     * Any exception here is only logged and construction still completes; hasKeys tells callers
     * whether usable keys resulted.
     */
    public KeyInfoProvider(Context context) {
        try {
            PreferenceStore store = new PreferenceStore(context);
            String storedKeyStr = store.getStoredKey();
            String storedIvStr = store.getStoredIv();
            if (TextUtils.isEmpty(storedKeyStr) || TextUtils.isEmpty(storedIvStr)) {
                LogUtil.d(TAG, "gen a new key for profile");
                resetKeys(store);
            } else {
                LogUtil.d(TAG, "get the local key for profile");
                keys = new CryptoKeys(decodeBase64(storedKeyStr), decodeBase64(storedIvStr), 1);
            }
            // Stored values that cannot be unwrapped also force a reset. If the alias was missing,
            // initKeyStore has just made a new pair that cannot read the old values, so this path
            // runs.
            if (keys.getKey() == null || keys.getIv() == null) {
                resetKeys(store);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "init: " + e);
        }
    }

    public static KeyInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (KeyInfoProvider.class) {
                if (instance == null) {
                    // Only the application context is used, whatever context the caller passes.
                    instance = new KeyInfoProvider(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Calling the getters may trigger an RSA unwrap on first use.
     */
    public boolean hasKeys() {
        return keys != null && keys.getKey() != null && keys.getIv() != null;
    }

    public final byte[] decodeBase64(String data) {
        // Both directions use NO_PADDING, so the stored strings omit the trailing '=' characters.
        return Base64.decode(data, Base64.NO_PADDING);
    }

    /**
     * Null input gives null and an empty array gives an empty array. One empty element, or one
     * element that fails to decrypt, makes the whole call return null instead of partial results.
     */
    public String[] decrypt(String... encryptedStr) {
        if (encryptedStr == null) {
            return null;
        }

        String[] result = new String[encryptedStr.length];
        if (encryptedStr.length == 0) {
            return result;
        }
        try {
            SecretKey secretKey = new SecretKeySpec(keys.getKey(), ALGORITHM);
            AlgorithmParameterSpec params = new IvParameterSpec(keys.getIv());
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, params);
            // Every element is decrypted with the same key and IV, and doFinal resets the cipher
            // between elements.
            for (int i = 0; i < encryptedStr.length; i++) {
                if (encryptedStr[i] == null || encryptedStr[i].isEmpty()) {
                    throw new IllegalArgumentException("The encrypted data is null");
                }

                byte[] cipher_byte = cipher.doFinal(decodeBase64(encryptedStr[i]));
                result[i] = new String(cipher_byte, StandardCharsets.UTF_8);
            }
            return result;
        } catch (Exception e) {
            LogUtil.e(TAG, "Decrypt failed: ", e);
        }
        return null;
    }

    public final String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_PADDING);
    }

    /**
     * Unlike decrypt, a failure returns the array filled so far. For ["a", null, "b"] the null
     * element throws, giving [encrypted "a", null, null].
     */
    public String[] encrypt(String... rawStr) {
        if (rawStr == null) {
            return null;
        }

        String[] data = new String[rawStr.length];
        if (rawStr.length == 0) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            SecretKey secretKey = new SecretKeySpec(keys.getKey(), ALGORITHM);
            AlgorithmParameterSpec parameterSpec = new IvParameterSpec(keys.getIv());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, parameterSpec);
            for (int i = 0; i < rawStr.length; i++) {
                byte[] cipher_byte = cipher.doFinal(rawStr[i].getBytes(StandardCharsets.UTF_8));

                data[i] = encodeBase64(cipher_byte);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Encrypt failed: ", e);
        }
        return data;
    }

    public final CryptoKeys generateKeys() {
        // 16 random bytes give an AES-128 key.
        byte[] key = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(key);
        // The IV is 16 bytes, the AES block size that CBC needs.
        byte[] iv = random.generateSeed(16);
        // The two-argument constructor means status 0, so the plain bytes are held and wrapping
        // waits until resetKeys asks for it.
        return new CryptoKeys(key, iv);
    }

    // Data encrypted with the old key can no longer be read, so it is deleted before a new key is made
    public final void resetKeys(PreferenceStore store) {
        GlobalEngine.getInstance().getProfileManager().getProfileInfoStore().deleteAll();
        // Old strings are removed before new ones are written. If wrapping fails nothing is
        // stored, so the next construction sees empty values and resets again.
        store.clearKeys();
        keys = generateKeys();
        byte[] encryptedKey = keys.getEncryptedKey();
        if (encryptedKey != null) {
            String keyStr = encodeBase64(encryptedKey);
            store.setStoredKey(keyStr);
        }
        byte[] encryptedIv = keys.getEncryptedIv();
        if (encryptedIv != null) {
            String ivStr = encodeBase64(encryptedIv);
            store.setStoredIv(ivStr);
        }
    }
}
