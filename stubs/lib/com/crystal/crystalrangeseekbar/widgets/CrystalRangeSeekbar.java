// Stand-in for the Crystal range seek bar library (com.crystal:crystalrangeseekbar), which no
// registry this build uses serves: a plain View holding the selected minimum and maximum. Start
// values take effect on apply(); the listener is told the selection when it is set and on each
// apply(), as the library reports it on every draw. Nothing is drawn.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {
    private float minStartValue, maxStartValue;
    private float selectedMin, selectedMax;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrystalRangeSeekbar setMinStartValue(float value) {
        minStartValue = value;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float value) {
        maxStartValue = value;
        return this;
    }

    public void apply() {
        selectedMin = Math.min(minStartValue, maxStartValue);
        selectedMax = Math.max(minStartValue, maxStartValue);
        notifyListener();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null)
            listener.valueChanged((long) Math.round(selectedMin), (long) Math.round(selectedMax));
    }
}
