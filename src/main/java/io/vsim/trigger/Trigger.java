package io.vsim.trigger;

import com.google.common.base.Optional;

import io.vsim.card.Card;

/**
 * Card-slot control handed out by the trigger service (in-process binder). Operations return 0 on
 * success or the error codes listed on {@link TriggerStub}.
 */
public interface Trigger {
    /**
     * Absent when the slot holds no card.
     */
    Optional<Card> getCard(int slot);

    boolean hasCards();

    int insertCard(int slot, Card card);

    int removeCard(int slot);

    int resetCard(int slot, Card card);

    /**
     * Meant for an occupied slot; the card given replaces the one held.
     */
    int swapCard(int slot, Card card);

    /**
     * Registers a callback told when the bridge is connected; null is ignored.
     */
    void registerCallback(TriggerCallback callback);
}
