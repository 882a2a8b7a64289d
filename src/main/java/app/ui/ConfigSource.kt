/*
 * Holds five untyped slots (source, data, support, attachment, flag), and each constructor fills
 * them with different types for a different job. One job detects finder patterns in a BitMatrix,
 * using an IntArray(5) scratch buffer and a candidate list. Another checks whether text has an
 * emoji glyph, and another reads a feature state from a JSON configuration array. The remaining
 * jobs resolve an AnalyticsConfig once and cache it, or inflate and cache a navbar title view.
 * Each method casts the slots to the types its own constructor stored, so it works only on an
 * instance built by that constructor.
 */
package app.ui

import android.graphics.Color
import android.text.Editable
import android.text.Selection
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.PaintCompat
import androidx.emoji2.text.e_2
import androidx.emoji2.text.i_2
import androidx.emoji2.text.p_2
import androidx.emoji2.text.w_2
import app.analytics.AnalyticsConfig
import app.analytics.FeatureState
import app.config.ConfigStyle
import app.core.EventConfig
import app.helpers.AppHelpers
import app.json.ConfigLookup
import com.welsavel.shoecarnival.R
import com.google.zxing.ResultPointCallback
import com.google.zxing.common.BitMatrix
import d9.c_2
import org.json.JSONArray

class ConfigSource : ObjectFormat {
    // Shared slots; what each one holds depends on the constructor that built the instance.
    @JvmField
    var source: Any? = null
    /**
     * Holds the title string, the EventConfig, the mutable candidate list, or the AnalyticsConfig
     * cached by resolve(), depending on which constructor built the instance.
     */
    @JvmField
    var data: Any? = null
    /**
     * Holds a FeatureState, a ConfigStyle, the glyph checker, or the scratch run-length array that
     * each handleFinderCandidate call overwrites.
     */
    @JvmField
    var support: Any? = null
    /**
     * Holds the parsed JSONArray, the ResultPointCallback, or the view that createView caches
     * after inflating it.
     */
    @JvmField
    var attachment: Any? = null
    /**
     * In resolve(), true makes the call return source unchanged; in createView(), it decides
     * whether the title is shown in all caps.
     */
    @JvmField
    var flag: Boolean = false

    /**
     * Starts with a state of UNKNOWN and leaves every other slot empty.
     */
    constructor() {
        this.support = FeatureState.UNKNOWN
    }

    /**
     * Only stores the inputs; createView inflates the title view on its first call, not here.
     */
    constructor(context: AppCompatActivity, title: String?, configStyle: ConfigStyle) {
        this.source = context
        this.data = title
        this.support = configStyle
    }

    /**
     * hasEmojiGlyph later casts support to the checker passed here, so the glyph check needs an
     * instance built this way.
     */
    constructor(eventConfig: EventConfig?, appHelpers: AppHelpers?, glyphChecker: e_2?) {
        this.source = appHelpers
        this.data = eventConfig
        this.support = glyphChecker
        this.flag = false
        this.attachment = null
    }

    /**
     * The five-slot array is shared by every handleFinderCandidate call, so calls on the same
     * instance must not overlap.
     */
    constructor(matrix: BitMatrix?, listener: ResultPointCallback?) {
        this.source = matrix
        this.data = ArrayList<c_2>()
        this.support = IntArray(5)
        this.attachment = listener
    }

    constructor(json: String?) {
        this.support = FeatureState.UNKNOWN
        try {
            this.attachment = JSONArray(json)
            // The array is stored first because findConfig reads it from attachment.
            val configurationGlobal = this.findConfig("globalConfiguration")
            // FAILURE means the JSON was read but has no global entry; a parse error jumps to the
            // catch block and leaves the state UNKNOWN.
            if (configurationGlobal == null) {
                this.support = FeatureState.FAILURE
            } else {
                this.support = if (configurationGlobal.isEnabled()) FeatureState.ENABLED else FeatureState.DISABLED
            }
        } catch (ignored: Throwable) {
            // an unreadable configuration leaves the state UNKNOWN
        }
    }

