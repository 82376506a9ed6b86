/*
 * Shows a single range seek bar whose two thumbs start at a brightness range read from private
 * preferences, falling back to 0 and 100. Thumb changes go to a BrightnessCommitListener built on
 * this activity.
 */
package com.microntek.romavaleev.backlightautolevel

import android.app.Activity
import android.os.Bundle
import app.backlight.compat.BrightnessCommitListener
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar

class MainActivity : Activity() {
    var minBrightness = 0
    var maxBrightness = 100

    fun preferences() = getSharedPreferences("settings", MODE_PRIVATE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved values win, and the field initialisers only apply when nothing has been stored
        // yet.
        minBrightness = preferences().getInt("sp_min_bright", minBrightness)
        maxBrightness = preferences().getInt("sp_max_bright", maxBrightness)
        val bar = RangeSeekBar<Int>(this)
        bar.selectedMinValue = minBrightness
        bar.selectedMaxValue = maxBrightness
        bar.setOnRangeSeekBarChangeListener(BrightnessCommitListener(this) as RangeSeekBar.OnRangeSeekBarChangeListener<Int>)
        setContentView(bar)
    }
}
