package io.vsim.card.uicc.cat;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.CommandApdu;

/**
 * Toolkit application registered with CatSystem; each method returns true when it handled the
 * command.
 */
public interface CatApplication {
    /**
     * Return false when the envelope is not for this application.
     */
    boolean processEnvelope(CommandApdu apdu) throws ApduException;

    boolean processTerminalResponse(CommandApdu apdu) throws ApduException;
}
