package io.vsim.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;

import com.google.protobuf.ByteString;

import io.vsim.card.auth.AkaAuthenticator;
import io.vsim.card.auth.AuthEngine;
import io.vsim.card.auth.NaaAuthHolder;
import io.vsim.card.util.OctetString;
import io.vsim.profile.AkaParam;
import io.vsim.profile.CardProfile;
import io.vsim.profile.NaaProfile;
import io.vsim.profile.SecretData;
import io.vsim.profile.UiccProfile;
import io.vsim.profile.UsimProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * A card built from a CardProfile answers SELECT, READ BINARY/RECORD, STATUS, and gives the code's
 * status word to a wrong command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardEmulationTest {

    private static String transmit(Card card, String apdu) {
        // Responses are compared without spaces, and the expected strings drop theirs the same
        // way.
        return OctetString.of(card.transmit(OctetString.of(apdu).toBytes())).toString().replace(" ", "");
    }

    private static Card newCard() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // A phone's package always carries its signing certificate; the host's does not.
        Shadows.shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(
                context.getPackageName()).signatures = new Signature[]{new Signature("0102")};
        // The factories Guice would generate, written out (no key operation runs here).
        final AuthEngine engine = new AuthEngine(null);
        CardFactory factory = new CardFactoryImpl(context, naaProfile -> new NaaAuthHolder(
                akaParam -> new AkaAuthenticator(engine, akaParam), cdmaParam -> null, naaProfile));
        CardProfile profile = CardProfile.newBuilder()
                .setUiccProfile(UiccProfile.newBuilder().setIccid("8986001234567890123"))
                .setUsimProfile(UsimProfile.newBuilder().setImsi("460011234567890").setMncLen(2))
                .setNaaProfile(NaaProfile.newBuilder().setAkaParam(AkaParam.newBuilder()
                        .setKey(SecretData.newBuilder().setType(SecretData.DataType.ENCRYPTED)
                                .setData(ByteString.copyFrom(new byte[4])))
                        .setOpc(ByteString.copyFrom(new byte[16]))))
                .build();
        return factory.create(profile);
    }

    @Test
    public void usimCardAnswersItsApdus() throws Exception {
        Card card = newCard();

        // ICCID (EF 2FE2) read from the MF
        assertEquals("9000", transmit(card, "00 A4 00 0C 02 2F E2"));
        // The ICCID in swapped nibbles, padded with F to 10 bytes: "89" is 98 and the 19th digit 3
        // becomes F3. Then comes 9000.
        assertEquals("98 68 00 21 43 65 87 09 21 F3 90 00".replace(" ", ""),
                transmit(card, "00 B0 00 00 0A"));
        // USIM selected by AID, then EF IMSI
        assertEquals("9000", transmit(card, "00 A4 04 0C 10 A0 00 00 00 87 10 02 FF FF FF FF 89 06 19 00 00"));
        // P2 0C asks for no response data, so each SELECT answers 9000 alone.
        assertEquals("9000", transmit(card, "00 A4 00 0C 02 6F 07"));
        // EF IMSI is length 08, then 9 in the low nibble beside the first digit 4 (49), then the
        // digit pairs swapped: "60" as 06 and "01" as 10.
        assertEquals("08 49 06 10 21 43 65 87 09 90 00".replace(" ", ""),
                transmit(card, "00 B0 00 00 09"));
        // An unknown instruction gives 6D00
        assertEquals("6D00", transmit(card, "00 FE 00 00"));
    }

    @Test
    public void recordsStatusAndWrongCommands() throws Exception {
        Card card = newCard();
        // EF DIR (2F00) record 1 names the USIM application by its AID.
        assertEquals("9000", transmit(card, "00 A4 00 0C 02 2F 00"));
        // READ RECORD of record 1 in absolute mode (P2 04), with Le 00 taking the whole record.
        String record = transmit(card, "00 B2 01 04 00");
        assertTrue(record, record.endsWith("9000") && record.contains("A0000000871002"));
        // Le 0 is rejected before the record is read.
        assertEquals("6700", transmit(card, "00 B2 01 04"));
        // STATUS without data, then with a P2 the card does not know
        assertEquals("9000", transmit(card, "80 F2 00 0C"));
        // The card does not know P2 05, so it answers 6B00, wrong P1-P2.
        assertEquals("6B00", transmit(card, "80 F2 00 05"));
        // An unknown class, and an APDU shorter than its header
        assertEquals("6E00", transmit(card, "C0 B0 00 00 0A"));
        // Two bytes are fewer than the four-byte header, so the card answers 6700, wrong length.
        assertEquals("6700", transmit(card, "00 B0"));
    }
}
