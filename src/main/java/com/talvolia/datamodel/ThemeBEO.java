package com.talvolia.datamodel;

/**
 * Envelope of GET v1/me/theme: {"theme": {...}}.
 */
public class ThemeBEO {
    private Theme theme;

    public Theme getTheme() {
        return theme;
    }
}
