/*
 * Keeps glitch effect segments on a timeline and turns them into GPU filters inside a shared
 * RenderContext. startGlitch starts a record and swaps in a single preview filter.
 * setGlitchIntensity commits that record to undoRecords and rebuilds everything: undoRecords are
 * split by overlap and timestamp into mergedRecords, then grouped into records holding one
 * interval list per glitch, and each record becomes one time-ranged filter. Old filters are always
 * removed from the group and their destroy() is queued on the GL thread first. bindFilterGroup
 * must run before any call that uses filterGroup.
 */
package com.prirorix.imoviemaker.module.edit.glitch

import android.opengl.GLSurfaceView
import android.util.Pair
import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchRecord
import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchType
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext
import java.lang.ref.SoftReference

object GlitchFilterManager {

    /**
     * Set through bindFilterGroup; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var filterGroup: RenderContext
    /**
     * Held softly; if it is unset or already collected, removed filters still leave the group but
     * their destroy() is never queued.
     */
    lateinit var gLSurfaceView : SoftReference<GLSurfaceView>
    private lateinit var filterForPreview : GPUFilter
    /**
     * True only while filterForPreview is attached to filterGroup, so the same preview is not
     * removed and destroyed twice.
     */
    private var previewInGroup = false
    /**
     * Set by startGlitch, so setGlitchIntensity must not run before it.
     */
    lateinit var curRecord : GlitchRecord
    private val filterFactory = GlitchFilterFactory()

    /**
     * 暂存滤镜
     */
    val filterList = arrayListOf<GPUFilter>()
    var showing = false
    /**
     * After mergeRecords this holds one entry per glitch type, each with a list of [start, end]
     * intervals; it is rebuilt from scratch on every commit.
     */
    val records = ArrayList<GlitchRecord>()
    /**
     * Committed records in commit order; mergeUndoRecords copies them instead of trimming them, so
     * they keep their original ranges.
     */
    private val undoRecords = ArrayList<GlitchRecord>()
    val redoRecords = ArrayList<GlitchRecord>()
    private val mergedRecords = ArrayList<GlitchRecord>()

    var previewEnabled = false
    var dirty = false

    infix fun bindFilterGroup(group: RenderContext) {
        this.filterGroup = group
        applyFilterGroup()
    }

    private fun applyFilterGroup(){
        // Adds whatever filterList currently holds; binding a new group this way re-attaches
        // filters built earlier.
        filterGroup.addFilters(filterList)
    }


    /**
     * The old preview filter is taken out of the group, and its destroy() is queued to the GL thread
     * before the new filter is put in.
     */
    private infix fun replaceFilter(filter: GPUFilter) {
        // Dropping the committed filters first leaves only the preview visible while a glitch is
        // being chosen.
        dispatchFilters()
        if (::filterForPreview.isInitialized && previewInGroup) {
            val oldPreview = filterForPreview
            filterGroup.removeFilter(oldPreview)
            if (::gLSurfaceView.isInitialized) {
                // Queued rather than called because GL resources belong to the GL thread; the
                // local copy keeps the lambda bound to the old filter after filterForPreview is
                // reassigned.
                gLSurfaceView.get()?.queueEvent { oldPreview.destroy() }
            }
        }
        filterForPreview = filter
        filterGroup.addFilter(filterForPreview)
        previewInGroup = true
    }

    /**
     * 通知滤镜遍历完成，可以延时销毁了
     */
    private fun dispatchFilters(){
        // Each filter leaves the group before its destroy() is queued, so the render loop no
        // longer draws it when it is released.
        filterList.forEach {
            filterGroup.removeFilter(it)
            if (::gLSurfaceView.isInitialized) gLSurfaceView.get()?.queueEvent(FilterRunnable(it))
        }
        // Cleared so rebuildFilterList appends to an empty list instead of to filters already
        // queued for destruction.
        filterList.clear()
    }

    /**
     * 开始一条新的滤镜记录，并切换预览滤镜
     */
    fun startGlitch(glitch: GlitchType, position: Int) {
        curRecord = GlitchRecord()
        curRecord.glitch = glitch
        // Start and end are both the given position, so the record covers zero length until
        // setGlitchIntensity sets the end.
        curRecord.curStartTime = position.toLong()
        curRecord.curEndTime = position.toLong()
        replaceFilter(filterFactory.createFilter(glitch))
    }

