/*
 * Stand-in for the vendor fingerprint SDK's exception, thrown where the device does not carry the
 * vendor SDK.
 */
package lib.vendor.sdk.core;

public class UnsupportedSdkException extends Exception {

    public UnsupportedSdkException(String message) {
        super(message);
    }
}
