package com.braleria.booking.payments;

import static com.braleria.booking.AppHost.nextStarted;
import static com.braleria.booking.AppHost.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braleria.booking.AppHost;
import com.braleria.booking.unregistered.ContractScreenActivity;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.properties.booking.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** The tenant omar (two contracts) on the e-services contracts screen, as the launcher, the log-in and the grid open it. */
final class Tenant {

    private Tenant() {
    }

    /** From the e-services launcher entry: omar logs in and taps "Contracts" in the grid; waits for the list. */
    static ContractScreenActivity openContracts(Context context) throws Exception {
        TransactionsScreenActivity grid = AppHost.openGrid(context, "omar", "Omar#2026");
        GridView buttons = grid.findViewById(R.id.simpleGridView);
        for (int i = 0; i < buttons.getAdapter().getCount(); i++)
            if (buttons.getAdapter().getItem(i).equals("Contracts")) buttons.getAdapter().getView(i, null, buttons).performClick();
        ContractScreenActivity screen = Robolectric.buildActivity(ContractScreenActivity.class, nextStarted(grid, 20000)).setup().get();
        ExpandableListView list = screen.findViewById(R.id.listView);
        waitUntil(20000, () -> list.getExpandableListAdapter() != null);
        return screen;
    }

    /** The row of a contract once its group is opened; null if the list does not show it. */
    static View contract(ContractScreenActivity screen, String group, String no) throws Exception {
        ExpandableListView list = screen.findViewById(R.id.listView);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
            if (list.getExpandableListAdapter().getGroup(g).toString().startsWith(group) && !list.isGroupExpanded(g)) list.expandGroup(g);
        View[] row = new View[1];
        waitUntil(5000, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView number = list.getChildAt(i).findViewById(R.id.contractnumber);
                if (number != null && number.getText().toString().equals(no)) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Ticks the contract's box and returns its row. */
    static View select(ContractScreenActivity screen, String group, String no) throws Exception {
        View row = contract(screen, group, no);
        positioned(row, (int) row.getTag(), ImageView.class).performClick();
        return row;
    }

    /** The row's view of this class whose id is the row's position (the screen gives its check box and details button that id). */
    static View positioned(View view, int position, Class<?> type) {
        if (type.isInstance(view) && view.getId() == position) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = positioned(((ViewGroup) view).getChildAt(i), position, type);
                if (found != null) return found;
            }
        return null;
    }

    /** Waits for a message dialog (not a progress dialog) that shows this text, and returns it. */
    static AlertDialog alert(String text) throws Exception {
        waitUntil(20000, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog) && shadowOf(d).getMessage() != null
                    && shadowOf(d).getMessage().toString().contains(text);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The document of this row (of the list with this id) taken with the camera, as the camera app would save it. */
    static void photograph(Activity documents, int list, int row) throws Exception {
        ViewGroup rows = documents.findViewById(list);
        forgetStarts(documents);
        rows.getChildAt(row).findViewById(R.id.renew_attach_copy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(documents).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(photo.getPath(), photo.getPath().startsWith(documents.getExternalFilesDir(null).getPath()));  // the app's own folder, not the shared one
        new java.io.File(photo.getPath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {  // a picture of its own size for each row
            Bitmap.createBitmap(64 + row, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(documents).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * Forgets the activities started so far: the host lists every start, plain or for a result, in one queue that
     * AppHost.pay and the camera steps read from its oldest entry.
     */
    static void forgetStarts(Activity any) {
        while (shadowOf(any).getNextStartedActivityForResult() != null) {
        }
    }
}