    companion object {
        @JvmStatic
        fun centerFromRun(stateCount: IntArray, end: Int): Float {
            // Here end is the index just past the last run. For counts [1,1,3,1,1] and end 10, the
            // result is 10-1-1-3/2 = 6.5, the middle of the center run.
            return (end - stateCount[4] - stateCount[3]) - stateCount[2] / 2.0f
        }

        @JvmStatic
        fun deleteSpanAtCursor(editable: Editable?, keyEvent: KeyEvent, forwardDelete: Boolean): Boolean {
            // Any modifier key returns false, so the normal key handling still runs.
            if (!KeyEvent.metaStateHasNoModifiers(keyEvent.getMetaState())) {
                return false
            }
            val selectionStart = Selection.getSelectionStart(editable)
            val selectionEnd = Selection.getSelectionEnd(editable)
            // A caret is required: -1 means there is no selection, and unequal bounds mean a range
            // is selected.
            val invalidSelection = selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd
            if (invalidSelection) {
                return false
            }
            // a valid selection means the editable is not null
            val spans = editable!!.getSpans(selectionStart, selectionEnd, w_2::class.java)
            if (spans == null || spans.size <= 0) {
                return false
            }
            for (span in spans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                // Forward delete matches a span that starts at the caret, backspace matches one
                // that ends there, and either key matches a caret strictly inside a span.
                val startsAtCursor = forwardDelete && spanStart == selectionStart
                val endAtCursor = !forwardDelete && spanEnd == selectionStart
                val cursorInside = selectionStart > spanStart && selectionStart < spanEnd
                if (!(startsAtCursor || endAtCursor || cursorInside)) continue
                // The whole span is removed in one step; for a span over 3..5, a backspace with
                // the caret at 5 deletes all of 3..5.
                editable.delete(spanStart, spanEnd)
                return true
            }
            return false
        }

        @JvmStatic
        fun isFinderRatio(rowStateCount: IntArray): Boolean {
            var total = 0
            for (i in 0 until 5) {
                val count = rowStateCount[i]
                // A zero-length run can never be part of the pattern.
                if (count == 0) return false
                total += count
            }
            // With fewer than 7 pixels, the module size would be below one pixel.
            if (total < 7) return false
            // For [2,2,6,2,2], total is 14, so the module is 2 and the tolerance is 1. The outer
            // runs must lie within 1 of 2, and the center run within 3 of 6.
            val moduleSize = total.toFloat() / 7.0f
            val maxVariance = moduleSize / 2.0f
            return Math.abs(moduleSize - rowStateCount[0].toFloat()) < maxVariance &&
                   Math.abs(moduleSize - rowStateCount[1].toFloat()) < maxVariance &&
                   Math.abs(moduleSize * 3.0f - rowStateCount[2].toFloat()) < 3.0f * maxVariance &&
                   Math.abs(moduleSize - rowStateCount[3].toFloat()) < maxVariance &&
                   Math.abs(moduleSize - rowStateCount[4].toFloat()) < maxVariance
        }
    }

