/*
 * Sends a byte array to a platform component and returns the bytes it gives back, picking the
 * route from ApiVersions: an Epona request to the component named in providerName, then the legacy
 * fallback, then an exception. The static initializer sets providerName once at class load, before
 * decrypt can run.
 */
package app.crypto;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import compat.ApiVersions;

public abstract class CryptoBridge {
    public static String providerName;

    public static Object createFallbackProvider() {
        return null;
    }

    static {
        if (ApiVersions.isAppPlatformSupported()) {
            providerName = "com.oplus.appplatform.CryptoengProvider";
        } else {
            providerName = (String) CryptoBridge.createFallbackProvider();
        }
    }

    public static Object decryptFallback(byte[] bArr) {
        return null;
    }

    public static byte[] decrypt(byte[] bArr) throws UnSupportedApiVersionException {
        if (ApiVersions.isEponaSupported()) {
            // Epona is tried first, so it wins when both checks pass; the input travels under the
            // key PARAMS_KEY.
            Response response = Epona.newCall(new Request.Builder().setComponentName(providerName).withByteArray("PARAMS_KEY", bArr).build()).execute();
            if (response.isSuccessful()) {
                return response.getBundle().getByteArray("result");
            }
            // An unsuccessful response returns null instead of throwing.
            return null;
        }
        if (ApiVersions.isLegacySupported()) {
            return (byte[]) decryptFallback(bArr);
        }
        throw new UnSupportedApiVersionException();
    }
}
