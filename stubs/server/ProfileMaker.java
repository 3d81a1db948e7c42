// Stands in for the app's remote server: builds the soft-SIM profile (the code's CardProfile protobuf) of an order.
package server;

import com.google.protobuf.ByteString;

import io.vsim.profile.AkaParam;
import io.vsim.profile.CardProfile;
import io.vsim.profile.NaaProfile;
import io.vsim.profile.PlmnRat;
import io.vsim.profile.SecretData;
import io.vsim.profile.UiccProfile;
import io.vsim.profile.UsimProfile;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A USIM profile: ICCID, IMSI of the home network, its SPN and HPLMN, and the AKA key and OPc.
 * The key's data type follows the encryption mode the app asked for (5: RKB, 2: TEE). For the TEE
 * the key goes wrapped (AES key wrap, RFC 3394) with the device key that the phone's TEE holds,
 * which its crypto engine unwraps on insert; for RKB it is sent as it is (the stand-in holds no RKB
 * device key).
 */
final class ProfileMaker {
    static final int TEE_ENCRYPTION = 2;
    private static final int RKB_ENCRYPTION = 5;

    private ProfileMaker() {
    }

    static byte[] make(String iccid, String imsi, int mncLength, String spn, String hplmn,
                       byte[] ki, byte[] opc, int encryptionMode, byte[] teeKey) {
        SecretData.DataType keyType = encryptionMode == RKB_ENCRYPTION
                ? SecretData.DataType.RKB_ENCRYPTION
                : encryptionMode == TEE_ENCRYPTION ? SecretData.DataType.ENCRYPTED
                : SecretData.DataType.REFERENCE;
        AkaParam aka = AkaParam.newBuilder()
                .setKey(SecretData.newBuilder().setType(keyType).setData(ByteString.copyFrom(
                        encryptionMode == TEE_ENCRYPTION ? wrap(teeKey, ki) : ki)))
                .setOpc(ByteString.copyFrom(opc))
                .build();
        UsimProfile usim = UsimProfile.newBuilder()
                .setImsi(imsi)
                .setMncLen(mncLength)
                .setSpn(spn)
                .setAcc(ByteString.copyFrom(new byte[]{0x00, 0x01}))
                // E-UTRAN and UTRAN, GSM
                .addHplmn(PlmnRat.newBuilder().setPlmn(hplmn)
                        .setRat(ByteString.copyFrom(new byte[]{(byte) 0xC0, (byte) 0x80})))
                .build();
        return CardProfile.newBuilder()
                .setUiccProfile(UiccProfile.newBuilder().setIccid(iccid))
                .setNaaProfile(NaaProfile.newBuilder().setAkaParam(aka))
                .setUsimProfile(usim)
                .build()
                .toByteArray();
    }

    private static byte[] wrap(byte[] teeKey, byte[] ki) {
        try {
            Cipher cipher = Cipher.getInstance("AESWrap");
            cipher.init(Cipher.WRAP_MODE, new SecretKeySpec(teeKey, "AES"));
            return cipher.wrap(new SecretKeySpec(ki, "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PLMN profile (the USIM part a pilot takes in a country): home and preferred networks. */
    static byte[] plmns(String hplmn, java.util.List<String> operators) {
        UsimProfile.Builder usim = UsimProfile.newBuilder().addHplmn(plmnRat(hplmn));
        for (String operator : operators) {
            usim.addOplmn(plmnRat(operator));
        }
        return usim.build().toByteArray();
    }

    // E-UTRAN and UTRAN, GSM
    private static PlmnRat plmnRat(String plmn) {
        return PlmnRat.newBuilder().setPlmn(plmn)
                .setRat(ByteString.copyFrom(new byte[]{(byte) 0xC0, (byte) 0x80})).build();
    }
}
