/*
 * Holds the native listeners in a TreeSet ordered by their native comparison, so a listener that
 * compares equal is kept once. Add reports the change from empty to non-empty, and Remove the
 * change from non-empty to empty.
 */
package com.mivaren.geo;

import java.util.TreeSet;

class NativeFenceListeners{

    private final TreeSet<NativeFenceListener> lstnrs = new TreeSet<NativeFenceListener>();

    public boolean Add(NativeFenceListener LSTNR){
        synchronized (lstnrs){
            boolean wasEmpty = lstnrs.isEmpty();
            lstnrs.add(LSTNR);
            return wasEmpty && !lstnrs.isEmpty();
        }
    }

    public boolean Remove(NativeFenceListener LSTNR){
        synchronized (lstnrs){
            boolean wasEmpty = lstnrs.isEmpty();
            lstnrs.remove(LSTNR);
            return !wasEmpty && lstnrs.isEmpty();
        }
    }

    public void Notify(com.mivaren.geo.FenceEvent evt){
        // Delivery happens while the set's lock is held, so Add and Remove block until every
        // listener has returned.
        synchronized (lstnrs){
            for(NativeFenceListener lstnr : lstnrs){
                lstnr.OnEvent(evt);
            }
        }
    }
}
