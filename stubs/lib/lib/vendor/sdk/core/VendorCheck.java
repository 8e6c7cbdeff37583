/*
 * Stand-in for the vendor fingerprint SDK's device check (a device feature these machines lack).
 * It reports that this is not a vendor device.
 */
package lib.vendor.sdk.core;

public class VendorCheck {

    /** Always false: no vendor device is present. */
    public static boolean isVendorDevice() {
        return false;
    }
}
