/*
 * Runs the CDMA authentication steps of one profile through an Auth object chosen by the A-key's
 * type: the authenticate challenge, VPM generation, SSD update and HRPD IP authentication. Key
 * material comes from the profile, while defaultKey, imsi and serviceEnabled are read from
 * singleton card files when the object is built. State links the calls: authenticate with bda true
 * unlocks one generateVpm, and updateSsd needs the public ssdRand, ssdKeyA and ssdKeyB to be set
 * first and clears them afterwards.
 */
package io.vsim.card.auth;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;
import com.google.inject.assistedinject.Assisted;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.command.ApplicationError;
import io.vsim.card.files.CardFileA;
import io.vsim.card.files.CardFileB;
import io.vsim.card.files.ContextFile;
import io.vsim.card.files.RootFile;
import io.vsim.card.util.OctetString;
import io.vsim.card.util.SeHelper;
import io.vsim.profile.CdmaParam;
import io.vsim.profile.SecretData;
import io.vsim.se.Auth;
import io.vsim.se.AuthException;
import io.vsim.se.SeFactory;

import java.util.Arrays;

import javax.inject.Inject;

public final class CdmaAuthenticator {
    private final byte[] aKey;
    private final byte[] hrpdSs;
    private Auth auth;
    private boolean keyGenerated;


    /** Authenticator factory. */
    public interface CdmaAuthenticatorFactory {
        CdmaAuthenticator create(CdmaParam cdmaParam);
    }

    public OctetString ssdRand;
    public OctetString ssdKeyA;
    public OctetString ssdKeyB;

    public final OctetString imsi;
    private final OctetString defaultKey;
    public final boolean serviceEnabled;

    public final OctetString authenticate(byte octet,
                                          OctetString bodyRands,
                                          int autEnable,
                                          OctetString bodyA,
                                          OctetString bodyCallRef,
                                          boolean bda) {
        // Inputs have fixed sizes: a 4-byte RAND, a 3-byte A field and a 4-byte call reference,
        // with autEnable at most 24 bits.
        Preconditions.checkArgument(bodyRands.length() == 4
                && autEnable <= 24
                && bodyA.length() == 3
                && bodyCallRef.length() == 4);

        OctetString randBits = null;
        // A zero octet uses the 4 RAND bytes as given; any other value takes
        // bodyRands.substring(1) followed by byte 1 of defaultKey.
        if(octet == 00) {
            randBits = bodyRands;
        } else {
            randBits = OctetString.newBuilder()
                .append(bodyRands.substring(1))
                .append(new byte[] {defaultKey.byteAt(1)})
                .build();
        }

        final OctetString id =
                ((serviceEnabled) ? imsi : bodyCallRef)
                        .reverse();

        // The mask is bytes 1..3 of the big-endian int, so it clears the low autEnable bits of the
        // reversed key bytes before bodyA is ORed in. For example, autEnable 8 gives 0xFFFFFF00
        // and the mask FF FF 00; 0 keeps every key bit; 24 gives 00 00 00.
        int shiftMask = -1 << autEnable;
        final OctetString auth_enable_bits =
                OctetString.of(Arrays.copyOfRange(Ints.toByteArray(shiftMask), 1, 4));
        final OctetString key_bits =
                defaultKey.substring(3, 6).reverse().and(auth_enable_bits).or(bodyA);

        byte[] result;
        try {
             result = auth.authenticate(aKey, randBits.toBytes(), key_bits.toBytes(), id.toBytes(), bda);
        } catch (AuthException e) {
            throw new RuntimeException(e);
        }

        if (bda) {
            keyGenerated = true; // flag to indicate generateVpm is valid
        }
        return OctetString.of(result);
    }

    public final OctetString generateVpm(int first, int last) throws ApduException{
        // Accepts an inclusive VPM range within 0..64, or first and last both set to 255 to
        // request only the 8 auth bytes.
        Preconditions.checkArgument(first >= 0 && first <= last && last <= 64
                || first == 255 && last == 255);

        if (!keyGenerated) {
            throw new ApduException(ApplicationError.OUT_OF_SEQUENCE);
        }

        byte[] authData = new byte[8];
        byte[] vpm = new byte[65];
        try {
            // If this call throws, keyGenerated stays set, because the reset comes after it.
            auth.generateKeyVpm(aKey, authData, vpm);
        } catch (AuthException e) {
            throw new RuntimeException(e);
        }
        // a new authentication is required before the next generateVpm
        keyGenerated = false;

        if (first == 255 && last == 255) {
            return OctetString.of(authData);
        }

        // The result is the 8 auth bytes followed by vpm[first..last] inclusive, so 0..64 yields
        // 73 bytes and 3..3 yields 9.
        return OctetString.newBuilder()
                .append(authData)
                .append(Arrays.copyOfRange(vpm, first, last + 1))
                .build();
    }

    public final OctetString computeIpAuth(OctetString newKey, OctetString input) {
        try {
            // Uses the HRPD shared secret from the profile rather than the A-key, with newKey
            // passed as a single byte through toByte.
            return OctetString.of(auth.computeIpAuthentication(
                    hrpdSs, newKey.toByte(), input.toBytes()));
        } catch (AuthException e) {
            throw new RuntimeException(e);
        }
    }

    public final boolean updateSsd(OctetString bodyUpdateSsd) throws ApduException {
        Preconditions.checkArgument(bodyUpdateSsd.length() == 3);

        // Throws OUT_OF_SEQUENCE unless the caller has filled all three SSD fields since the last
        // update.
        if (ssdKeyA == null || ssdKeyB == null || ssdRand == null) {
            throw new ApduException(ApplicationError.OUT_OF_SEQUENCE);
        }

        boolean result;
        try {
            result = auth.manageSsd(
                aKey,
                ssdKeyA.toBytes(),
                ssdKeyB.toBytes(),
                ssdRand.toBytes(),
                defaultKey.substring(3, 6).reverse().toBytes(),
                bodyUpdateSsd.toBytes());
        }
        catch (AuthException e) {
            throw new RuntimeException(e);
        }

        // wipe out ssd data
        ssdRand = null;
        ssdKeyA = null;
        ssdKeyB = null;

        return result;
    }

    @Inject
    public CdmaAuthenticator(SeFactory seFactory, @Assisted CdmaParam cdmaParam) {
        CardFileA fileA = CardFileA.getInstance();
        OctetString aData = fileA.data;

        CardFileB fileB = CardFileB.getInstance();
        OctetString bData = fileB.data;

        // use the first file if the high bit of its byte 7 is set, otherwise the second file
        this.defaultKey = !((aData.byteAt(7) & 128) == 0) ? aData : bData;

        RootFile rootFile = RootFile.dataLength();
        this.imsi = rootFile.data.substring(1, 5);

        ContextFile contextFile = ContextFile.dataLength();

        // Only the low bit of the context file's value enables the service; when it is set,
        // authenticate uses the reversed imsi (substring(1, 5) of the root file data) as its id
        // instead of the call reference.
        this.serviceEnabled = (contextFile.data.toByte() & 1) != 0;

        Preconditions.checkArgument(cdmaParam.hasAKey());
        SecretData key = cdmaParam.getAKey();
        this.auth = SeHelper.getAuth(seFactory, key.getType());
        // The A-key bytes and the Auth implementation both come from the profile's SecretData,
        // with the Auth picked by its type.
        this.aKey = key.getData().toByteArray();

        Preconditions.checkArgument(cdmaParam.hasHrpdSs());
        this.hrpdSs = cdmaParam.getHrpdSs().getData().toByteArray();
    }
}
