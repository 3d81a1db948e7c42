/*
 * Defines the transparent EF HPLMNwAcT under a given parent and keeps the latest instance in a
 * static field; create must run before getInstance, which throws IllegalStateException otherwise.
 */
package io.vsim.card.auth.file;

import com.google.common.base.Preconditions;

import io.vsim.card.file.CardFile;
import io.vsim.card.file.FileAccess;
import io.vsim.card.file.FileSecurity;
import io.vsim.card.file.FileType2;
import io.vsim.card.util.OctetString;

/**
 * USIM EF HPLMNwAcT: home PLMN with its access technology, five octets each.
 */
public final class ConfigFile extends CardFile {
    private static ConfigFile instance = null;

    public static ConfigFile getInstance() {
        Preconditions.checkState(instance != null);
        return instance;
    }

    public static ConfigFile create(CardFile parent) {
        // Each call replaces the kept instance with a new one, so getInstance returns the most
        // recent.
        instance = new ConfigFile(parent);
        return instance;
    }

    private ConfigFile(CardFile parent) {
        this.fileId = 0x6F62;
        this.sfi = 19;
        this.kind = FileType2.ELEMENTARY;
        this.sharing = FileAccess.ANY;
        this.structure = FileSecurity.TRANSPARENT;
        this.proprietary = OctetString.of("6F06 01");
        this.parent = parent;
        // One five-octet entry: three FF octets for the PLMN, then two zero octets for the access
        // technology.
        this.data = OctetString.of("FF FF FF 00 00");
    }
}
