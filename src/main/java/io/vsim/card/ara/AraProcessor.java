/*
 * Answers ARA commands by turning the stored access rules into one BER-TLV response. Any other
 * instruction byte is passed on to the next processor.
 */
package io.vsim.card.ara;

import com.google.common.base.Preconditions;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.CommandApdu;
import io.vsim.card.apdu.ResponseApdu;
import io.vsim.card.apdu.StatusWord;
import io.vsim.card.auth.NaaAuthHolder;
import io.vsim.card.file.CommandHandler;
import io.vsim.card.uicc.UiccCommandProcessor;
import io.vsim.card.util.BerTlv;
import io.vsim.card.util.OctetString;
import io.vsim.profile.AraParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles GET DATA for the ARA file and throws for the other ARA instruction.
 */
public final class AraProcessor extends CommandHandler {
    /**
     * Access rules returned by GET DATA; must be set before use.
     */
    List<AraParam> araParams;

    @Override
    public final ResponseApdu process(CommandApdu capdu, NaaAuthHolder authHolder, UiccCommandProcessor next) throws ApduException {
        AraInstruction ins;
        try {
            // An unknown INS byte means the command is not an ARA command, so it is passed to
            // `next.process` rather than being rejected with 6D 00.
            ins = AraInstruction.fromCode(capdu.ins);
        } catch (ApduException e) {
            // Unsupported instruction. Delegates to the next handler.
            return next.process(capdu);
        }

        switch (ins) {
            case GET_DATA:
                Preconditions.checkState(this.araParams != null);

                // Only P1-P2 of FF 40 is accepted, the tag of the full rule list. Any other pair
                // gets 6A 81.
                if (capdu.p1 != (byte) 0xFF || capdu.p2 != (byte) 0x40) {
                    throw new ApduException(StatusWord.WRONG_PARAMS_FUNCTION);
                }

                List<BerTlv> tlvs = new ArrayList<>();
                for (AraParam param : this.araParams) {
                    OctetString signature = OctetString.of(param.getSignature());
                    OctetString packageName = OctetString.of(param.getPackageNameBytes());
                    OctetString permission = OctetString.of(param.getPermission());
                    BerTlv signatureTlv = BerTlv.of(0xC1, signature);

                    // C1 holds the certificate hash. If the package name is empty, the CA package
                    // tag is left out, so the rule is keyed by signature alone.
                    BerTlv refDo = !packageName.isEmpty()
                            ? BerTlv.of(0xE1, signatureTlv, BerTlv.of(0xCA, packageName))
                            : BerTlv.of(0xE1, signatureTlv);

                    // Each rule is an E2 holding the E1 reference and an E3 access rule, and the
                    // E3 wraps DB with the 8-byte permission mask.
                    tlvs.add(BerTlv.of(0xE2, refDo, BerTlv.of(0xE3, BerTlv.of(0xDB, permission))));
                }

                // All rules sit under tag FF40 in list order. With an empty list, only an empty
                // FF40 container is returned, still with 90 00.
                BerTlv arr = BerTlv.of(0xFF40, tlvs);
                return ResponseApdu.fromData(arr.toOctetString());
            default:
                // STORE_DATA is recognised as an ARA instruction but is not served here, so it
                // throws 6D 00 instead of being passed on.
                throw new ApduException(StatusWord.CHECKING_INS_NOT_SUPPORTED);
        }
    }
}
