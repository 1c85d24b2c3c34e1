/*
 * Picks the supported camera resolution that best matches a requested one. Each platform overload
 * copies its sizes, in order, into the local Size type. It then runs findBestSize on that copy and
 * maps the winner back to the platform object at the same index.
 */
package net.torlevo.media.source.video.camera.impl.helper

import android.hardware.Camera
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * 辅助选择合适的相机尺寸
 *
 */
internal object PLVCameraHelper {

    data class Size(val width:Int, val height:Int)

    /**
     * 找到最佳的分辨率
     * 优先选择宽高比一致的分辨率，并取其中高度最接近的
     * 若没有宽高比一致的分辨率，则取高度最接近的分辨率
     * @param preferSize 期望的分辨率
     * @param supportSizes 支持的分辨率
     * @return 最佳分辨率
     */
    fun findBestSize(preferSize: Size, supportSizes:List<Size>): Size {
        /**
         * For a request of 1280x720 the ratio is about 1.778.
         */
        val preferRatio = preferSize.width * 1f / preferSize.height

        // 依据分辨率限制寻找最佳分辨率
        // 1.必须保证宽高比一致
        var findSize: Size? = null
        var leastDis = Float.MAX_VALUE // 两高度最小差值
        supportSizes.forEach {
            val supportRatio = it.width * 1f / it.height
            // The tolerance is 0.01, so 1920x1080 (1.778) is kept and 640x480 (1.333) is skipped.
            if(Math.abs(supportRatio - preferRatio) > 0.01) {
                return@forEach
            }

            // 2.在满足宽高比一致的情况下，取高度最接近的分辨率
            if(Math.abs(it.height - preferSize.height) < leastDis) {
                // The strict less-than keeps the earliest of several candidates with the same
                // height distance.
                leastDis = Math.abs(it.height - preferSize.height + 0.0F)
                findSize = it
            }
        }

        // 没有找到最佳分辨率
        // 从列表中选择一个最接近的
        if(findSize == null) {
            // This fallback ignores the aspect ratio and only compares heights.
            var leastDis = Float.MAX_VALUE // 两高度最小差值
            supportSizes.forEach {
                if(Math.abs(it.height - preferSize.height) < leastDis) {
                    leastDis = Math.abs(it.height - preferSize.height + 0.0F)
                    findSize = it
                }
            }
        }

        /**
         * An empty supportSizes leaves findSize null, so this throws a NullPointerException.
         */
        return findSize!!
    }

    /**
     * 从支持的分辨率中找到最佳的分辨率
     * @param preferWidth 期望的宽度
     * @param preferHeight 期望的高度
     * @return 最佳分辨率
     */
    fun findBestSizeFor(sizes: List<Camera.Size>, preferWidth:Int, preferHeight:Int):Camera.Size {
        val convertSupportSizes = ArrayList<Size>(sizes.size)
        sizes.forEach {
            convertSupportSizes.add(Size(it.width,it.height))
        }
        val bestSize = findBestSize(Size(preferWidth,preferHeight),convertSupportSizes)
        // indexOf uses data class equality, so it returns the first entry with the same width and
        // height. The index matches because both lists share one order.
        return sizes[convertSupportSizes.indexOf(bestSize)]
    }

    /**
     * 从支持的分辨率中找到最佳的分辨率
     * @param preferWidth 期望的宽度
     * @param preferHeight 期望的高度
     * @return 最佳分辨率
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun findBestSizeFor(sizes: Array<android.util.Size>, preferWidth:Int, preferHeight:Int): android.util.Size {
        val convertSupportSizes = ArrayList<Size>(sizes.size)
        sizes.forEach {
            convertSupportSizes.add(Size(it.width,it.height))
        }
        val bestSize = findBestSize(Size(preferWidth,preferHeight),convertSupportSizes)
        return sizes[convertSupportSizes.indexOf(bestSize)]
    }
}
