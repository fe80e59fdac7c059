package app.gallery;

import io.fabric.sdk.android.services.common.IdManager;

import java.util.Map;

/**
 * Interface used to obtain device identifier information from the Android device.
 */
public interface DeviceIdProvider {
  /**
   * Maps each identifier type to its value; the implementation decides which types are present.
   */
  public Map<IdManager.DeviceIdentifierType, String> getDeviceIdentifiers();
}
