/*
 * Declares card insert and remove prompts: which card interfaces are active, the message to show,
 * and manual or automatic insert and removal submissions, optionally reporting to an
 * AutoMessageListener.
 */
package com.lormevo.pebble.api.controller;

/**
 * Controller for card insert and card remove prompts.
 */
@Deprecated
public interface CardController extends Controller {
    enum CardInterface {MAG, CONTACT, CONTACTLESS}
    boolean isInterfaceActive(CardInterface cardInterface);
    String getMessage();
    @Deprecated
    void submitCardInserted();
    @Deprecated
    void submitCardRemoved();
    void submitAutoCardInserted();
    void submitAutoCardRemoved();
    void submitAutoCardInserted(AutoMessageListener listener);
    void submitAutoCardRemoved(AutoMessageListener listener);
}
