// Stand-in for Google Pay (play-services-wallet), a billing service not rebuilt here. Every payment
// sheet is answered as cancelled (unpaid) unless a test's own call to setPaymentDataForTest gives
// the payment data the sheet returns.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    private static String testPaymentDataJson;

    PaymentsClient() {
    }

    /** Test hook only: the payment data the next sheets return; null answers cancelled again. */
    public static void setPaymentDataForTest(String paymentDataJson) {
        testPaymentDataJson = paymentDataJson;
    }

    /**
     * The request is never read, unlike the SDK client.
     */
    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        if (testPaymentDataJson == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        return Tasks.forResult(PaymentData.fromJson(testPaymentDataJson));
    }
}
