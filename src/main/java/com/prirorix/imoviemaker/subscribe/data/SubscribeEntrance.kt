/*
 * Lists the screens and actions from which a subscription payment page can be opened, each tagged
 * with an Int code in type; codes run 0 to 14 and then 19 to 23, so they do not match each
 * constant's ordinal.
 */
package com.prirorix.imoviemaker.subscribe.data

//订阅支付入口
enum class SubscribeEntrance(var type: Int) {


    /**
     * 隐藏后台
     */
    DEBUG_TOOLS(0),

    /**
     * 启动页
     */
    LAUNCHER(1),

    /**
     * 安装N天
     */
    INSTALLED_N_DAYS(2),

    /**
     * 视频去水印
     */
    VIDEO_WATER_MARK(3),

    /**
     * 视频编辑主题
     */
    VIDEO_EDIT_THEME(4),

    /**
     * 视频编辑滤镜
     */
    VIDEO_EDIT_FILTER(5),
    /**
     * 订阅界面退出
     */
    VIDEO_SUBSCRIBE_EXIT(6),
    /**
     * 视频编辑贴图
     */
    VIDEO_EDIT_STICKER(7),

    /**
     * 视频编辑涂鸦
     */
    VIDEO_EDIT_MAGIC_PAINT(8),

    /**
     * 贴图商店
     */
    VIDEO_STORE_STICKER(9),

    /**
     * 涂鸦商店
     */
    VIDEO_STORE_MAGIC_PAINT(10),

    /**
     * 视频高级功能
     */
    VIDEO_SUPER_POWER(11),

    /**
     * 视频导出界面
     */
    VIDEO_SAVE(12),

    /**
     * 视频编辑调节
     */
    VIDEO_EDIT_ADJUST(13),
    /**
     * 视频编辑故障
     */
    VIDEO_EDIT_GLITCH(14),
    /**
     * 主界面点击功能
     */
    HOME_FUNCTION(19),

    /**
     * 订阅弹窗
     */
    SUB_OPP_ACTIVITY(20),

    /**
     * 企业级支付
     */
    SUB_ENTERPRISE_FIRST(21),

    /**
     * 企业级支付
     */
    SUB_ENTERPRISE_EXIT(22),

    /**
     * Takes code 23, the highest code here; no other constant shares it.
     */
    SUB_OPP_CHRISTMAS_ACTIVITY(23),

}