    /**
     * Handles a possible finder pattern center found on a horizontal scan line: cross-checks it
     * vertically, horizontally and diagonally, then merges it into or adds it to the candidates.
     */
    fun handleFinderCandidate(y: Int, startX: Int, stateCounts: IntArray): Boolean {
        // Every other method and constructor puts different types in these slots, so this method
        // only works on an instance built with (BitMatrix, ResultPointCallback), where support is
        // an IntArray(5) and data is the candidate list.
        val document = this.source as BitMatrix
        val height = document.getHeight()
        val width = document.getWidth()
        // The width of the horizontal pattern is the reference that both cross-checks are measured
        // against.
        val totalState = stateCounts[0] + stateCounts[1] + stateCounts[2] + stateCounts[3] + stateCounts[4]

        // startX is the end of the horizontal run, so this gives the column that the vertical walk
        // uses.
        val centerX = centerFromRun(stateCounts, startX).toInt()
        // No outer run may exceed the width of the center run.
        val valThreshold = stateCounts[2] // Largest run allowed for the outer states
        val vertStateCount = this.support as IntArray

        // Clear vert state count
        vertStateCount.fill(0)

        // Walk upwards
        var i = y
        // Counts dark pixels above the row for the center, then light pixels for state 1, then
        // dark pixels for state 0. Any run that grows past the threshold ends the check.
        while (i >= 0 && document.get(centerX, i)) {
            vertStateCount[2]++
            i--
        }
        // Reaching the top edge inside the center run rules out a full pattern.
        if (i < 0) return false
        while (i >= 0 && !document.get(centerX, i)) {
            if (vertStateCount[1] > valThreshold) return false
            vertStateCount[1]++
            i--
        }
        if (i < 0 || vertStateCount[1] > valThreshold) return false
        while (i >= 0 && document.get(centerX, i)) {
            if (vertStateCount[0] > valThreshold) return false
            vertStateCount[0]++
            i--
        }
        if (vertStateCount[0] > valThreshold) return false

        // Walk downwards
        var bMax = y + 1
        while (bMax < height && document.get(centerX, bMax)) {
            vertStateCount[2]++
            bMax++
        }
        // Reaching the bottom edge before any light run is found means the pattern is cut off.
        if (bMax == height) return false
        while (bMax < height && !document.get(centerX, bMax)) {
            if (vertStateCount[3] >= valThreshold) return false
            vertStateCount[3]++
            bMax++
        }
        if (bMax == height || vertStateCount[3] >= valThreshold) return false
        while (bMax < height && document.get(centerX, bMax)) {
            if (vertStateCount[4] >= valThreshold) return false
            vertStateCount[4]++
            bMax++
        }
        if (vertStateCount[4] >= valThreshold) return false

        // Verify counts
        var countSum = vertStateCount[0] + vertStateCount[1] + vertStateCount[2] + vertStateCount[3] + vertStateCount[4]
        // Rejects a vertical width that differs by 40% or more; with totalState 14, a difference
        // of 6 fails and 5 passes.
        if (Math.abs(countSum - totalState) * 5 >= totalState * 2) return false
        if (!isFinderRatio(vertStateCount)) return false

        // Refine vertical center
        val centerY = centerFromRun(vertStateCount, bMax)
        // The refined row comes from bMax, the index just past the bottom dark run.
        if (centerY.isNaN()) return false

        val centerYInt = centerY.toInt()

        // Now we walk horizontally on the centerYInt line
        vertStateCount.fill(0)

        // Walk left
        var j = centerX
        // Repeats the five-run walk along the refined row, starting from the first center column.
        while (j >= 0 && document.get(j, centerYInt)) {
            vertStateCount[2]++
            j--
        }
        if (j < 0) return false
        while (j >= 0 && !document.get(j, centerYInt)) {
            if (vertStateCount[1] > valThreshold) return false
            vertStateCount[1]++
            j--
        }
        if (j < 0 || vertStateCount[1] > valThreshold) return false
        while (j >= 0 && document.get(j, centerYInt)) {
            if (vertStateCount[0] > valThreshold) return false
            vertStateCount[0]++
            j--
        }
        if (vertStateCount[0] > valThreshold) return false

        // Walk right
        var rightEnd = centerX + 1
        while (rightEnd < width && document.get(rightEnd, centerYInt)) {
            vertStateCount[2]++
            rightEnd++
        }
        if (rightEnd == width) return false
        while (rightEnd < width && !document.get(rightEnd, centerYInt)) {
            if (vertStateCount[3] >= valThreshold) return false
            vertStateCount[3]++
            rightEnd++
        }
        if (rightEnd == width || vertStateCount[3] >= valThreshold) return false
        while (rightEnd < width && document.get(rightEnd, centerYInt)) {
            if (vertStateCount[4] >= valThreshold) return false
            vertStateCount[4]++
            rightEnd++
        }
        if (vertStateCount[4] >= valThreshold) return false

        // Verify horizontal counts
        val hCountSum = vertStateCount[0] + vertStateCount[1] + vertStateCount[2] + vertStateCount[3] + vertStateCount[4]
        // The horizontal tolerance is tighter, at 20%: with totalState 14, a difference of 3
        // fails.
        if (Math.abs(hCountSum - totalState) * 5 >= totalState) return false
        if (!isFinderRatio(vertStateCount)) return false

        // Refine horizontal center
        val centerX2 = centerFromRun(vertStateCount, rightEnd)
        if (centerX2.isNaN()) return false

        val centerXInt = centerX2.toInt()

        // Cross-check along the diagonal through the refined center
        vertStateCount.fill(0)

        // Walk top-left diagonal
        var k = 0
        // k starts at 0 here, so the center pixel counts once; the bottom-right walk starts at k =
        // 1.
        while (centerYInt - k >= 0 && centerXInt - k >= 0 && document.get(centerXInt - k, centerYInt - k)) {
            vertStateCount[2]++
            k++
        }
        // Each outer walk must find at least one pixel in every state, or the candidate fails.
        if (vertStateCount[2] == 0) return false
        while (centerYInt - k >= 0 && centerXInt - k >= 0 && !document.get(centerXInt - k, centerYInt - k)) {
            vertStateCount[1]++
            k++
        }
        if (vertStateCount[1] == 0) return false
        while (centerYInt - k >= 0 && centerXInt - k >= 0 && document.get(centerXInt - k, centerYInt - k)) {
            vertStateCount[0]++
            k++
        }
        if (vertStateCount[0] == 0) return false

        // Walk bottom-right diagonal
        k = 1
        while (centerYInt + k < height && centerXInt + k < width && document.get(centerXInt + k, centerYInt + k)) {
            vertStateCount[2]++
            k++
        }
        while (centerYInt + k < height && centerXInt + k < width && !document.get(centerXInt + k, centerYInt + k)) {
            vertStateCount[3]++
            k++
        }
        if (vertStateCount[3] == 0) return false
        while (centerYInt + k < height && centerXInt + k < width && document.get(centerXInt + k, centerYInt + k)) {
            vertStateCount[4]++
            k++
        }
        if (vertStateCount[4] == 0) return false

        countSum = 0
        for (l in 0 until 5) {
            if (vertStateCount[l] == 0) return false
            countSum += vertStateCount[l]
        }
        // Applies the same five-run ratio test again, with a looser tolerance.
        if (countSum < 7) return false
        val moduleSize = countSum.toFloat() / 7.0f
        // The tolerance is about 0.75 of a module; with countSum 14, each outer run must lie
        // within 1.5 of 2.
        val thr = moduleSize / 1.333f
        if (Math.abs(moduleSize - vertStateCount[0]) >= thr || Math.abs(moduleSize - vertStateCount[1]) >= thr ||
            Math.abs(moduleSize * 3.0f - vertStateCount[2]) >= 3.0f * thr ||
            Math.abs(moduleSize - vertStateCount[3]) >= thr || Math.abs(moduleSize - vertStateCount[4]) >= thr) {
            return false
        }

        // We have a verified finder pattern!
        val estimatedModuleSize = totalState.toFloat() / 7.0f
        // The stored size estimate uses the width from the original scan, not the cross-check
        // counts.
        var found = false
        @Suppress("UNCHECKED_CAST")
        val candidates = this.data as MutableList<c_2>
        // The first stored candidate that is close enough takes the merge, and the loop stops
        // there.
        for (index in 0 until candidates.size) {
            val pt = candidates.get(index)
            val dy = Math.abs(centerY - pt.b)
            val dx = Math.abs(centerX2 - pt.a)
            val ds = Math.abs(estimatedModuleSize - pt.c)
            // Both coordinates must be within one module, and the size must differ by at most 1
            // pixel or by at most the stored size.
            if (dy <= estimatedModuleSize && dx <= estimatedModuleSize && (ds <= 1.0f || ds <= pt.c)) {
                val count = pt.d
                // Takes averages weighted by the count d. For a=10, b=20, c=2, d=1 merged with
                // (12, 22, 2), the result is (11, 21, 2) with d=2.
                val newPoint = c_2(
                    (count.toFloat() * pt.a + centerX2) / (count + 1).toFloat(),
                    (count.toFloat() * pt.b + centerY) / (count + 1).toFloat(),
                    (count.toFloat() * pt.c + estimatedModuleSize) / (count + 1).toFloat(),
                    count + 1
                )
                candidates.set(index, newPoint)
                found = true
                break
            }
        }

        // The callback hears only about new candidates; merges are not reported to it.
        if (!found) {
            val newPoint = c_2(centerX2, centerY, estimatedModuleSize, 1)
            candidates.add(newPoint)
            val callback = this.attachment as ResultPointCallback?
            if (callback != null) callback.foundPossibleResultPoint(newPoint)
        }

        // Returns true whether the point was merged or added; false means one of the checks
        // rejected it.
        return true
    }

