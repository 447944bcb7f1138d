/*
 * Lists every theme function an item can carry. Each entry is tied to the DefaultType it handles
 * and carries a duration value. All video entries have duration 0, while picture and
 * double-picture entries have a positive value. ThemeFunctionFactory maps each entry to its own
 * effect class. When the factory is disabled, it falls back on the entry's defaultType alone.
 */
package com.prirorix.imoviemaker.module.edit.autotheme.wrap

enum class KeyThemeFunctionType(val defaultType: DefaultType, val duration: Long) {
    DefaultPic(DefaultType.PIC, 3000),
    DefaultDoublePic(DefaultType.DOUBLE_PIC, 3000),
    /**
     * Every VIDEO entry uses 0 here, unlike the PIC and DOUBLE_PIC entries.
     */
    DefaultVideo(DefaultType.VIDEO, 0),

    //video functions
    VideoFunctionOne(DefaultType.VIDEO, 0),
    VideoFunctionTwo(DefaultType.VIDEO, 0),
    VideoFunctionThree(DefaultType.VIDEO, 0),
    VideoFunctionFour(DefaultType.VIDEO, 0),

    //christmas video functions
    ChristmasVideoSnow(DefaultType.VIDEO, 0),
    ChristmasVideoStart(DefaultType.VIDEO, 0),
    ChristmasVideoHalo(DefaultType.VIDEO, 0),

    //pic functions
    PicFunctionOne(DefaultType.PIC, 3000),
    PicFunctionTwo(DefaultType.PIC, 3000),
    PicFunctionThree(DefaultType.PIC, 3000),
    PicFunctionFour(DefaultType.PIC, 4000),
    /**
     * This is integer arithmetic: 50 / 30 truncates to 1, so the duration is 1870. The same holds
     * for every other entry written this way.
     */
    PicFunctionFive(DefaultType.PIC, 50 / 30 * 1870),
    PicFunctionSix(DefaultType.PIC, 50 / 30 * 1870),
    PicFunctionSeven(DefaultType.PIC, 50 / 30 * 1870),
    PicFunctionEight(DefaultType.PIC, 50 / 30 * 1870),

    //christmas pic functions
    ChristmasPicFunctionSnow(DefaultType.PIC, 4000),
    ChristmasPicFunctionStart(DefaultType.PIC, 4000),
    ChristmasPicFunctionHalo(DefaultType.PIC, 4000),

    //double pic functions
    DoublePicFunctionOne(DefaultType.DOUBLE_PIC, 5000),
    DoublePicFunctionTwo(DefaultType.DOUBLE_PIC, 3000),
    DoublePicFunctionThree(DefaultType.DOUBLE_PIC, 3730),
    DoublePicFunctionFour(DefaultType.DOUBLE_PIC, 50 / 30 * 1870),
}
