package io.vsim.card.usim;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.CommandApdu;
import io.vsim.card.apdu.ResponseApdu;
import io.vsim.card.apdu.StatusWord;
import io.vsim.card.auth.AkaAuthResultImpl;
import io.vsim.card.auth.AkaAuthenticator;
import io.vsim.card.auth.AuthEngine;
import io.vsim.card.auth.AuthResult;
import io.vsim.card.auth.NaaAuthHolder;
import io.vsim.card.file.CommandHandler;
import io.vsim.card.uicc.UiccCommandProcessor;
import io.vsim.card.util.OctetString;

import java.util.Arrays;


/**
 * Command handler of the USIM application: runs AUTHENTICATE (3G context) through the profile's
 * {@link AkaAuthenticator} and hands every other command to the UICC processor.
 */
public final class UsimProcessor extends CommandHandler {
    private static final byte INS_AUTHENTICATE = (byte) 0x88;
    private static final byte P2_3G_CONTEXT = (byte) 0x81;

    @Override
    public final ResponseApdu process(CommandApdu capdu, NaaAuthHolder authHolder,
            UiccCommandProcessor next) throws ApduException {
        if (capdu.ins != INS_AUTHENTICATE) {
            return next.process(capdu);
        }
        if (capdu.p1 != 0 || capdu.p2 != P2_3G_CONTEXT) {
            throw new ApduException(StatusWord.CHECKING_WRONG_P1P2);
        }
        if (!authHolder.akaAuth.isPresent()) {
            throw new ApduException(StatusWord.NOT_ALLOWED_CONDITIONS);
        }
        // Data: L RAND(16) L AUTN(16)
        OctetString data = capdu.data;
        if (data.length() != 34 || data.byteAt(0) != 16 || data.byteAt(17) != 16) {
            throw new ApduException(StatusWord.WRONG_PARAMS_LC);
        }
        AuthResult result = authenticate(authHolder.akaAuth.get().engine,
                data.substring(1, 17).toBytes(), data.substring(18, 34).toBytes());
        // Successful 3G context: DB L RES L CK L IK L Kc
        OctetString response = OctetString.newBuilder()
                .append(new byte[]{(byte) 0xDB, (byte) result.getRes().length()})
                .append(result.getRes())
                .append(new byte[]{(byte) result.getCk().length()})
                .append(result.getCk())
                .append(new byte[]{(byte) result.getIk().length()})
                .append(result.getIk())
                .append(new byte[]{(byte) result.getKc().length()})
                .append(result.getKc())
                .build();
        return ResponseApdu.fromData(response);
    }

    /**
     * The engine's output blocks follow the Milenage layout: the c2/rot2 block holds RES in its
     * last 8 octets (computeRes), the c3/rot3 block is CK (computeCk) and the c4/rot4 block is IK
     * (computeIk). Kc is derived from CK and IK by xorHalves. AUTN (SQN xor AK, AMF, MAC-A) must
     * carry the MAC-A (f1) of its SQN, recovered with AK (f5), and AMF, else 98 62; SQN freshness
     * is not checked, as profiles that ask for resync checking are refused (AkaAuthenticator).
     */
    private static AuthResult authenticate(AuthEngine engine, byte[] rand, byte[] autn)
            throws ApduException {
        synchronized (engine) {
            engine.setRand(rand);
            byte[] ak = engine.computeAk();
            for (int i = 0; i < 6; i++) {
                engine.sqn[i] = (byte) (autn[i] ^ ak[i]);
            }
            System.arraycopy(autn, 6, engine.amf, 0, 2);
            if (!Arrays.equals(engine.computeMacA(), Arrays.copyOfRange(autn, 8, 16))) {
                throw new ApduException(StatusWord.AUTH_INCORRECT_MAC);
            }
            byte[] res = engine.computeRes();
            byte[] ck = engine.computeCk();
            byte[] ik = engine.computeIk();
            byte[] kc = AuthEngine.xorHalves(ck, ik);
            return new AkaAuthResultImpl(OctetString.of(res), OctetString.of(ck),
                    OctetString.of(ik), OctetString.of(kc), OctetString.EMPTY);
        }
    }
}
