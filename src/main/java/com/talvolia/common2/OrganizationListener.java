package com.talvolia.common2;

import com.talvolia.datamodel.BWOrganization;

public interface OrganizationListener {
    /**
     * Receives a BWOrganization result.
     */
    void onOrganization(BWOrganization organization);
}
