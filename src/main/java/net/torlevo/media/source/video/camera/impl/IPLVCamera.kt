package net.torlevo.media.source.video.camera.impl

import android.os.Build
import net.torlevo.media.source.video.camera.vo.CameraConfig

interface IPLVCamera {

    companion object {
        /**
         * Chosen once, on the first getInstance(): PLVCamera2 on API 21 and up, otherwise
         * PLVCamera1. The same instance is returned even after destroy().
         */
        private val lazyInstance: Lazy<IPLVCamera> = lazy {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                PLVCamera2()
            } else {
                PLVCamera1()
            }
        }

        fun getInstance(): IPLVCamera = lazyInstance.value
    }

    /**
     * Apply the camera configuration.
     *
     * @param cameraConfig The camera configuration.
     */
    fun applyConfig(cameraConfig: CameraConfig)

    /**
     * Destroy the camera and release the resources.
     */
    fun destroy()
}
