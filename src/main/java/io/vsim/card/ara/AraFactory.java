package io.vsim.card.ara;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.common.base.Preconditions;
import com.google.common.hash.Hashing;

import io.vsim.card.applet.AppletConfig;
import io.vsim.card.file.CardFile;
import io.vsim.card.util.OctetString;
import io.vsim.profile.AraParam;
import io.vsim.profile.CardProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds {@link CardFile} that processes ARA commands.
 */
public final class AraFactory {
    /**
     * Access rule that is always granted full permission.
     */
    private static final AraParam DEFAULT_ARA_PARAM =
            AraParam.newBuilder()
                    .setSignature(OctetString.of("F4 2B 82 F5 C1 FF 07 E8 C7"
                            + " 76 06 75 33 EB 2E 70 F0 DE 65 E0").toByteString())
                    .setPermission(OctetString.of("FF FF FF FF FF FF FF FF")
                            .toByteString())
                    .build();

    private static final AraFactory INSTANCE = new AraFactory();

    public static AraFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the ARA card file holding the access rules of the profile.
     *
     * @param context   application context
     * @param profile   card profile
     * @return card file that handles ARA commands
     */
    public static CardFile buildAraResponse(Context context,
            CardProfile profile) {
        // Rule order is kept: the default rule comes first, then this app's rule, then rules from
        // the profile.
        List<AraParam> params = new ArrayList<>();
        params.add(DEFAULT_ARA_PARAM);
        // Grant full permission to apps signed with this app's certificate.
        params.add(AraParam.newBuilder()
                .setSignature(OctetString.of(
                        computeSignature(context)).toByteString())
                .setPermission(OctetString.of("FF FF FF FF FF FF FF FF")
                        .toByteString())
                .build());

        if (profile.hasAraProfile()) {
            for (AraParam param : profile.getAraProfile().getParamList()) {
                // Each profile rule needs a non-empty signature and exactly eight permission
                // bytes; a bad rule throws IllegalArgumentException and aborts the build.
                Preconditions.checkArgument(!param.getSignature().isEmpty());
                Preconditions.checkArgument(param.getPermission().size() == 8);
                params.add(param);
            }
        }

        // The handler is cast without a check; this relies on AppletConfig installing an
        // AraProcessor.
        CardFile araFile = AppletConfig.dataLength();
        // The handler of the ARA file is an AraProcessor serving these rules.
        ((AraProcessor) araFile.access).araParams = params;
        return araFile;
    }

    /**
     * Computes the certificate hash of the application.
     *
     * This is obtained by reading the certificate of the signing key.
     *
     * @param context   application context
     * @return  SHA1 digest of the certificate as a hexadecimal string
     */
    private static String computeSignature(Context context) {
        // Only the first signing certificate is used.
        String signature = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);

            if (packageInfo.signatures.length > 0) {
                // The digest is 20 bytes, written as 40 hexadecimal characters that OctetString.of
                // parses back into bytes.
                signature = Hashing.sha1()
                        .hashBytes(packageInfo.signatures[0].toByteArray())
                        .toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore; leave the signature empty.
        }

        return signature;
    }
}
