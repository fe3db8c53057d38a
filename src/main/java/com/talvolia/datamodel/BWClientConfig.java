/*
 * Wraps a ClientConfig and answers feature-flag questions by searching its entry ids. Each public
 * show method checks the app-level entries first and then the org-level entries. The org-level
 * search covers either one given org id or any org, and a feature is on when its id appears in
 * either place. Announcements work the other way round: they show only when the disable id appears
 * nowhere. The helpers walk the entry lists on every call and cache nothing, so results always
 * reflect the wrapped ClientConfig.
 */
package com.talvolia.datamodel;

import com.mivaren.context.ClientConfig;
import com.mivaren.context.ClientConfigEntry;
import com.mivaren.context.ClientConfigOrgEntry;

public class BWClientConfig {

    private static final String TAG = "BWClientConfig";

    public ClientConfig getClientConfig() {
        return clientConfig;
    }
	///////////////////////////////////////////////////////////
	// Data members
	///////////////////////////////////////////////////////////

	private ClientConfig clientConfig;
	
	// Data members
	///////////////////////////////////////////////////////////
    private static final String ENABLE_MESSAGING = "ENABLE_MESSAGING";
    private static final String ENABLE_JOBIFY = "ENABLE_JOBIFY";
    private static final String ENABLE_VIN_SCAN = "ENABLE_VIN_SCAN";
    private static final String ENABLE_PANIC_BUTTON = "ENABLE_PANIC_BUTTON";
    private static final String DISABLE_ANNOUNCEMENTS = "DISABLE_ANNOUNCEMENTS";
    /**
     * The constant name says ENABLE but the id matched is the string value, SHOW_PASSENGER_BUTTON.
     * The same holds for the two constants below, so renaming a constant changes nothing, while
     * changing its value changes which config entry switches the feature on.
     */
    private static final String ENABLE_PASSENGER_BUTTON = "SHOW_PASSENGER_BUTTON";
    private static final String ENABLE_TRIP_SCORE = "SHOW_TRIP_SCORE";
    private static final String ENABLE_SCHEDULING = "SHOW_SCHEDULING";
	///////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////

    public BWClientConfig(String clientConfig) {
		// Parsing the string is left entirely to the ClientConfig constructor; this class keeps no
		// copy of the raw text.
		this.clientConfig = new ClientConfig(clientConfig);
	}

    public BWClientConfig(ClientConfig clientConfig) {
		this.clientConfig = clientConfig;
	}
	
	///////////////////////////////////////////////////////////
	// Internal helpers
	///////////////////////////////////////////////////////////
	private boolean hasModuleForApp(String module) {
		// The match is exact and case-sensitive, through String.equals. The first hit returns
		// true, and an empty entry list gives false.
		for (ClientConfigEntry entry : clientConfig.clientConfigEntries()) {
			if (entry.getId().equals(module)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean hasModuleForOrg(String module, int idOrg) {
		// Org entries whose org id differs are skipped entirely. If several org entries share the
		// requested id, all of them are searched, and any hit counts.
		for (ClientConfigOrgEntry orgEntry : clientConfig.clientConfigOrgEntries()) {
			if (orgEntry.getOrgId() == idOrg) {
				for (ClientConfigEntry entry : orgEntry.clientConfigEntries()) {
					if (entry.getId().equals(module)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private boolean hasModuleForAnyOrg(String module) {
		// Ignores org ids: a module listed under any single org makes this true, even if other
		// orgs lack it.
		for (ClientConfigOrgEntry orgEntry : clientConfig.clientConfigOrgEntries()) {
			for (ClientConfigEntry entry : orgEntry.clientConfigEntries()) {
				if (entry.getId().equals(module)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * A single org without the module makes this false. An empty org list returns true, because
	 * the loop never runs. The inner loop does not stop at a hit; it keeps scanning that org's
	 * remaining entries.
	 */
	private boolean hasModuleForAllOrg(String module) {
		for (ClientConfigOrgEntry orgEntry : clientConfig.clientConfigOrgEntries()) {
			boolean hasModule = false;
			for (ClientConfigEntry entry : orgEntry.clientConfigEntries()) {
				if (entry.getId().equals(module)) {
					hasModule = true;
				}
			}
			if (!hasModule) {
				return false;
			}
		}
		return true;
	}
	
	// Internal helpers
	///////////////////////////////////////////////////////////
	
	public boolean showSchedules() {
        // Plural form: true if scheduling is enabled app-wide or for at least one org, unlike
        // showSchedule, which checks one org.
        return hasModuleForApp(ENABLE_SCHEDULING) || hasModuleForAnyOrg(ENABLE_SCHEDULING);
	}

	public boolean showSchedule(int orgId) {
        return hasModuleForApp(ENABLE_SCHEDULING) || hasModuleForOrg(ENABLE_SCHEDULING, orgId);
	}

	public boolean showPanicButton(int orgId) {
        return hasModuleForApp(ENABLE_PANIC_BUTTON) || hasModuleForOrg(ENABLE_PANIC_BUTTON, orgId);
	}


    public boolean showVinScan() {
        return hasModuleForApp(ENABLE_VIN_SCAN) || hasModuleForAnyOrg(ENABLE_VIN_SCAN);
    }

    public boolean showVinScan(int orgId) {
        return hasModuleForApp(ENABLE_VIN_SCAN) || hasModuleForOrg(ENABLE_VIN_SCAN, orgId);
    }
	public boolean showChat() {
        return hasModuleForApp(ENABLE_MESSAGING) || hasModuleForAnyOrg(ENABLE_MESSAGING);
	}

    public boolean showPassengerButton() {
        return hasModuleForApp(ENABLE_PASSENGER_BUTTON) || hasModuleForAnyOrg(ENABLE_PASSENGER_BUTTON);
    }
    public boolean showTripScore() {
        return hasModuleForApp(ENABLE_TRIP_SCORE) || hasModuleForAnyOrg(ENABLE_TRIP_SCORE);
    }
    public boolean showAnnouncements() {
        // Negated flags joined with AND. If DISABLE_ANNOUNCEMENTS appears only under org 7, then
        // hasModuleForAnyOrg is true and this returns false for every user, not just for org 7.
        return !hasModuleForApp(DISABLE_ANNOUNCEMENTS) && !hasModuleForAnyOrg(DISABLE_ANNOUNCEMENTS);
    }
    public boolean showJobify() {
        return hasModuleForApp(ENABLE_JOBIFY) || hasModuleForAnyOrg(ENABLE_JOBIFY);
    }

}
