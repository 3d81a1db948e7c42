/*
 * Keeps an in-memory map from slot id to the loaded card (its ICCID, card profile and profile
 * info), and copies each slot's ICCID into CellularPreferences as cards are loaded and unloaded.
 * loadCard and unloadCard change the map and the stored ICCID together under the registry lock,
 * while the lookups only read the map under the same lock. The ready flag is separate and is read
 * and written without the lock. CellularManager asks this registry whether a slot still holds a
 * card and which profile is enabled.
 */
package com.torleren.virtual.softsim.client.cellular;

import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Optional;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import io.vsim.profile.CardProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CardRegistry {
    public static final String TAG = "c";
    /**
     * Keyed by slot id, so a slot holds at most one entry; loadCard replaces any earlier entry for
     * the same slot.
     */
    public final Map<Integer, CardEntry> cards = new HashMap<>();
    public final CellularPreferences store;
    /**
     * Not guarded by the registry lock; only setReady and isReady touch it.
     */
    public boolean ready = false;

    public CardRegistry(CellularPreferences store) {
        this.store = store;
    }

    /**
     * Linear scan over the map that returns the slot of the first entry whose ICCID equals the
     * argument. Returns -1 when the argument is null or empty or nothing matches. If two slots
     * held the same ICCID, HashMap iteration order decides which one is returned.
     */
    public synchronized int findSlotByIccid(String iccid) {
        Log.i(TAG, "findCard()");
        if (TextUtils.isEmpty(iccid)) {
            return -1;
        }
        int slotId = -1;
        for (Map.Entry<Integer, CardEntry> entry : this.cards.entrySet()) {
            if (iccid.equals(CardEntry.getIccidOf(entry.getValue()))) {
                slotId = entry.getKey();
                break;
            }
        }
        return slotId;
    }

    public synchronized Set<Integer> getCardSlots() {
        Log.i(TAG, "getCards()");
        // Returns the map's live key view rather than a copy, so later loads and unloads show
        // through it after this method returns.
        return this.cards.keySet();
    }

    /**
     * Every key has a non-null entry because loadCard always stores a new CardEntry, so this
     * returns the profile info of the first slot in map order. The result is absent only when no
     * card is loaded or that entry's profile info is null.
     */
    public synchronized Optional<ProfileInfo> getEnabledProfile() {
        Set<Integer> cardSlots = getCardSlots();
        for (Integer slotId : cardSlots) {
            Optional<CardEntry> card = getCard(slotId);
            if (card.isPresent()) {
                return Optional.fromNullable(card.get().getProfileInfo());
            }
        }
        return Optional.absent();
    }

    public synchronized Optional<CardEntry> getCard(int slotId) {
        return Optional.fromNullable(cards.get(slotId));
    }

    public synchronized boolean hasCard(int slotId) {
        Log.i(TAG, String.format("hasCard(slot: %d)", slotId));
        return this.cards.containsKey(slotId);
    }

    public boolean isReady() {
        return this.ready;
    }

    public synchronized Optional<CardEntry> loadCard(int slotId, String iccid,
                                              CardProfile profile, ProfileInfo profileInfo) {
        Log.i(TAG, String.format("load(slot: %d)", slotId));
        // put returns the entry it displaced, so the returned Optional is present only when the
        // slot already held a card.
        CardEntry entry = this.cards.put(
            slotId, new CardEntry(iccid, profile, profileInfo));
        // Stored under the per-slot key profile_iccid_<slot>, for example profile_iccid_1 for slot
        // 1.
        store.putProfileIccid(slotId, iccid);
        return Optional.fromNullable(entry);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public synchronized void unloadCard(int slotId) {
        Log.i(TAG, String.format("unload(slot: %d)", slotId));
        // Removing a slot that has no card is a no-op for both the map and the stored key.
        this.cards.remove(slotId);
        store.removeProfileIccid(slotId);
    }

    public static class CardEntry {
        public String iccid;
        public CardProfile profile;
        public ProfileInfo profileInfo;

        public CardEntry(String iccid, CardProfile profile, ProfileInfo profileInfo) {
            this.iccid = iccid;
            this.profile = profile;
            this.profileInfo = profileInfo;
        }

        public static String getIccidOf(CardEntry entry) {
            return entry.iccid;
        }

        public String getIccid() {
            return iccid;
        }

        public ProfileInfo getProfileInfo() {
            return profileInfo;
        }
    }

}
