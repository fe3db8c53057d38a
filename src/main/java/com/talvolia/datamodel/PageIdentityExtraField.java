package com.talvolia.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of the user's answers from GET v1/me/identity-field: {"results": [...]}.
 */
public class PageIdentityExtraField {
    private List<IdentityExtraField> results = new ArrayList<>();

    public List<IdentityExtraField> getResults() {
        return results;
    }

    public void setResults(List<IdentityExtraField> results) {
        this.results = results;
    }
}
