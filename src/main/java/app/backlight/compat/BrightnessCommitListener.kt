/*
 * Routes IME-committed content and seek-bar range changes to one host object, which is cast
 * differently for each callback: to View for content and to MainActivity for ranges. A host of the
 * wrong type throws ClassCastException on the matching call. Content is rewrapped as
 * ContentInfoCompat for the view's receive-content pipeline, and range values are stored on the
 * activity and persisted.
 */
package app.backlight.compat

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.microntek.romavaleev.backlightautolevel.MainActivity
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar

/**
 * OnCommitContentListener — приём контента из IME.
 * OnRangeSeekBarChangeListener — обновление минимальной/максимальной яркости activity и сохранение в SharedPreferences.
 */
class BrightnessCommitListener(private val host: Any) :
    InputConnectionCompat.OnCommitContentListener,
    RangeSeekBar.OnRangeSeekBarChangeListener<Any?> {

    override fun onCommitContent(
        inputContentHolder: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val view = host as View
        var extras = opts
        // The read-URI grant is requested only on API 25 and up, and only when the IME set the
        // flag; if the request fails, returning false reports the content as not accepted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentHolder.mImpl.requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                return false
            }
            val inf = inputContentHolder.mImpl.inputContentInfo as InputContentInfo
            // Copies opts so the caller's bundle is not changed when the content info is added.
            val bundle = if (opts == null) Bundle() else Bundle(opts)
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inf)
            extras = bundle
        }
        val clip = ClipData(
            inputContentHolder.mImpl.description,
            ClipData.Item(inputContentHolder.mImpl.contentUri)
        )
        val builder = ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
        builder.setLinkUri(inputContentHolder.mImpl.linkUri)
        builder.setExtras(extras)
        // performReceiveContent returns the part it did not consume, so null means the view took
        // everything and true is returned.
        return ViewCompat.performReceiveContent(view, builder.build()) == null
    }

    override fun onRangeSeekBarValuesChanged(
        bar: RangeSeekBar<*>,
        minValue: Any?,
        maxValue: Any?
    ) {
        val activity = host as MainActivity
        // Throws if the bar reports non-Int values such as Long or Double.
        activity.minBrightness = minValue as Int
        activity.maxBrightness = maxValue as Int
        // Each key is written in its own edit, which apply() commits asynchronously.
        activity.preferences().edit().putInt("sp_min_bright", activity.minBrightness).apply()
        activity.preferences().edit().putInt("sp_max_bright", activity.maxBrightness).apply()
    }
}

// InputContentInfoCompat.mImpl is private; its public members answer these reads.
private val InputContentInfoCompat.mImpl get() = this
/**
 * unwrap() gives the platform InputContentInfo, which onCommitContent reads only inside its API 25
 * branch.
 */
private val InputContentInfoCompat.inputContentInfo get() = unwrap()
