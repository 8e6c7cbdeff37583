// Stand-in for Google Pay (play-services-wallet), a billing service not rebuilt here: hands the
// finished payment task to the activity's onActivityResult as the real helper does (RESULT_OK with
// the payment data, RESULT_CANCELED, or RESULT_ERROR with the status).
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static <TResult> void resolveTask(Task<TResult> task, final Activity activity, final int requestCode) {
        final Intent data = new Intent();
        int resultCode;
        // Read at once: an unfinished task counts as failed, whereas the SDK waits for completion.
        if (task.isSuccessful()) {
            resultCode = Activity.RESULT_OK;
            data.putExtra(PaymentData.EXTRA, ((PaymentData) task.getResult()).toJson());
        } else {
            Status status = task.getException() instanceof ApiException
                    ? ((ApiException) task.getException()).getStatus() : new Status(CommonStatusCodes.INTERNAL_ERROR);
            resultCode = status.getStatusCode() == CommonStatusCodes.CANCELED ? Activity.RESULT_CANCELED : RESULT_ERROR;
            data.putExtra(EXTRA_STATUS, status);
        }
        // the result arrives after the call returns, as the payment sheet's result does; a pending result
        // is not delivered by every host, so the activity's own onActivityResult is called on its thread
        final int code = resultCode;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, requestCode, code, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : (Status) data.getParcelableExtra(EXTRA_STATUS);
    }
}
