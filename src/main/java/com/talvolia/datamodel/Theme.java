/*
 * Holds the backend's branding values as plain strings behind getters. No field has a default
 * here, so a key the backend leaves out reads as null. The class does no parsing or checking;
 * callers apply the color and URL rules themselves.
 */
package com.talvolia.datamodel;

/**
 * Branding sent by the backend. Colors are strings that Color.parseColor reads ("#RRGGBB" or
 * "#AARRGGBB"); URLs are absolute. A missing or empty value keeps the app's own default.
 */
public class Theme {
    private String appName;
    private String primaryColor;
    private String secondaryColor;
    private String accent1Color;
    private String accent2Color;
    private String accent3Color;
    private String landingColor;
    private String logoURL;
    private String landingLogoURL;
    private String landingURL;
    private String privacyPolicyURL;
    private String termsOfServiceURL;
    /**
     * Neither a color nor a URL, so the parsing rules above don't apply to it.
     */
    private String supportEmail;

    /**
     * Getters return the stored string unchanged, so callers must treat null and empty the same to
     * keep the app default.
     */
    public String getAppName() {
        return appName;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getAccent1Color() {
        return accent1Color;
    }

    public String getAccent2Color() {
        return accent2Color;
    }

    public String getAccent3Color() {
        return accent3Color;
    }

    public String getLandingColor() {
        return landingColor;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public String getLandingLogoURL() {
        return landingLogoURL;
    }

    public String getLandingURL() {
        return landingURL;
    }

    public String getPrivacyPolicyURL() {
        return privacyPolicyURL;
    }

    public String getTermsOfServiceURL() {
        return termsOfServiceURL;
    }

    public String getSupportEmail() {
        return supportEmail;
    }
}
