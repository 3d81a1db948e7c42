package io.vsim.card;

import io.vsim.profile.CardProfile;

/**
 * Builds a {@link Card} from a profile.
 */
public interface CardFactory {
    /**
     * Throws CardException when the profile cannot be turned into a card.
     */
    Card create(CardProfile profile) throws CardException;
}
