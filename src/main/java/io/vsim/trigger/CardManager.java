/*
 * Maps slot numbers to cards in a concurrent map, so a slot can be read while another thread
 * inserts or removes a card.
 */
package io.vsim.trigger;

import com.google.common.base.Preconditions;

import io.vsim.card.Card;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cards inserted in the slots, read by the bridge callback when the modem sends APDUs.
 */
public class CardManager {
    private final Map<Integer, Card> cards = new ConcurrentHashMap<>();

    public boolean hasCard(int slot) {
        return cards.containsKey(slot);
    }

    public boolean hasCards() {
        return !cards.isEmpty();
    }

    public Card getCard(int slot) {
        Card card = cards.get(slot);
        // An empty slot throws IllegalStateException; hasCard tells this in advance.
        Preconditions.checkState(card != null, "No card in slot %s", slot);
        return card;
    }

    public void insertCard(int slot, Card card) {
        Preconditions.checkArgument(card != null);
        // A second insert into the same slot replaces its card.
        cards.put(slot, card);
    }

    public void removeCard(int slot) {
        cards.remove(slot);
    }
}
