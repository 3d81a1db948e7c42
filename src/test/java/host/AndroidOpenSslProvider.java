// Stands in for the phone's "AndroidOpenSSL" security provider: the RSA OAEP cipher the app's RSAUtil asks for.
package host;

import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;

/**
 * Offers {@code Cipher "RSA/NONE/OAEPPadding"} (OAEP with SHA-1 and MGF1-SHA1, as a phone has it)
 * by handing the work to the JDK's own RSA cipher. Pure Java, so it runs on Arm and x86 alike.
 */
public final class AndroidOpenSslProvider extends Provider {
    /**
     * The name both registers the provider and serves as install()'s lookup key. Once one instance
     * is added, the name is found and any later install() skips adding another.
     */
    public static final String NAME = "AndroidOpenSSL";

    private AndroidOpenSslProvider() {
        super(NAME, "1.0", "RSA/NONE/OAEPPadding on the JDK's RSA cipher");
        // Only the one transformation is mapped. The JCE creates an OaepCipher from this class
        // name through its public no-argument constructor, so that constructor must stay public.
        put("Cipher.RSA/NONE/OAEPPadding", OaepCipher.class.getName());
    }

    /**
     * Registers the provider once; later calls do nothing.
     */
    public static synchronized void install() {
        // The check and the synchronized method together keep the provider registered at most once
        // per JVM. Security.addProvider places it last in the preference order, so earlier
        // providers answer first for any names they share.
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(new AndroidOpenSslProvider());
        }
    }

    /**
     * RSA with OAEP padding (SHA-1, MGF1-SHA1) on the JDK's cipher.
     */
    public static final class OaepCipher extends CipherSpi {
        private final Cipher mCipher;

        public OaepCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
            // All engine calls forward to this single JDK cipher, so its init state is this
            // wrapper's state. The JDK's OAEPWithSHA-1AndMGF1Padding defaults to SHA-1 for both
            // the OAEP digest and MGF1.
            mCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        }

        @Override
        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            // NONE and ECB are accepted, compared without case; both mean plain single-block RSA.
            // Any other mode throws.
            if (!"NONE".equalsIgnoreCase(mode) && !"ECB".equalsIgnoreCase(mode)) {
                throw new NoSuchAlgorithmException(mode);
            }
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            // The only accepted padding is OAEPPadding, in any case; anything else throws
            // NoSuchPaddingException.
            if (!"OAEPPadding".equalsIgnoreCase(padding)) {
                throw new NoSuchPaddingException(padding);
            }
        }

        @Override
        protected int engineGetBlockSize() {
            // RSA has no block size in the JCE sense, so 0 is reported.
            return 0;
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            // The output size comes from the initialized delegate and depends on the key's modulus
            // length.
            return mCipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            // RSA with OAEP uses no IV, so there is none to return.
            return null;
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            // These are the delegate's parameters, which carry its OAEP settings and can be passed
            // back to the AlgorithmParameters form of engineInit.
            return mCipher.getParameters();
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random)
                throws java.security.InvalidKeyException {
            mCipher.init(opmode, key, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                                  SecureRandom random)
                throws java.security.InvalidKeyException,
                java.security.InvalidAlgorithmParameterException {
            mCipher.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params,
                                  SecureRandom random)
                throws java.security.InvalidKeyException,
                java.security.InvalidAlgorithmParameterException {
            mCipher.init(opmode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
            // Each update and doFinal passes its offsets and lengths straight through, so the JDK
            // cipher enforces the input size limit for the key.
            return mCipher.update(input, inputOffset, inputLen);
        }

        @Override
        protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output,
                                   int outputOffset) throws javax.crypto.ShortBufferException {
            return mCipher.update(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return mCipher.doFinal(input, inputOffset, inputLen);
        }

        @Override
        protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output,
                                    int outputOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException,
                javax.crypto.BadPaddingException {
            return mCipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        protected int engineGetKeySize(Key key) throws java.security.InvalidKeyException {
            if (key instanceof java.security.interfaces.RSAKey) {
                // The key size is the modulus length in bits; for example, a 2048-bit modulus
                // gives 2048.
                return ((java.security.interfaces.RSAKey) key).getModulus().bitLength();
            }
            // Any key that is not an RSAKey, including secret keys, is rejected here.
            throw new java.security.InvalidKeyException("not an RSA key");
        }
    }
}