    infix fun setGlitchIntensity(intensity: Int){
        // The argument is stored as the end time: startGlitch at 1000 and then a call with 3000
        // gives the range [1000, 3000].
        curRecord.curEndTime = intensity.toLong()
        val oldPreview = filterForPreview
        filterGroup.removeFilter(oldPreview)
        if (previewInGroup && ::gLSurfaceView.isInitialized) {
            gLSurfaceView.get()?.queueEvent { oldPreview.destroy() }
        }
        previewInGroup = false
        // Steps run in this order: detach the preview, commit, clear the derived lists, dispatch
        // the old filters, then merge, group, rebuild and attach. The merge steps only append, so
        // skipping a clear would duplicate segments.
        undoRecords.add(curRecord)
        mergedRecords.clear()
        records.clear()
        dispatchFilters()
        mergeUndoRecords()
        mergeRecords()
        rebuildFilterList()
        applyFilterGroup()
    }

    /**
     * 按时间区间和时间戳把 undoRecords 拆分合并到 mergedRecords
     */
    private fun mergeUndoRecords(){
        for (willBeAdded in undoRecords) {
            // Works on a copy because later branches trim the start or end of toAdd, while the
            // undoRecords entry must keep its range for later rebuilds.
            val toAdd = GlitchRecord()
            toAdd.curStartTime = willBeAdded.curStartTime
            toAdd.curEndTime = willBeAdded.curEndTime
            toAdd.time = willBeAdded.time
            toAdd.glitch = willBeAdded.glitch
            val splited = arrayListOf<GlitchRecord>()

            // Entries of mergedRecords are edited in place here but never added or removed during
            // the loop; new pieces gather in splited and are appended afterwards, which avoids
            // ConcurrentModificationException.
            for(hasEffect in mergedRecords){
                // For the same glitch type the segment is kept whole, and mergeRecords joins
                // overlapping intervals later.
                if (toAdd.glitch == hasEffect.glitch) {
                    splited.addUnique(toAdd)
                    continue
                }
                when{
                    //完全覆盖,根据时间戳替换
                    toAdd.curStartTime == hasEffect.curStartTime && toAdd.curEndTime == hasEffect.curEndTime -> {
                        // For an identical range, a newer record only replaces the existing
                        // glitch, and toAdd is not appended by this branch.
                        if (toAdd.time > hasEffect.time) {
                            hasEffect.glitch = toAdd.glitch
                        }
                    }
                    //被添加时间戳比被记录的大，直接加
                    toAdd.curStartTime >= hasEffect.curEndTime->{
                        // The when picks the first matching branch, so touching ranges land here:
                        // with an existing [0,10], a toAdd of [10,20] is added whole.
                        splited.addUnique(toAdd)
                    }
                    //被记录时间戳比被添加的大，直接加
                    toAdd.curEndTime <= hasEffect.curStartTime -> {
                        splited.addUnique(toAdd)
                    }
                    //开始时间相同，被添加时间戳更小
                    toAdd.curStartTime == hasEffect.curStartTime && toAdd.curEndTime < hasEffect.curEndTime -> {
                        if (toAdd.time > hasEffect.time) {
                            splited.addUnique(toAdd)
                            // Example: existing [0,10] at time 1 and a newer toAdd [0,4] give
                            // toAdd added and the existing piece cut to [4,10]; an older toAdd is
                            // dropped for this comparison.
                            hasEffect.curStartTime = toAdd.curEndTime
                        }
                    }
                    //结束时间相同，被添加时间戳更大
                    toAdd.curStartTime > hasEffect.curStartTime && toAdd.curEndTime == hasEffect.curEndTime -> {
                        if (toAdd.time > hasEffect.time) {
                            splited.addUnique(toAdd)
                            hasEffect.curEndTime = toAdd.curStartTime
                        }
                    }
                    toAdd.curStartTime > hasEffect.curStartTime && toAdd.curEndTime < hasEffect.curEndTime -> {
                        if (toAdd.time > hasEffect.time) {
                            // Strict containment: existing [0,10] and a newer toAdd [3,6] give
                            // front [0,3] with the old glitch, then toAdd, and the existing piece
                            // cut to [6,10].
                            val front =  GlitchRecord()
                            front.curStartTime = hasEffect.curStartTime
                            front.curEndTime = toAdd.curStartTime
                            front.time = hasEffect.time
                            front.glitch = hasEffect.glitch
                            splited.addUnique(front)

                            splited.addUnique(toAdd)
                            hasEffect.curStartTime = toAdd.curEndTime
                        }
                    }
                    //被添加时间戳覆盖了被记录的时间戳
                    toAdd.curStartTime <= hasEffect.curStartTime && toAdd.curEndTime > hasEffect.curEndTime -> {
                        if (toAdd.time > hasEffect.time) {
                            // A newer record that spans the whole segment overwrites that segment
                            // in place with its time, range and glitch.
                            hasEffect.time = toAdd.time
                            hasEffect.curStartTime = toAdd.curStartTime
                            hasEffect.curEndTime = toAdd.curEndTime
                            hasEffect.curStartTime = toAdd.curStartTime
                            hasEffect.glitch = toAdd.glitch
                        }
                    }
                    //和左段进行交叉
                    toAdd.curStartTime > hasEffect.curStartTime && toAdd.curEndTime > hasEffect.curEndTime -> {
                        if (toAdd.time > hasEffect.time) {
                            splited.addUnique(toAdd)
                            // Example: existing [0,10] and toAdd [5,15]. A newer toAdd cuts the
                            // existing piece to [0,5]; an older one is itself trimmed to [10,15].
                            hasEffect.curEndTime = toAdd.curStartTime
                        } else {
                            toAdd.curStartTime = hasEffect.curEndTime
                            splited.addUnique(toAdd)
                        }
                    }
                    //和右段进行交叉
                    toAdd.curStartTime < hasEffect.curStartTime && toAdd.curEndTime > hasEffect.curStartTime -> {
                        if (toAdd.time > hasEffect.time) {
                            splited.addUnique(toAdd)
                            // Example: existing [10,20] and toAdd [5,15]. A newer toAdd cuts the
                            // existing piece to [15,20]; an older one is trimmed to [5,10].
                            hasEffect.curStartTime = toAdd.curEndTime
                        } else {
                            toAdd.curEndTime = hasEffect.curStartTime
                            splited.addUnique(toAdd)
                        }
                    }

                }
            }
            //空时直接加入首位
            if (mergedRecords.size == 0) {
                // The first record has nothing to compare with, so the inner loop adds nothing and
                // the record goes in directly.
                mergedRecords.add(toAdd)
            }
            mergedRecords.addAll(splited)
        }
    }

