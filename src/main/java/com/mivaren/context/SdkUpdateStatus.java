/*
 * Read-only view of an SDK update status held in the inherited jsonObj and built only through the
 * private string constructor. Each getter reads one field and returns false, "" or 0 when that
 * field is absent. IsEqual compares all five values one by one.
 */
package com.mivaren.context;

/// Holds whether there is an SDK update available for the device
///
public class SdkUpdateStatus extends CkBase {
    private SdkUpdateStatus(String jsonStr) {
        super(jsonStr);
    }

    /// <method>true</method> if an update to the SDK is available
    public boolean UpdateAvailable() {
        return jsonObj.optBoolean("updateAvailable", false);
    }

    /**
     * Returns true only when "updateMandatory" is present and true.
     */
    public boolean UpdateMandatory() {
        return jsonObj.optBoolean("updateMandatory", false);
    }

    public String CurrentSdkVersion() {
        return jsonObj.optString("currentSdkVersion", "");
    }

    public String MinimalSdkVersion() {
        return jsonObj.optString("minimalSdkVersion", "");
    }

    public long UpdateMandatoryTimeStamp() {
        return jsonObj.optLong("updateMandatoryTimeStamp", 0);
    }

    @Override
    public String toString() {
        return "SdkUpdateStatus{ " + this.ToJsonStr() + " }";
    }

    /**
     * A null status throws NullPointerException at its first getter call; version strings are
     * compared exactly, and two absent versions both read as "" and match.
     */
    public boolean IsEqual(SdkUpdateStatus status)
    {
        return (
                UpdateAvailable() == status.UpdateAvailable() &&
                UpdateMandatory() == status.UpdateMandatory() &&
                CurrentSdkVersion().equals(status.CurrentSdkVersion()) &&
                MinimalSdkVersion().equals(status.MinimalSdkVersion()) &&
                UpdateMandatoryTimeStamp() == status.UpdateMandatoryTimeStamp()
                );
    }

}
