// Stand-in for the Crystal range seek bar library (com.crystal:crystalrangeseekbar), which no
// registry this build uses serves: told the selected range of a CrystalRangeSeekbar.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
