/*
 * An alarm task that checks on each alarm for a serialized notification bean in a fixed file,
 * shows it through NotificationPoster and then deletes the file. The same path from the companion
 * is also passed to the AlarmScheduler base.
 */
package com.prirorix.imoviemaker.module.notification

import android.content.Context
import com.prirorix.imoviemaker.utils.PathUtils
import com.prirorix.imoviemaker.utils.file.FileUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.ObjectInputStream

class NotificationFileTask(context: Context, broadcastConstant: String, intervalMillis: Long)
    : AlarmScheduler(context, broadcastConstant, intervalMillis, filePath) {

    /**
     * The file is deleted even when loading fails, so a corrupt file is not retried on the next
     * alarm.
     */
    override fun onAlarm() {
        // 判断文件是否存在
        if (FileUtils.fileExists(filePath)) {
            // 加载本地文件中的实体bean
            val bean = loadBean()
            // 弹出消息
            NotificationPoster(mContext).show(bean)
            // 删除文件
            FileUtils.deleteFile(filePath)
        }
    }

    /**
     * Returns null when the file can't be opened, read or cast. Errors are printed rather than
     * thrown, and the stream is closed in every case.
     */
    fun loadBean(): NoticationBean? {
        var noticationBean: NoticationBean? = null
        var objectInputStream: ObjectInputStream? = null
        try {
            // 加载本地文件中的实体bean
            objectInputStream = ObjectInputStream(FileInputStream(File(filePath)))
            noticationBean = objectInputStream.readObject() as NoticationBean?
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                objectInputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return noticationBean
    }

    companion object {

        private val filePath = PathUtils.getNotificationBeanPath()
    }

}
