/*
 * Loads the AKA parameters of one profile into an injected AuthEngine: the key reference, the
 * 16-byte OPc and, when present, the five rotation bytes and the five 16-byte constants. The
 * engine's fields are overwritten in place, and the configured engine is exposed through the
 * public engine field, so its compute methods run with these values. Empty rotation or constant
 * data leaves the engine's defaults unchanged.
 */
package io.vsim.card.auth;

import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;
import com.google.protobuf.ByteString;

import io.vsim.profile.AkaParam;
import io.vsim.profile.SecretData;

import javax.inject.Inject;

/**
 * An AKA authenticator which wraps the AuthEngine.
 */
public final class AkaAuthenticator {
    public final AuthEngine engine;

    /**
     * Assisted-injection factory.
     */
    public interface AkaAuthenticatorFactory {
        AkaAuthenticator create(AkaParam akaParam);
    }

    @Inject
    public AkaAuthenticator(AuthEngine authEngine, @Assisted AkaParam akaParam) {
        final AuthEngine engine = authEngine;
        // A profile without a key fails here with IllegalArgumentException; the engine's
        // encryptWithKey needs keyRef to be set.
        Preconditions.checkArgument(akaParam.hasKey());

        //key
        SecretData key = akaParam.getKey();
        Preconditions.checkState(key != null, "Key reference cannot be empty");
        engine.keyRef = key;

        //opc
        byte[] opc = akaParam.getOpc().toByteArray();
        Preconditions.checkArgument(opc.length == 16, "OPc must be of size 16");
        System.arraycopy(opc, 0, engine.opc, 0, 16);

        //rotation
        ByteString rotation = akaParam.getRotation();
        if (!rotation.isEmpty()) {
            // AuthEngine.rotate reads each byte as a bit count, r >> 3 whole bytes plus r & 7
            // bits, so 0x20 shifts by 4 bytes and 0x00 does not shift at all.
            Preconditions.checkArgument(rotation.size() == 5);

            engine.rot1 = rotation.byteAt(0);
            engine.rot2 = rotation.byteAt(1);
            engine.rot3 = rotation.byteAt(2);
            engine.rot4 = rotation.byteAt(3);
            engine.rot5 = rotation.byteAt(4);
        }

        //xoring
        ByteString xoring = akaParam.getXoring();
        if (!xoring.isEmpty()) {
            // The 80 bytes are cut in order into c1..c5, 16 bytes each: bytes 0-15 go to c1 and
            // bytes 64-79 go to c5.
            Preconditions.checkArgument(xoring.size() == 80);

            byte[] c1 = xoring.substring(0, 16).toByteArray();
            Preconditions.checkArgument(c1.length == 16, "C1 must be of size 16");
            System.arraycopy(c1, 0, engine.c1, 0, 16);

            byte[] c2 = xoring.substring(16, 32).toByteArray();
            Preconditions.checkArgument(c2.length == 16, "C2 must be of size 16");
            System.arraycopy(c2, 0, engine.c2, 0, 16);

            byte[] c3 = xoring.substring(32, 48).toByteArray();
            Preconditions.checkArgument(c3.length == 16, "C3 must be of size 16");
            System.arraycopy(c3, 0, engine.c3, 0, 16);

            byte[] c4 = xoring.substring(48, 64).toByteArray();
            Preconditions.checkArgument(c4.length == 16, "C4 must be of size 16");
            System.arraycopy(c4, 0, engine.c4, 0, 16);

            byte[] c5 = xoring.substring(64, 80).toByteArray();
            Preconditions.checkArgument(c5.length == 16, "C5 must be of size 16");
            System.arraycopy(c5, 0, engine.c5, 0, 16);
        }

        this.engine = engine;

        if (akaParam.getCheckResync()) {
            throw new UnsupportedOperationException();
        }
    }
}
