/*
 * Static helpers that turn shop page views and user actions into analytics events. Most of them
 * build a Statistics101Bean with a fixed event name, copy their arguments into its generic text
 * fields and pass it to StatisticsReporter.report. The page-count and back events skip the bean
 * and call reportCount or reportOperation directly. No method keeps state, so any of them can be
 * called from anywhere in any order.
 */
package com.prirorix.imoviemaker.module.resstore.stats;

import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;

/**
 * Static helpers that send shop analytics events. They give the event name and fill the generic
 * event fields statisticsObject, entrance, tab and location.
 */
public class ShopStatistics {

    /**
     * Page-count events build no bean: the module int goes to reportCount as it is, with only the
     * event name beside it.
     */
    public static void reportStickerP1Page(int module) {
        StatisticsReporter.reportCount("f000_shop_sticker_p1", module);
    }

    public static void reportMagicP1Page(int module) {
        StatisticsReporter.reportCount("f000_shop_magic_p1", module);
    }


    /**
     * The list-page back event carries no fields, so reportOperation gets only the event name.
     */
    public static void reportShopP1Back() {
        StatisticsReporter.reportOperation("c000_shop_p1_back");
    }


    /**
     * Shared layout for list-page events: statisticsObject holds the material name and entrance
     * holds the position as text.
     */
    public static void reportStickerP1Show(String matName, long position) {
        Statistics101Bean bean = new Statistics101Bean("f000_shop_sticker_p1_show");
        bean.statisticsObject = matName;
        // String.valueOf on a long gives plain decimal text, e.g. position 5 becomes "5" and -1
        // becomes "-1".
        bean.entrance = String.valueOf(position);
        StatisticsReporter.report(bean);
    }

    public static void reportStickerP1Download(String matName, long position) {
        // Same field layout as the show event, only the event name differs, so show, download and
        // use events for one item share the same name and position values.
        Statistics101Bean bean = new Statistics101Bean("c000_shop_sticker_p1_down");
        bean.statisticsObject = matName;
        bean.entrance = String.valueOf(position);
        StatisticsReporter.report(bean);
    }

    public static void reportStickerP1Use(String matName, long position) {
        Statistics101Bean bean = new Statistics101Bean("c000_shop_sticker_p1_use");
        bean.statisticsObject = matName;
        bean.entrance = String.valueOf(position);
        StatisticsReporter.report(bean);
    }


    /**
     * The magic list-page events mirror the sticker ones field for field; only the name prefix
     * changes.
     */
    public static void reportMagicP1Show(String matName, long position) {
        Statistics101Bean bean = new Statistics101Bean("f000_shop_magic_p1_show");
        bean.statisticsObject = matName;
        bean.entrance = String.valueOf(position);
        StatisticsReporter.report(bean);
    }

    public static void reportMagicP1Download(String matName, long position) {
        Statistics101Bean bean = new Statistics101Bean("c000_shop_magic_p1_down");
        bean.statisticsObject = matName;
        bean.entrance = String.valueOf(position);
        StatisticsReporter.report(bean);
    }

    public static void reportMagicP1Use(String matName, long position) {
        Statistics101Bean bean = new Statistics101Bean("c000_shop_magic_p1_use");
        bean.statisticsObject = matName;
        bean.entrance = String.valueOf(position);
        StatisticsReporter.report(bean);
    }


    /**
     * statisticsObject holds the entry place, entrance the model name and tab the create time,
     * all passed through unchanged.
     */
    public static void reportMagicP2Load(String enterPlace, String modelName, String createTime) {
        // No conversion happens here, so whatever text the caller passes, including null, is what
        // the three fields get.
        Statistics101Bean bean = new Statistics101Bean("a000_shop_magic_p2_load");
        bean.statisticsObject = enterPlace;
        bean.entrance = modelName;
        bean.tab = createTime;
        StatisticsReporter.report(bean);
    }

    /**
     * Detail-page show event: statisticsObject holds the local material id, entrance the material
     * id, tab the position and location the model name, with numbers sent as text.
     */
    public static void reportMagicP2Show(String localMatId, long materialId, int position,
            String modelName) {
        Statistics101Bean bean = new Statistics101Bean("f000_shop_magic_p2");
        bean.statisticsObject = localMatId;
        // Concatenating with "" gives the same decimal text as String.valueOf, e.g. materialId
        // 1024 becomes "1024" and position 3 becomes "3".
        bean.entrance = materialId + "";
        bean.tab = position + "";
        bean.location = modelName;
        StatisticsReporter.report(bean);
    }

    /**
     * Detail-page action events fill only statisticsObject with the local id and entrance with the
     * material id.
     */
    public static void reportMagicP2Download(String localMatId, long materialId) {
        Statistics101Bean bean = new Statistics101Bean("c000_shop_magic_p2_down");
        bean.statisticsObject = localMatId;
        bean.entrance = materialId + "";
        StatisticsReporter.report(bean);
    }

    public static void reportMagicP2Use(String localMatId, long materialId) {
        Statistics101Bean bean = new Statistics101Bean("c000_shop_magic_p2_use");
        bean.statisticsObject = localMatId;
        bean.entrance = materialId + "";
        StatisticsReporter.report(bean);
    }

    /**
     * The back event uses the same two ids as download and use, so a detail visit can be matched
     * from its show event through to leaving the page.
     */
    public static void reportMagicP2Back(String localMatId, long materialId) {
        Statistics101Bean bean = new Statistics101Bean("c000_shop_magic_p2_back");
        bean.statisticsObject = localMatId;
        bean.entrance = materialId + "";
        StatisticsReporter.report(bean);
    }


    public static void reportStickerP2Show(String localMatId, long materialId, int position,
            String modelName) {
        // The sticker detail show event puts each value in the same field as the magic one, so
        // both can be read the same way.
        Statistics101Bean bean = new Statistics101Bean("f000_shop_sticker_p2");
        bean.statisticsObject = localMatId;
        bean.entrance = materialId + "";
        bean.tab = position + "";
        bean.location = modelName;
        StatisticsReporter.report(bean);
    }

    public static void reportStickerP2Download(String localMatId, long materialId) {
        // Sticker detail actions follow the magic detail layout: local id in statisticsObject,
        // material id as text in entrance.
        Statistics101Bean bean = new Statistics101Bean("c000_shop_sticker_p2_down");
        bean.statisticsObject = localMatId;
        bean.entrance = materialId + "";
        StatisticsReporter.report(bean);
    }

    public static void reportStickerP2Use(String localMatId, long materialId) {
        Statistics101Bean bean = new Statistics101Bean("c000_shop_sticker_p2_use");
        bean.statisticsObject = localMatId;
        bean.entrance = materialId + "";
        StatisticsReporter.report(bean);
    }

    public static void reportStickerP2Back(String localMatId, long materialId) {
        Statistics101Bean bean = new Statistics101Bean("c000_shop_sticker_p2_back");
        bean.statisticsObject = localMatId;
        bean.entrance = materialId + "";
        StatisticsReporter.report(bean);
    }


}
