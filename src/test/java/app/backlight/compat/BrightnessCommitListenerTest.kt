/*
 * Robolectric tests for both roles of BrightnessCommitListener. As the seek bar's listener, a drag
 * must update the activity's range and save it, so that a new activity starts with that range.
 * Inside an input-connection wrapper, committed image content must reach the target view only when
 * that view has a receive-content listener.
 */
package app.backlight.compat

import android.content.ClipDescription
import android.net.Uri
import android.view.*
import android.view.inputmethod.*
import androidx.core.view.*
import androidx.core.view.inputmethod.*
import com.microntek.romavaleev.backlightautolevel.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class BrightnessCommitListenerTest {
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun draggingTheThumbsSavesTheRangeThatTheNextStartShows() {
        val activity = start()
        val bar = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        // Each thumb rests 24 px in from its end.
        for ((from, to) in listOf(24f to bar.width / 3f, bar.width - 24f to bar.width * 2 / 3f))
            for ((action, x) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to))
                bar.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 0f, 0))
        // Thumbs dragged to one third and two thirds of the bar's width are expected to map to 33
        // and 66.
        val range = listOf(33, 66)
        assertEquals(range, listOf(activity.minBrightness, activity.maxBrightness))
        // A second activity reads the range back from preferences, which shows it was saved and
        // not just kept in fields.
        assertEquals(range, start().run { listOf(minBrightness, maxBrightness) })
    }

    @Test
    fun contentCommittedByAnInputMethodReachesTheView() {
        val view = View(RuntimeEnvironment.getApplication())
        val received = mutableListOf<ContentInfoCompat>()
        // Returning null marks the whole payload as consumed.
        ViewCompat.setOnReceiveContentListener(view, arrayOf("image/*")) { _, payload -> received += payload; null }
        val editorInfo = EditorInfo()
        EditorInfoCompat.setContentMimeTypes(editorInfo, arrayOf("image/*"))
        val uri = Uri.parse("content://app.backlight/image.png")
        val info = InputContentInfoCompat(uri, ClipDescription("image", arrayOf("image/png")), null)
        fun commit(target: View) = InputConnectionCompat.commitContent(
            InputConnectionCompat.createWrapper(BaseInputConnection(target, false), editorInfo, BrightnessCommitListener(target)),
            editorInfo, info, 1, null)
        assertTrue(commit(view))
        assertEquals(uri, received.single().clip.getItemAt(0).uri)
        // A fresh view without a receive-content listener must make the commit return false.
        assertFalse(commit(View(view.context)))
    }
}
