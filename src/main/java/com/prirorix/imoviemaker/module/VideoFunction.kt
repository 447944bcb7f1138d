/*
 * Fixed catalogue of FunctionItems arranged as a two-level tree. Each group constant has a null
 * parentFunc, its members pass the group, and create builds further members that exist only as
 * SimpleFunction objects. funcId and funcName both return the constant's name, so one string
 * serves as both id and label.
 */
package com.prirorix.imoviemaker.module

/**
 * The premium edit functions the paywall counts (FunctionRegistry). Each group (Filter, Glitch,
 * Adjust, Theme, Magic, Sticker) is the parent of its members, so registering a member with
 * clearSameParent, or removing the group, clears the other members of that group.
 */
enum class VideoFunction(override val parentFunc: VideoFunction? = null) : FunctionItem {
    /**
     * Water takes the default null parent and belongs to no group.
     */
    Water,

    /**
     * Each group is declared above its members, so it is already constructed when they pass it as
     * parentFunc.
     */
    Filter,
    FilterOriginal(Filter),
    Filter1970s(Filter),
    FilterAlien(Filter),
    FilterAllure(Filter),
    FilterBlueOnly(Filter),
    FilterCinerama(Filter),
    FilterCountry(Filter),
    FilterCyan(Filter),
    FilterDevil(Filter),
    FilterGentle(Filter),
    FilterHighEnd(Filter),
    FilterHorror(Filter),
    FilterHulk(Filter),
    FilterLips(Filter),
    FilterMovieStar(Filter),
    FilterOcean(Filter),
    FilterPolariod(Filter),
    FilterProBw(Filter),
    FilterProColor(Filter),
    FilterProPortrait(Filter),
    FilterSunny(Filter),
    FilterTanned(Filter),
    FilterThriller(Filter),
    FilterVampire(Filter),
    FilterVast(Filter),
    FilterVintage(Filter),
    FilterYellow(Filter),

    Glitch,
    GlitchGlitchFilter(Glitch),
    GlitchGlitch2Filter(Glitch),
    GlitchLinesFilter(Glitch),
    GlitchColorize(Glitch),
    GlitchInterferenceFilter(Glitch),
    GlitchSpectrumFilter(Glitch),
    GlitchLensFilter(Glitch),
    GlitchPlazaFilter(Glitch),
    GlitchGb(Glitch),
    GlitchShamPainFilter(Glitch),
    GlitchRgb(Glitch),
    GlitchRb(Glitch),
    GlitchHotLineFilter(Glitch),
    GlitchVaporFilter(Glitch),
    GlitchCrt1(Glitch),
    GlitchArtifacts(Glitch),
    GlitchRg(Glitch),
    GlitchRippleFilter(Glitch),
    GlitchSinWaveFilter(Glitch),

    Adjust,
    AdjustBrightness(Adjust),
    AdjustContrast(Adjust),
    AdjustWarmth(Adjust),
    AdjustSaturation(Adjust),
    AdjustShadows(Adjust),
    AdjustHighlights(Adjust),
    AdjustHue(Adjust),
    AdjustVignette(Adjust),
    AdjustSharpen(Adjust),
    AdjustFade(Adjust),

    Theme,
    ThemeChristmas(Theme),
    ThemeFresh(Theme),
    ThemeMemory(Theme),
    ThemeJolly(Theme),
    ThemeTender(Theme),
    ThemeActive(Theme),
    ThemePast(Theme),
    ThemeRising(Theme),

    // parents of the materials registered through create()
    Magic,
    Sticker;

    /**
     * Renaming a constant changes both funcId and funcName, since each is the name.
     */
    override val funcId: String
        get() = name

    override val funcName: String
        get() = name

    /**
     * Results of create are not enum constants, so values() and valueOf never return them, and
     * each call constructs a separate object.
     */
    companion object {
        /** A material (magic paint, sticker ...) of a group, e.g. create("6008", "Boom", Magic). */
        @JvmStatic
        fun create(id: String, name: String, parent: VideoFunction): FunctionItem = SimpleFunction(id, name, parent)
    }
}
