package io.vsim.card.auth;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import io.vsim.card.util.SeHelper;
import io.vsim.profile.SecretData;
import io.vsim.se.Auth;
import io.vsim.se.AuthException;
import io.vsim.se.SeFactory;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * AKA computation engine based on AES with configurable constants and rotations.
 */
public final class AuthEngine {
    //constants
    public byte[] c1 = new byte[] {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };
    /**
     * These defaults apply unless the AKA parameters supply an 80-byte xoring block.
     */
    public byte[] c2 = new byte[] {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01
    };
    byte[] c3 = new byte[] {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x02
    };
    byte[] c4 = new byte[] {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04
    };
    byte[] c5 = new byte[] {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x08
    };
    //rotation
    public byte rot1 = 0x40;
    public byte rot2 = 0x00;
    byte rot3 = 0x20;
    byte rot4 = 0x40;
    byte rot5 = 0x60;
    //arguments
    public byte[] opc = new byte[16]; //opc
    /**
     * Must be set before any compute call; encryptWithKey fails otherwise.
     */
    SecretData keyRef; //subscriber key reference
    public byte[] rand = new byte[16]; //128 bits random value
    public byte[] sqn = new byte[6]; //sequence number
    public byte[] amf = new byte[2]; //Authentication and key management field (AMF)
    private final SeFactory seFactory;

    @Inject
    public AuthEngine(SeFactory seFactory) {
        this.seFactory = seFactory;
    }

    /**
     * Copies into the existing 16-byte buffer instead of keeping the caller's array.
     */
    public final void setRand(byte... rand) {
        Preconditions.checkArgument(rand.length == 16, "RAND must be of size 16");
        System.arraycopy(rand, 0, this.rand, 0, 16);
    }

    /**
     * Full 16-byte output block for c3 and rot3.
     */
    public final byte[] computeCk() {
        byte[] t = computeOut(c3, rot3);
        return Arrays.copyOf(t, 16);
    }

    /**
     * Last 8 bytes of the output block for c2 and rot2.
     */
    public final byte[] computeRes() {
        byte[] t = computeOut(c2, rot2);
        return Arrays.copyOfRange(t, 8, 16);
    }

    /**
     * AES-128 encrypt the input with the key reference, which must be set first.
     */
    public final byte[] encryptWithKey(byte[] input) {
        Preconditions.checkState(keyRef != null, "Must set a valid key reference first");
        try {
            Auth auth = SeHelper.getAuth(seFactory, keyRef.getType());
            return auth.aesEncrypt(keyRef.getData().toByteArray(), input);
        } catch (AuthException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Do an left shift operation on the input data with the r bits
     */
    @VisibleForTesting
    public static byte[] rotate(byte r, byte[] input) {
        byte[] result = new byte[input.length];
        // Bits 3..7 give whole-byte shift and bits 0..2 the bit shift; e.g. 0x40 gives 8 bytes, 0
        // bits.
        final int lbs = (r >> 3) & 0x1f; //the left bytes need to be moved
        final int rbs  = r & 0x07; //the right bits need to be moved
        for (int i = 0; i < input.length; i++) {
            // Wraps around the array end, so this is a rotation; when rbs is 0 the second term
            // shifts right by 8 and adds nothing.
            result[i] = (byte) ((input[(i + lbs) % input.length] << rbs)
                    | ((input[(i + lbs + 1) % input.length] & 0xff) >> (8 - rbs)));
        }
        return result;
    }

    public static byte[] xorHalves(byte[] a, byte[] b) {
        Preconditions.checkArgument(a.length == 16 && b.length == 16);
        // Combines all four 8-byte halves into one 8-byte result.
        return xor(
                xor(Arrays.copyOfRange(a, 0, 8), Arrays.copyOfRange(a, 8, 16)),
                xor(Arrays.copyOfRange(b, 0, 8), Arrays.copyOfRange(b, 8, 16))
        );
    }

    /**
     * Compute the output block for the given constant and rotation.
     */
    public final byte[] computeOut(byte[] ci, byte ri) {
        // Each call performs two AES operations and re-reads opc, rand and the key reference.
        byte[] temp  = encryptWithKey(xor(opc, rand));
        byte[] result = encryptWithKey(xor(ci, rotate(ri, xor(opc, temp))));
        return xor(result, opc);
    }

    /**
     * MAC-A (Milenage f1): first 8 bytes of the c1/rot1 block over SQN || AMF || SQN || AMF.
     */
    public final byte[] computeMacA() {
        byte[] in1 = new byte[16];
        for (int i = 0; i < 16; i += 8) {
            System.arraycopy(sqn, 0, in1, i, 6);
            System.arraycopy(amf, 0, in1, i + 6, 2);
        }
        byte[] temp = encryptWithKey(xor(opc, rand));
        byte[] out = xor(encryptWithKey(xor(temp, xor(c1, rotate(rot1, xor(in1, opc))))), opc);
        return Arrays.copyOf(out, 8);
    }

    /**
     * AK (Milenage f5): first 6 bytes of the output block for c2 and rot2.
     */
    public final byte[] computeAk() {
        return Arrays.copyOf(computeOut(c2, rot2), 6);
    }

    /**
     * Full 16-byte output block for c4 and rot4.
     */
    public final byte[] computeIk() {
        byte[] t = computeOut(c4, rot4);
        return Arrays.copyOf(t, 16);
    }

    /**
     * Make a xor operation for the two byte array's.
     */
    @VisibleForTesting
    public static byte[] xor(byte[] a, byte[] b) {
        Preconditions.checkArgument(a.length == b.length);
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return result;
    }
}
