/*
 * Holds the participant list, exposed as results; it starts empty, and setResults stores the given
 * list itself, null included.
 */
package com.talvolia.layer;

import java.util.ArrayList;

public class LayerParticipantBEO {

    private ArrayList<LayerParticipant> contacts = new ArrayList<LayerParticipant>();

    public ArrayList<LayerParticipant> getResults() {
        return this.contacts;
    }

    public void setResults(ArrayList<LayerParticipant> results) {
        this.contacts = results;
    }
}
