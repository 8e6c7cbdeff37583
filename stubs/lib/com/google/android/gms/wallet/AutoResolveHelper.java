// Stand-in for Google Pay (play-services-wallet), a billing service not rebuilt here: hands the
// finished payment task to the activity's onActivityResult as the real helper does (RESULT_OK with
// the payment data, RESULT_CANCELED, or RESULT_ERROR with the status).
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static <TResult> void resolveTask(Task<TResult> task, Activity activity, int requestCode) {
        Intent data = new Intent();
        int resultCode;
        if (task.isSuccessful()) {
            resultCode = Activity.RESULT_OK;
            data.putExtra(PaymentData.EXTRA, ((PaymentData) task.getResult()).toJson());
        } else {
            Status status = task.getException() instanceof ApiException
                    ? ((ApiException) task.getException()).getStatus() : new Status(CommonStatusCodes.INTERNAL_ERROR);
            resultCode = status.getStatusCode() == CommonStatusCodes.CANCELED ? Activity.RESULT_CANCELED : RESULT_ERROR;
            data.putExtra(EXTRA_STATUS, status);
        }
        try {
            activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE).send(activity, resultCode, null);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : (Status) data.getParcelableExtra(EXTRA_STATUS);
    }
}
