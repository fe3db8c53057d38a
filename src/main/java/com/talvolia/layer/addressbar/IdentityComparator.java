/*
 * Orders Identity objects by comparing their names as formatted by LayerUtils.formatIdentityName,
 * using String.compareTo, which is case-sensitive and lexicographic.
 */
package com.talvolia.layer.addressbar;

import com.talvolia.layer.LayerUtils;
import com.calroto.sdk.messaging.Identity;

import java.util.Comparator;

public class IdentityComparator implements Comparator {

    @Override
    public int compare(Object firstObject, Object secondObject) {
        // Any argument that is not an Identity throws ClassCastException here.
        return compareIdentities((Identity) firstObject, (Identity) secondObject);
    }

    public int compareIdentities(Identity identity1, Identity identity2) {
        String name1 = LayerUtils.formatIdentityName(identity1);
        String name2 = LayerUtils.formatIdentityName(identity2);
        return name1.compareTo(name2);
    }
}
