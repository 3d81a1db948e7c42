package io.vsim.card.uicc.localInformation;

import io.vsim.card.CardProvider;
import io.vsim.card.apdu.CommandApdu;
import io.vsim.card.uicc.CatSystem;
import io.vsim.card.uicc.cat.CatApplication;
import io.vsim.card.uicc.cat.CatTag;
import io.vsim.card.uicc.cat.CommandQualifier;
import io.vsim.card.uicc.cat.TypeOfCommand;
import io.vsim.card.util.ComprehensionTlv;
import io.vsim.card.util.OctetString;

import java.util.List;

/**
 * Asks the terminal for local information with PROVIDE LOCAL INFORMATION and keeps the answers
 * (access technology, network measurement results) in CardProvider.
 */
public class LocalInformation implements CatApplication {
    private static final byte ACCESS_TECHNOLOGY_TAG = 0x3F;
    private static final byte NETWORK_MEASUREMENT_RESULTS_TAG = 0x16;
    private final Runnable onAnswer;

    /**
     * onAnswer, when not null, runs after each answer has been kept.
     */
    public LocalInformation(Runnable onAnswer) {
        this.onAnswer = onAnswer;
        // Registers in the constructor, so each new instance is one more registered application.
        CatSystem.registerApplication(this);
    }

    /**
     * Queues the request; the answer arrives later as a terminal response.
     */
    public void tryGetLocalInformation(CommandQualifier qualifier) {
        CatSystem.sendProvideLocalInfo(qualifier);
    }

    @Override
    public boolean processEnvelope(CommandApdu apdu) {
        return false;
    }

    @Override
    public boolean processTerminalResponse(CommandApdu apdu) {
        List<ComprehensionTlv> tlvs = ComprehensionTlv.format(apdu.data, 0);
        OctetString cmdDetails = ComprehensionTlv.findInList(tlvs, (byte) CatTag.COMMAND_DETAILS_TAG.val(), (byte) 0x01);
        // Only responses to PROVIDE LOCAL INFORMATION are taken; the type is the second octet of
        // the command details.
        if (cmdDetails == null || cmdDetails.length() < 3
                || cmdDetails.byteAt(1) != TypeOfCommand.PROVIDE_LOCAL_INFORMATION.val()) {
            return false;
        }
        // A failed request carries no item, and the setters ignore null, so the kept value stays.
        byte qualifier = cmdDetails.byteAt(2);
        // The qualifier echoed in the command details decides which item is read.
        if (qualifier == CommandQualifier.PROVIDE_LOCAL_INFORMATION_ACC_TEC.val()) {
            CardProvider.setAccessTechnology(ComprehensionTlv.findInList(tlvs, ACCESS_TECHNOLOGY_TAG, (byte) 0x01));
        } else if (qualifier == CommandQualifier.PROVIDE_LOCAL_INFORMATION_NET_MEASUREMENT.val()) {
            CardProvider.setNetMeasurement(ComprehensionTlv.findInList(tlvs, NETWORK_MEASUREMENT_RESULTS_TAG, (byte) 0x01));
        } else {
            // Other qualifiers, such as IMEI, are not kept and the response counts as not handled.
            return false;
        }
        // Runs only for a recognised qualifier, after the value has been stored.
        if (onAnswer != null) {
            onAnswer.run();
        }
        return true;
    }
}
