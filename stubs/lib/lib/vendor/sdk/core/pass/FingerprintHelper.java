/*
 * Stand-in for the vendor fingerprint SDK's identify helper (a device these machines lack): no
 * fingerprints are registered, so identifying cannot start.
 */
package lib.vendor.sdk.core.pass;

import android.content.Context;

import java.util.ArrayList;

public class FingerprintHelper {

    /** Receives the result of an identify request. */
    public interface FingerprintListener {
        void onFinished(int status);

        void onCompleted();
    }

    private ArrayList<Integer> intendedFingers;

    public FingerprintHelper(Context context) {
    }

    public boolean hasRegisteredFingers() {
        return false;
    }

    public void setIntendedFingers(ArrayList<Integer> fingers) {
        intendedFingers = fingers;
    }

    public void startIdentify(FingerprintListener listener) {
        throw new IllegalStateException("no fingerprints registered");
    }

    public void cancelIdentify() {
    }
}
