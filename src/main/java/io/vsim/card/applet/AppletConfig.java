package io.vsim.card.applet;

import com.google.common.base.Preconditions;

import io.vsim.card.ara.AraProcessor;
import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * Singleton {@link CardFile} for the application with the ARA AID, handled by an {@link AraProcessor}.
 */
public final class AppletConfig extends CardFile {
    /**
     * Created eagerly at class load, so dataLength() always finds an instance; the state check
     * only guards against the field being cleared.
     */
    private static AppletConfig instance = new AppletConfig();

    private AppletConfig() {
        dfName = OctetString.of("A0 00 00 01 51 41 43 4C 00");
        kind = FileType2.APPLICATION;
        sharing = FileAccess.DEFAULT;
        // Security attributes are set once here and shared by every caller of the singleton.
        proprietary = OctetString.of("2F06 01");
        access = new AraProcessor();
    }

    /**
     * Get singleton reference to this applet.
     */
    public static AppletConfig dataLength() {
        Preconditions.checkState(instance != null);
        return instance;
    }
}
