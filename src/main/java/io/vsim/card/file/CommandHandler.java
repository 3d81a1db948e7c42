/*
 * Declares the one operation a command handler implements: it turns a request APDU into a
 * response, given a NaaAuthHolder and a UiccCommandProcessor, or throws ApduException.
 */
package io.vsim.card.file;

import io.vsim.card.apdu.ApduException;
import io.vsim.card.apdu.CommandApdu;
import io.vsim.card.apdu.ResponseApdu;
import io.vsim.card.auth.NaaAuthHolder;
import io.vsim.card.uicc.UiccCommandProcessor;

/**
 * Processes a command APDU and produces the response.
 */
public abstract class CommandHandler {
    public abstract ResponseApdu process(CommandApdu request, NaaAuthHolder naaAuthHolder,
            UiccCommandProcessor uiccCommandProcessor) throws ApduException;
}