    /**
     * 上述遍历后的到的一些区间有可能是连续的，我们把这些区间合并
     */
    private fun mergeRecords() {
        for (willBeAdded in mergedRecords) {
            for (hasEffect in records) {
                if (hasEffect.glitch != willBeAdded.glitch) {
                    // 遍历到最后仍没有相同滤镜的记录，加入新记录
                    if (records.indexOf(hasEffect) == records.size -1) {
                        val toAdd = GlitchRecord()
                        toAdd.curStartTime = willBeAdded.curStartTime
                        toAdd.curEndTime = willBeAdded.curEndTime
                        toAdd.time = willBeAdded.time
                        toAdd.glitch = willBeAdded.glitch
                        toAdd.interval.add(longArrayOf(willBeAdded.curStartTime,willBeAdded.curEndTime))
                        records.add(toAdd)
                        // 遍历中修改了列表，立即结束遍历
                        break
                    }
                    continue
                }


                val toAdd = arrayListOf<LongArray>()
                // 两条记录的滤镜相同，进行合并
                for (interval in hasEffect.interval) {
                    when {
                        // Each stored interval is compared in turn: disjoint ranges queue a new
                        // interval and overlapping ones widen the stored interval in place. For
                        // example, [0,10] with an incoming [5,15] becomes [0,15]. A range lying
                        // inside an interval matches no branch and changes nothing.
                        willBeAdded.curEndTime <= interval[0] -> {
                            toAdd.addUnique(longArrayOf(willBeAdded.curStartTime, willBeAdded.curEndTime))
                        }
                        willBeAdded.curStartTime >= interval[1] -> {
                            toAdd.addUnique(longArrayOf(willBeAdded.curStartTime, willBeAdded.curEndTime))
                        }
                        willBeAdded.curStartTime >= interval[0] && willBeAdded.curEndTime > interval[1] -> interval[1] = willBeAdded.curEndTime
                        willBeAdded.curStartTime < interval[0] && willBeAdded.curEndTime >= interval[0] && willBeAdded.curEndTime <= interval[1] ->  interval[0] = willBeAdded.curStartTime
                        willBeAdded.curStartTime < interval[0] && willBeAdded.curEndTime > interval[1] -> {
                            interval[0] = willBeAdded.curStartTime
                            interval[1] = willBeAdded.curEndTime
                        }
                    }
                }
                // New intervals are appended only after the loop, because adding to
                // hasEffect.interval while iterating it would throw
                // ConcurrentModificationException.
                hasEffect.interval.addAll(toAdd)
                break
            }
            if (records.size == 0) {
                val toAdd = GlitchRecord()
                toAdd.curStartTime = willBeAdded.curStartTime
                toAdd.curEndTime = willBeAdded.curEndTime
                toAdd.time = willBeAdded.time
                toAdd.glitch = willBeAdded.glitch
                toAdd.interval.add(longArrayOf(willBeAdded.curStartTime,willBeAdded.curEndTime))
                records.add(toAdd)
            }
        }
    }

