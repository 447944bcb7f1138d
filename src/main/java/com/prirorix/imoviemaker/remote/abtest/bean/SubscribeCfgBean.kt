/*
 * Holds subscription settings, writes them to the launcher's preference store, and lazily parses
 * the '#'-separated goods id and description strings into per-product fields. Each lazy field
 * splits its string once, on first read, so later changes to goodsIds or goodsDescriptions do not
 * change a value already read. Any index past the end gives an empty string instead of throwing.
 */
package com.prirorix.imoviemaker.remote.abtest.bean

import com.prirorix.imoviemaker.application.LauncherModel
import com.prirorix.imoviemaker.model.base.ModelBase

/**
 * 订阅配置信息
 * goodsIds 是一个字符串，产品ID用#号分割，有多个产品id在列表中。
 * 例如：goodsIds = "com.video.editor.vip.w#com.video.editor.vip.m#com.video.editor.vip.y"
 *
 * goodsDescriptions 是各产品的描述，产品之间用#号分割，一个产品的两段描述之间用@分割
 * 例如：com.video.editor.vip.w的描述为 包周/$19.99@发布上传任意视频
 * com.video.editor.vip.m的描述为 包月/$19.99
 * com.video.editor.vip.y的描述为 包年/$69.99@一种描述
 *
 * goodsDescriptions = "包周/$19.99@发布上传任意视频#包月/$19.99#包年/$69.99@一种描述"
 */

class SubscribeCfgBean(

    var enable: Boolean = true,
    var installNEject: Int = 0,
    var plan: Int = 0,
    var goodsIds: String = "",
    var goodsDescriptions: String = "",
    var chargingDesc: String = "",
    var exitDialogDesc: String = "",
    var exitDialogDescLittle: String = "",

    var secondaryFlag: Boolean = false,
    var tertiaryFlag: Boolean = false,

    ) : ModelBase() {

    val goods1Id: String by lazy { getGoodsIdAt(0) }
    val goods2Id: String by lazy { getGoodsIdAt(1) }
    /**
     * Example: with goodsDescriptions "包周/$19.99@发布上传任意视频#包月/$19.99", item 1 is "包月/$19.99", which
     * has no '@', so goods2Desc2 catches the index error and returns "".
     */
    val goods1Desc1: String by lazy { getGoodsDescAt(0, 0) }
    val goods2Desc1: String by lazy { getGoodsDescAt(1, 0) }
    val goods3Desc1: String by lazy { getGoodsDescAt(2, 0) }
    val goods1Desc2: String by lazy { getGoodsDescAt(0, 1) }
    val goods2Desc2: String by lazy { getGoodsDescAt(1, 1) }
    val goods3Desc2: String by lazy { getGoodsDescAt(2, 1) }

    /**
     * Writes every constructor field except secondaryFlag and tertiaryFlag under fixed keys; the
     * goods strings are stored unsplit.
     */
    fun saveToConfig() {
        val application = LauncherModel.getInstance()
        val preferenceStore = application.preferenceStore
        preferenceStore.put("enable_subscribe", enable)
        preferenceStore.put("install_n_eject", installNEject)
        preferenceStore.put("subscribe_plan", plan)
        preferenceStore.put("product_id_list", goodsIds)
        preferenceStore.put("product_button_list", goodsDescriptions)
        preferenceStore.put("subscribe_desc", chargingDesc)
        preferenceStore.put("sec_button_big_word", exitDialogDesc)
        preferenceStore.put("sec_button_smaller_word", exitDialogDescLittle)
    }

    override fun toString(): String {
        return "SubscribeCfgBean(enable=$enable, plan=$plan, goodsIds='$goodsIds', goodsDescriptions='$goodsDescriptions', chargingDesc='$chargingDesc', " +
                "exitDialogDesc='$exitDialogDesc', exitDialogDescLittle='$exitDialogDescLittle')"
    }

    /**
     * An empty goodsIds splits to a single empty item, so index 0 gives "" and index 1 ends in the
     * catch.
     */
    private fun getGoodsIdAt(index: Int): String {
        return try {
            goodsIds.split(Delimiters.goodsSeparator)[index]
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Splits by product first, then by description inside that product; either index being out of
     * range is caught and gives "".
     */
    private fun getGoodsDescAt(index: Int, num: Int): String {
        return try {
            goodsDescriptions.split(Delimiters.goodsSeparator)[index]
                .split(Delimiters.descSeparator)[num]
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }


    companion object {

    }

}
