/*
 * Stand-in for the vendor fingerprint SDK's initializer (a device these machines lack): the device
 * is not a vendor device, so initialize refuses and no feature is enabled.
 */
package lib.vendor.sdk.core.pass;

import android.content.Context;

import lib.vendor.sdk.core.UnsupportedSdkException;

public class FingerprintInitializer {

    public void initialize(Context context) throws UnsupportedSdkException {
        throw new UnsupportedSdkException("not a vendor device");
    }

    /** No feature (fingerprint, crypto) is available without the vendor device. */
    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
