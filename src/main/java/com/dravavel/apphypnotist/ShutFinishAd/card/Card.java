/*
 * Holds the id and list position that every card shares; subclasses only supply getType, and
 * toString prints all three for logging.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card;

/**
 * Base for every card. Subclasses supply the encoded type, and cardId and position stay 0 until
 * set.
 */
public abstract class Card {

    private int cardId;
    private int position;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setPosition(int position) {
        this.position = position;

    }

    public int getPosition() {
        return position;
    }

    /**
     * Each subclass supplies this value; Card stores none of its own.
     */
    public abstract int getType();

    @Override
    public String toString() {
        // Type is printed in hex so its group shows, e.g. "type: 20002".
        return "type: " + Integer.toHexString(getType()) + " id: " + cardId + " pos: " + position;
    }
}
