/*
 * Reports taps on the feedback options through StatisticsReporter: the message entry sends
 * entrance "1" when isLike is true and "2" otherwise, and the mail entry sends its event name
 * only.
 */
package com.prirorix.imoviemaker.module.setting.feedback;

import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;

/**
 * 反馈选项统计
 */
public class FeedbackStats {

    /**
     * 点击消息入口
     */
    public static void reportMessageOption(boolean isLike){

        Statistics101Bean bean = new Statistics101Bean("c000_option_mes_ent");
        if(isLike){
            bean.entrance = "1";
            StatisticsReporter.report(bean);
        }else{
            bean.entrance = "2";
            StatisticsReporter.report(bean);
        }
    }

    /**
     * 点击邮件入口
     */
    public static void reportMailEntry(){
        StatisticsReporter.report(new Statistics101Bean("c000_option_mail_ent"));
    }

}
