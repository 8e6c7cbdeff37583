// Stand-in for Google Pay (play-services-wallet), a billing service not rebuilt here.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_TEST = 3;

    private WalletConstants() {
    }
}
