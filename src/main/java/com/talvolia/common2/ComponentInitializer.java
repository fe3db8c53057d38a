package com.talvolia.common2;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Set up once at application start. Gives the device id that analytics uses when no consumer id
 * is known: a name-based UUID of ANDROID_ID, so the same device always gives the same id. A device
 * without ANDROID_ID gets a random id for this process.
 */
public class ComponentInitializer {
    private static String deviceId;

    public static void initialize(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID id = (androidId == null) ? UUID.randomUUID() : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        deviceId = id.toString();
    }

    /**
     * Returns null before initialize has run.
     */
    public static String getDeviceId() {
        return deviceId;
    }
}
