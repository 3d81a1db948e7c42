/*
 * Builds the USIM application as a tree of card files. The constructor sets the ADF's own
 * attributes and its UsimProcessor, then adds four transparent EFs with default contents, followed
 * by the profile and key files that their create methods build with this ADF as parent. One static
 * instance is shared: create swaps in a new tree and getInstance returns whichever is current, so
 * UsimFiles.getInstance calls create before any setter writes through getInstance.
 */
package io.vsim.card.usim.files;

import com.google.common.base.Preconditions;

import io.vsim.card.auth.file.BoundaryFile;
import io.vsim.card.auth.file.ConfigFile;
import io.vsim.card.auth.file.CountFile;
import io.vsim.card.auth.file.KeyFile;
import io.vsim.card.auth.file.ProfileFileS;
import io.vsim.card.auth.file.ProfileFileT;
import io.vsim.card.auth.file.ProfileFileU;
import io.vsim.card.auth.file.ProfileFileV;
import io.vsim.card.auth.file.ProfileFileW;
import io.vsim.card.auth.file.ProfileFileX;
import io.vsim.card.auth.file.ProfileFileY;
import io.vsim.card.auth.file.ProfileFileZ;
import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.usim.UsimProcessor;
import io.vsim.card.util.OctetString;

/**
 * The USIM application (ADF). create builds it with all its EFs; commands sent while it is the
 * primary file go to its {@link UsimProcessor}.
 */
public final class UsimAdf extends CardFile {
    /**
     * Built at class load, so getInstance has a tree to return even before create is called.
     */
    private static UsimAdf instance = new UsimAdf();

    /** EF IMSI. */
    public final CardFile imsi;
    /** EF AD (administrative data, MNC length in octet 4). */
    public final CardFile ad;
    /** EF SPN. */
    public final CardFile spn;
    /** EF ACC (access control class). */
    public final CardFile acc;

    public static UsimAdf getInstance() {
        Preconditions.checkState(instance != null);
        return instance;
    }

    /**
     * Replaces the earlier instance, so each card starts from fresh USIM files.
     */
    public static UsimAdf create() {
        // Anyone still holding the earlier instance, or one of its EF fields, keeps the old files.
        instance = new UsimAdf();
        return instance;
    }

    private UsimAdf() {
        kind = FileType2.ADF;
        sharing = FileAccess.SHAREABLE;
        dfName = OctetString.of("A0 00 00 00 87 10 02 FF FF FF FF 89 06 19 00 00");
        proprietary = OctetString.of("2F06 01");
        access = new UsimProcessor();
        // These defaults last only until the UsimFiles setters overwrite them. setMncLength keeps
        // the first three octets of ad and puts the MNC length after them. setSpn writes 1 + 16 =
        // 17 octets, the same length as the default spn.
        imsi = new Ef(this, (short) 0x6F07, (byte) 7, "08 09 10 10 10 32 54 76 98");
        ad = new Ef(this, (short) 0x6FAD, (byte) 3, "00 00 00 02");
        spn = new Ef(this, (short) 0x6F46, (byte) 0,
                "00 FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF FF");
        acc = new Ef(this, (short) 0x6F78, (byte) 6, "00 01");
        // An Ef does not add itself to its parent; a file becomes a child of the ADF only through
        // these adds.
        children.add(imsi);
        children.add(ad);
        children.add(spn);
        children.add(acc);
        children.add(ProfileFileS.create(this));
        children.add(ProfileFileT.create(this));
        children.add(ProfileFileU.create(this));
        children.add(ProfileFileV.create(this));
        children.add(ProfileFileW.create(this));
        children.add(ProfileFileX.create(this));
        children.add(ProfileFileY.create(this));
        children.add(ProfileFileZ.create(this));
        children.add(BoundaryFile.create(this));
        children.add(ConfigFile.create(this));
        children.add(CountFile.create(this));
        children.add(KeyFile.create(this));
    }

    /**
     * Transparent EF of the USIM whose content only UsimFiles writes.
     */
    private static final class Ef extends CardFile {
        /**
         * The data string is parsed as hex octets by OctetString.of. The parent is only recorded
         * here.
         */
        Ef(CardFile parent, short fileId, byte sfi, String data) {
            this.fileId = fileId;
            this.sfi = sfi;
            this.kind = FileType2.EF;
            this.sharing = FileAccess.SHAREABLE;
            this.structure = FileSecurity.TRANSPARENT;
            this.proprietary = OctetString.of("6F06 01");
            this.parent = parent;
            this.data = OctetString.of(data);
        }
    }
}
