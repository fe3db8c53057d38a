package com.talvolia.datamodel;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of identity field configs from GET v1/me/identity-field-config: {"results": [...]}. An
 * empty page means no extra identity question is configured.
 */
public class PageIdentityConfig {
    private List<IdentityConfig> results = new ArrayList<>();

    public List<IdentityConfig> getResults() {
        return results;
    }
}
