package com.lormevo.pebble.api.controller;

/**
 * Receives progress from CardController's submitAutoCardInserted and submitAutoCardRemoved
 * overloads that take a listener.
 */
public interface AutoMessageListener {
    /**
     * Notifies the listener that a message has been shown
     */
    void notifyMessage(String message);
    /**
     * Insert/remove prompts are separate callbacks from the inserted/removed events below.
     */
    void notifyInsertCard();
    void notifyRemoveCard();
    void notifyCardInserted();
    void notifyCardRemoved();

    /**
     * Notifies the listener on which interfaces are active
     *
     * @param mag true if mag interface is active
     * @param contact true if contact interface is active
     * @param contactless true if contactless interface is active
     */
    void notifyInterfacesActive(boolean mag, boolean contact, boolean contactless);
}