    fun hasEmojiGlyph(charSequence: CharSequence?, start: Int, end: Int, metadata: p_2): Boolean {
        // c: 0 = not checked yet, 1 = no glyph, 2 = has glyph
        if (metadata.c == 0) {
            // Requires an instance whose support slot holds the glyph checker.
            val glyphChecker = this.support as i_2
            // Reads the metadata item's field at offset 8; the value is not used
            val metadataItem = metadata.d()
            val offset = metadataItem.a(8)
            if (offset != 0) {
                metadataItem.b.getShort(offset + metadataItem.a)
            }
            val defaultChecker = glyphChecker as e_2
            val builderHolder = e_2.b
            // One builder is created the first time and reused; it is cleared before each use.
            if (builderHolder.get() == null) {
                builderHolder.set(StringBuilder())
            }
            val stringBuilder = builderHolder.get() as StringBuilder
            stringBuilder.setLength(0)
            // Copies the characters from start up to but not including end; a null sequence is
            // allowed only when start >= end.
            var index = start
            while (index < end) {
                stringBuilder.append(charSequence!![index])
                ++index
            }
            // Stores the result in the metadata, so later calls return it without checking the
            // glyph again.
            metadata.c = if (PaintCompat.hasGlyph(defaultChecker.a, stringBuilder.toString())) 2 else 1
            if (metadata.c == 2) {
                return true
            }
        }
        return metadata.c == 2
    }

