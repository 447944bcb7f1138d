/*
 * Assigns theme function types to a list of edit states for a given theme id. fillFunctionLists
 * loads rotating lists of picture, video and double-picture functions into shared fields.
 * applyTheme refills those lists, but appendArrangedItems reuses whatever the last applyTheme call
 * loaded, so applyTheme has to run first. chooseArrangement gives plain copies when no lists are
 * loaded, rotates by absolute index for id 18703, and otherwise runs a sequential pass that can
 * merge two pictures into one paired item. expandVideoItems reverses that pairing by flattening
 * children back into the list with default themes.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.data

import com.prirorix.imoviemaker.module.edit.autotheme.wrap.KeyThemeFunctionType
import com.prirorix.imoviemaker.module.edit.data.AdjustDataManager
import com.prirorix.imoviemaker.module.edit.data.EditState
import com.prirorix.imoviemaker.module.edit.data.EditableVideoInfo
import com.prirorix.imoviemaker.module.edit.data.MediaItem
import com.prirorix.imoviemaker.module.edit.data.TrimInfo
import java.util.LinkedList

class FunctionSorter {
    /**
     * Stays -1 until fillFunctionLists runs; 18551 and 18703 are the ids that change arrangement
     * logic, not just list contents.
     */
    private var themeId = -1
    /**
     * Each list is read in rotation, wrapping to its first entry after its last one.
     */
    private val picFunctions = LinkedList<KeyThemeFunctionType>()
    private val videoFunctions = LinkedList<KeyThemeFunctionType>()
    private val doublePicFunctions = LinkedList<KeyThemeFunctionType>()

    /**
     * Clears the lists before filling them, so calling this again never piles up duplicates. An id
     * missing from the when leaves all three lists empty, and chooseArrangement then falls back to
     * plain copies.
     */
    private fun fillFunctionLists(id: Int) {
        themeId = id
        picFunctions.clear()
        videoFunctions.clear()
        doublePicFunctions.clear()

        when (id) {
            18551 -> {
                picFunctions.add(KeyThemeFunctionType.PicFunctionOne)
                picFunctions.add(KeyThemeFunctionType.PicFunctionTwo)
                picFunctions.add(KeyThemeFunctionType.PicFunctionThree)
                picFunctions.add(KeyThemeFunctionType.PicFunctionFour)
                videoFunctions.add(KeyThemeFunctionType.VideoFunctionOne)
                videoFunctions.add(KeyThemeFunctionType.VideoFunctionTwo)
                doublePicFunctions.add(KeyThemeFunctionType.DoublePicFunctionOne)
                doublePicFunctions.add(KeyThemeFunctionType.DoublePicFunctionTwo)
            }

            18552 -> {
                picFunctions.add(KeyThemeFunctionType.PicFunctionFive)
                picFunctions.add(KeyThemeFunctionType.PicFunctionSix)
                picFunctions.add(KeyThemeFunctionType.PicFunctionSeven)
                picFunctions.add(KeyThemeFunctionType.PicFunctionEight)
                videoFunctions.add(KeyThemeFunctionType.VideoFunctionThree)
                videoFunctions.add(KeyThemeFunctionType.VideoFunctionFour)
                doublePicFunctions.add(KeyThemeFunctionType.DoublePicFunctionThree)
                doublePicFunctions.add(KeyThemeFunctionType.DoublePicFunctionFour)
            }

            18703 -> {
                picFunctions.add(KeyThemeFunctionType.ChristmasPicFunctionSnow)
                picFunctions.add(KeyThemeFunctionType.ChristmasPicFunctionStart)
                picFunctions.add(KeyThemeFunctionType.ChristmasPicFunctionHalo)
                videoFunctions.add(KeyThemeFunctionType.ChristmasVideoSnow)
                videoFunctions.add(KeyThemeFunctionType.ChristmasVideoStart)
                videoFunctions.add(KeyThemeFunctionType.ChristmasVideoHalo)
            }
        }
    }

    /**
     * Walks the list once, so an empty list gives an empty result; the list itself is mutated
     * (themes, trim ends, pic children) before each copy is taken.
     */
    private fun arrangeMediaSequence(list: List<EditState>): List<EditState> {
        val autoTheme = AutoThemeDataManager.getInstance()
        // When nonzero, this replaces the end time of a single picture that is the last list item,
        // scaled by 1000 like the theme durations.
        val lastDuration = autoTheme.getModuleManager().getThemeOffset(themeId)
        val result = ArrayList<EditState>()
        // Counts consecutive pictures since the last video. For five pictures A..E: A stays
        // single, B pairs with C (count 3), D stays single and resets the count, E stays single,
        // giving A, B+C, D, E.
        var picCount = 0
        var doubleIndex = 0
        var picIndex = 0
        var videoIndex = 0
        var i = 0

        while (i != list.size) {
            list[i].effects.resetStates()
            if (list[i].media is EditableVideoInfo) {
                list[i].theme = if (videoFunctions.isEmpty()) {
                    KeyThemeFunctionType.DefaultVideo
                } else {
                    videoFunctions[videoIndex]
                }
                // Wraps to 0 after the last entry, so two video functions give One, Two, One, and
                // so on.
                videoIndex = if (++videoIndex >= videoFunctions.size) 0 else videoIndex
                result.add(EditState().copy(list[i]))
                i++
                picCount = 0
            } else {
                picCount++
                // Try to merge two consecutive images into a double pic function
                if (picCount == 2 && i + 1 <= list.size - 1 &&
                    list[i + 1].media is MediaItem && !doublePicFunctions.isEmpty()
                ) {
                    (list[i].media as MediaItem).setChildren(arrayOf(list[i + 1].media as MediaItem))
                    // The pair occupies the first picture's slot and the second picture survives
                    // only as its child; i += 2 below skips it.
                    list[i].theme = doublePicFunctions[doubleIndex]
                    if (themeId == 18551) {
                        // A width/height ratio above 1 on one picture and below 1 on the other
                        // makes a mixed pair, which is moved from DoublePicFunctionTwo to
                        // DoublePicFunctionOne.
                        val ratio1 = list[i].media.displayWidth.toFloat() / list[i].media.displayHeight
                        val ratio2 = list[i + 1].media.displayWidth.toFloat() / list[i + 1].media.displayHeight
                        val mixed = (ratio1 > 1 && ratio2 < 1) || (ratio1 < 1 && ratio2 > 1)
                        if (mixed && list[i].theme == KeyThemeFunctionType.DoublePicFunctionTwo) {
                            list[i].theme = KeyThemeFunctionType.DoublePicFunctionOne
                        }
                    }
                    doubleIndex = if (++doubleIndex >= doublePicFunctions.size) 0 else doubleIndex
                    // Both pictures get the same end time, for example 3000 for a theme duration
                    // of 3.
                    list[i].trimInfo.endTime = list[i].theme.duration * 1000L
                    list[i + 1].trimInfo.endTime = list[i].theme.duration * 1000L
                    result.add(EditState().copy(list[i]))
                    i += 2
                    picCount++
                } else {
                    list[i].theme = if (picFunctions.isEmpty()) {
                        KeyThemeFunctionType.DefaultPic
                    } else {
                        picFunctions[picIndex]
                    }
                    list[i].trimInfo.endTime = list[i].theme.duration * 1000L
                    // Applies only to a single picture at the final index; a pair that ends the
                    // list keeps its theme duration.
                    if (lastDuration != 0 && i == list.size - 1) {
                        list[i].trimInfo.endTime = lastDuration * 1000L
                    }
                    picIndex = if (++picIndex >= picFunctions.size) 0 else picIndex
                    result.add(EditState().copy(list[i]))
                    i++
                }
                // Resetting after four pictures lets the next run of pictures pair again at its
                // second item.
                if (picCount == 4) {
                    picCount = 0
                }
            }
        }

        return result
    }

    /**
     * existing is used only by the index-based path, to continue numbering after items already
     * present.
     */
    private fun chooseArrangement(existing: List<EditState>?, items: List<EditState>): List<EditState> {
        return if (picFunctions.isEmpty() && videoFunctions.isEmpty() && doublePicFunctions.isEmpty()) {
            items.map { EditState().copy(it) }
        } else if (themeId == 18703) {
            assignFunctionsByIndex(existing, items)
        } else {
            arrangeMediaSequence(items)
        }
    }

    /**
     * Replaces the list's contents in place with the arranged copies.
     */
    fun applyTheme(list: MutableList<EditState>, id: Int) {
        fillFunctionLists(id)
        val setThemeState = chooseArrangement(null, list)
        list.clear()
        list.addAll(setThemeState)
    }

    /**
     * In index mode, rotation continues from originalList.size. In sequential mode, the counters
     * restart at the first function.
     */
    fun appendArrangedItems(originalList: MutableList<EditState>, newList: List<EditState>) {
        originalList.addAll(chooseArrangement(originalList, newList))
    }

    /**
     * Turns every paired picture back into separate items. The parent's end time is halved, and
     * each child gets a TrimInfo built from the parent's duration, read after that halving. Every
     * picture loses its children and every item gets a default theme, whether or not it was
     * paired.
     */
    fun expandVideoItems(videoEditInfoList: MutableList<EditState>) {
        val list = ArrayList<EditState>()
        for (item in videoEditInfoList) {
            list.add(item)
            if (item.media is MediaItem) {
                val children = (item.media as MediaItem).children
                if (children != null && children.isNotEmpty()) {
                    item.trimInfo.setEndTime(item.trimInfo.endTime / 2)
                    for (child in children) {
                        list.add(
                            EditState(
                                child,
                                TrimInfo(item.trimInfo.duration),
                                AdjustDataManager(),
                                KeyThemeFunctionType.DefaultPic
                            )
                        )
                    }
                }
                (item.media as MediaItem).setChildren(emptyArray())
                item.theme = KeyThemeFunctionType.DefaultPic
            } else {
                item.theme = KeyThemeFunctionType.DefaultVideo
            }
        }
        // Rewrites the caller's list in place so existing references see the flattened order.
        videoEditInfoList.clear()
        videoEditInfoList.addAll(list)
    }

    private fun assignFunctionsByIndex(
        existing: List<EditState>?,
        items: List<EditState>
    ): List<EditState> {
        val picTotal = picFunctions.size
        val videoTotal = videoFunctions.size
        val result = ArrayList<EditState>(items.size)

        for (i in items.indices) {
            val state = items[i]
            state.effects.resetStates()

            // With 5 existing items and three picture functions, the first new picture gets index
            // 5, and 5 % 3 = 2 selects the third function.
            val globalIndex = (existing?.size ?: 0) + i
            state.theme = when (state.media) {
                is EditableVideoInfo -> {
                    if (videoFunctions.isEmpty()) {
                        KeyThemeFunctionType.DefaultVideo
                    } else {
                        videoFunctions[globalIndex % videoTotal]
                    }
                }

                else -> {
                    if (picFunctions.isEmpty()) {
                        KeyThemeFunctionType.DefaultPic
                    } else {
                        picFunctions[globalIndex % picTotal]
                    }
                }
            }

            result.add(EditState().copy(state))
        }

        return result.toList()
    }
}