    /**
     * 根据 records 列表重新创建滤镜
     */
    private fun rebuildFilterList(){
        records.forEach{record ->
            val intervals = arrayListOf<Pair<Long,Long>>()
            // One new filter per glitch type, active over all of that type's intervals through
            // setTimeRanges.
            val toAdd = filterFactory.createFilter(record.glitch)
            record.interval.forEach {
                intervals.add(Pair(it[0], it[1]))
            }
            toAdd.setTimeRanges(intervals)
            filterList.add(toAdd)
        }
    }

    /**
     * Replaces the undo list with the redoRecords snapshot, then runs the same clear, dispatch,
     * merge and rebuild sequence as a commit.
     */
    fun syncRecords() {
        dispatchFilters()
        undoRecords.clear()
        mergedRecords.clear()
        records.clear()
        redoRecords.forEach {
            undoRecords.add(it)
        }

        mergeUndoRecords()

        mergeRecords()
        rebuildFilterList()
        applyFilterGroup()
    }

    fun removeCurRecord() {
       // remove matches by equals; if curRecord is not in undoRecords, nothing is rebuilt.
       if (undoRecords.remove(curRecord)) {
           mergedRecords.clear()
           records.clear()
           dispatchFilters()

           mergeUndoRecords()

           mergeRecords()
           rebuildFilterList()
           applyFilterGroup()
           // curRecord then points to the last remaining committed record, so a repeat call
           // removes the next most recent one; with none left it keeps the removed record.
           if (undoRecords.size != 0) curRecord = undoRecords[undoRecords.size-1]
       }
    }

    private fun <T> MutableList<T>.addUnique(elem: T){
        // contains relies on equals, which for the LongArray intervals in mergeRecords is
        // reference equality, so every freshly built array counts as new.
        if (!this.contains(elem)) {
            this.add(elem)
        }
    }

    fun isChanged(): Boolean{
        return dirty
    }

    fun hasPremiumRecord(): Boolean {
        // Reflects records as of the last rebuild, not the uncommitted preview.
        return records.any { it.glitch.isPremium }
    }

    fun hasNormalRecord(): Boolean {
        return records.any { !it.glitch.isPremium }
    }

    fun resetRedoRecords() {
        redoRecords.clear()
        // Shallow snapshot: both lists hold the same GlitchRecord objects, and merging works on
        // copies, so rebuilds leave them unchanged.
        redoRecords.addAll(undoRecords)
    }

    /**
     * Filters in filterList are only dropped here; none is removed from the group, and destroy() is not
     * queued for any of them.
     */
    fun clearAll(){
        redoRecords.clear()
        undoRecords.clear()
        records.clear()
        mergedRecords.clear()
        filterList.clear()
    }
}
