// Stand-in for Fabric's IdManager: only the identifier-type enum that DeviceIdProvider names.
package io.fabric.sdk.android.services.common;

public class IdManager {
    public enum DeviceIdentifierType {
        ANDROID_ID, ANDROID_DEVICE_ID, ANDROID_SERIAL, ANDROID_ADVERTISING_ID
    }
}
