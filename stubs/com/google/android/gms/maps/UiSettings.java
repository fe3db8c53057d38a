// Stand-in for Google Maps' UI settings: the plain map shows no toolbar or other controls.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
