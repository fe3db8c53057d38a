package com.talvolia.datamodel;

import com.mivaren.context.Region;

/**
 * Copy of a Region's id (a two-letter country code such as "US") and label, stored in
 * preferences as the default region.
 */
public class BWRegion {
    public BWRegion(Region region) {
        id = region.Id();
        label = region.Label();
    }

    public String getId() {
        return id;
    }
    public String getLabel() {
        return label;
    }

    private String id;
    private String label;
}
