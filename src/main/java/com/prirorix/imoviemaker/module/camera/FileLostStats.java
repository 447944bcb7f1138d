/*
 * Reports a "u000_shoot_filelost" statistics event with entrance "1" when camera is true and "2"
 * when it is false.
 */
package com.prirorix.imoviemaker.module.camera;

import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;

/**
 * 统计save文件丢失情况
 */
public class FileLostStats
{
    static void reportFileLost(boolean camera)
    {
        Statistics101Bean bean = new Statistics101Bean("u000_shoot_filelost");
        if (camera)
        {
            bean.entrance = "1";
        }
        else
        {
            bean.entrance = "2";
        }

        StatisticsReporter.report(bean);
    }
}