    fun hasConsistentModules(): Boolean {
        @Suppress("UNCHECKED_CAST")
        val pts = this.data as List<c_2>
        // n is the size of the whole list, including candidates that were seen only once.
        val n = pts.size
        var validCount = 0
        var sumSize = 0.0f
        for (pt in pts) {
            // Only candidates confirmed at least twice add to the count and to the size sum.
            if (pt.d >= 2) {
                validCount++
                sumSize += pt.c
            }
        }
        if (validCount < 3) return false
        // The average is taken over all n candidates, and the variance below also includes every
        // candidate.
        val avgSize = sumSize / n
        var totalVariance = 0.0f
        for (pt in pts) {
            totalVariance += Math.abs(pt.c - avgSize)
        }
        // For three points of size 2, each confirmed twice, the average is 2 and the variance 0,
        // so the result is true.
        return totalVariance <= 0.05f * sumSize
    }

    fun findConfig(key: String?): EventConfig? {
        // Returns null when the array is absent, as after a parse failure or on instances built by
        // other constructors.
        if (this.attachment as JSONArray? == null) {
            return null
        }
        val jsonObject = ConfigLookup.findConfiguration(this.attachment as JSONArray?, key)
        if (jsonObject == null) {
            return null
        }
        return EventConfig(jsonObject)
    }

    override fun unbind() {
        // Requires attachment to hold a view, which it does after createView has run.
        val view = this.attachment as View?
        view!!.setOnClickListener(null)
    }

    @Synchronized
    fun resolve(): AnalyticsConfig? {
        // When flag is set, source is returned as is, with no lookup.
        if (this.flag) {
            return this.source as AnalyticsConfig?
        }
        val pendingConfig = this.source as AnalyticsConfig?
        if (pendingConfig != null && this.data as AnalyticsConfig? == null) {
            val resolvedConfig = ConfigLookup.applyConfigurations(pendingConfig, this.attachment as JSONArray?)
            this.data = resolvedConfig
            // Clearing source drops the pending config, so later calls return the cached result in
            // data.
            this.source = null
        }
        return this.data as AnalyticsConfig?
    }

    override fun createView(viewGroup: ViewGroup?): View {
        // The view is inflated once and cached in attachment; later calls return the same view.
        if (this.attachment as View? == null) {
            val context = this.source as AppCompatActivity
            val view = LayoutInflater.from(context).inflate(R.layout.navbar_title, viewGroup, false)
            val textView = view as TextView
            // Color.parseColor throws an IllegalArgumentException if the configured color string
            // is malformed.
            textView.setTextColor(Color.parseColor((this.support as ConfigStyle).navBarTitleColor))
            textView.setTextSize((this.support as ConfigStyle).navBarTitleFontSize)
            textView.setTypeface(ResourcesCompat.getFont(textView.getContext(), R.font.navbar_title))
            textView.setText(this.data as String?)
            // flag chooses whether the title is shown in all caps.
            textView.setAllCaps(this.flag)
            this.attachment = textView
        }
        return (this.attachment as View?)!!
    }
}
