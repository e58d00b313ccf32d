/*
 * First-in first-out queue of PendingView entries backed by a LinkedList. Entries are appended
 * with add and taken from the head with getNext.
 */
package za.co.evbetix.paymentpebble.layout.queue;

import java.util.LinkedList;

/**
 * File        : LayoutQueue
 * <p>
 * <p>
 * Description : first-in first-out queue of views waiting to be shown
 */
public class LayoutQueue {


    private final static String TAG = "LayoutQueue";

    private LinkedList<PendingView> pendingViews;


    public LayoutQueue() {

        pendingViews = new LinkedList<>();

    }


    @Override
    public String toString() {
        return "LayoutQueue{" +
                "pendingViews=" + pendingViews +
                '}';
    }

    public boolean isEmpty() {

        return pendingViews.isEmpty();
    }

    /**
     * Removes and returns the oldest entry. LinkedList.remove throws NoSuchElementException when
     * the queue is empty, so check isEmpty first.
     */
    public PendingView getNext() {

        return pendingViews.remove();
    }


    public void add(PendingView pendingView) {

        pendingViews.add(pendingView);
    }

    public void  clear(){
        pendingViews.clear();
    }
}
