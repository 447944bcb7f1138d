package com.prirorix.imoviemaker.module.edit

import android.graphics.Bitmap
import com.prirorix.imoviemaker.module.edit.magic.loader.MagicBitmapCache

/**
 * 位图的简单单例缓存
 */
class BitmapCache private constructor() {
    companion object {
        /**
         * 单例
         */
        @JvmStatic val instance: BitmapCache = BitmapCache()
    }

    private val cache: MagicBitmapCache
    /**
     * One fifth of the heap limit is used as the cache size; for example a 256 MB heap gives about
     * 51 MB.
     */
    init {
        val maxMemory: Long = Runtime.getRuntime().maxMemory()
        val cacheSize = maxMemory / 5.0F
        this.cache = MagicBitmapCache(cacheSize.toLong())
    }

    /**
     * 清空缓存
     */
    fun clearCache() {
        cache.clear()
    }


    /**
     * 获取图片
     * @param key String
     * @return Bitmap?
     */
    fun getBitmap(key: String): Bitmap? {
        return cache.get(key)
    }

    /**
     * 存入数据
     * @param key String
     * @param value Bitmap
     */
    fun putBitmap(key: String, value: Bitmap) {
        // An existing entry is kept rather than replaced, so putting a new bitmap under a key
        // already in use has no effect.
        val bmp = getBitmap(key)
        if(bmp == null)
            cache.put(key, value)
    }

    /**
     * 降低缓存大小
     * @param targetSize Long
     * @return Boolean
     */
    fun trimToSize(targetSize: Long): Boolean{
        return cache.trimToSize(targetSize)
    }
}
