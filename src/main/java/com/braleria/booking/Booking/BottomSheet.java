/*
 * Expands and collapses a bottom sheet with two buttons: one opens it fully, the other drops it
 * back to its peek strip. Both listeners share the BottomSheetBehavior field set in onCreate, and
 * each wraps its state change in ClickTracker start and end calls. A state callback is attached
 * with empty bodies.
 */
package com.braleria.booking.Booking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.properties.booking.R;

import app.http.state.ClickTracker;

public class BottomSheet extends AppCompatActivity {
    private BottomSheetBehavior bottomSheetBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_sheet);

        Button openBottomSheetButton = findViewById(R.id.openBottomSheetButton);
        Button closeBottomSheetButton = findViewById(R.id.closeBottomSheetButton);
        View bottomSheet = findViewById(R.id.nestedScrollView);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Peek height is in pixels, so the collapsed strip's physical size depends on screen
        // density.
        bottomSheetBehavior.setPeekHeight(200);

        openBottomSheetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // try/finally runs onClickEnd even if setState throws, so every start gets its
                // end.
                ClickTracker.onClickStart(view);
                try {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED); // Expand the bottom sheet
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        closeBottomSheetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClickStart(view);
                try {
                    // Collapsed rests at the 200-pixel peek set above, not hidden.
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED); // Collapse the bottom sheet
                } finally {
                    ClickTracker.onClickEnd();
                }
            }
        });

        // Both methods are empty, so state changes and sliding trigger nothing beyond the sheet's
        // own movement.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }
        });

    }
}
