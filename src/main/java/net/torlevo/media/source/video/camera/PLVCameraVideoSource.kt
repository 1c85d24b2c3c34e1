/*
 * Holds the current camera configuration and sends each change to the shared IPLVCamera instance.
 * Call setup first. Each setter copies the stored config with its fields changed, stores the copy,
 * then applies the whole config. release destroys the camera and drops the config, so the setters
 * throw until setup runs again.
 */
package net.torlevo.media.source.video.camera

import android.view.View
import net.torlevo.media.source.video.camera.impl.IPLVCamera
import net.torlevo.media.source.video.camera.vo.CameraConfig
import net.torlevo.media.source.video.camera.vo.CameraFacing

object PLVCameraVideoSource {
    private var currentConfig: CameraConfig? = null

    private fun requireConfig(): CameraConfig {
        // Throws IllegalArgumentException with this message if setup was never called or release
        // ran after it.
        return requireNotNull(currentConfig) { "Call setup() first" }
    }
    fun setup(cameraConfig: CameraConfig) {
        currentConfig = cameraConfig
        IPLVCamera.getInstance().applyConfig(cameraConfig)
    }

    fun disableOption() {
        currentConfig = requireConfig().copy(
            requestOpen = false
        )
        // The !! cannot fail, because currentConfig was just assigned a non-null copy.
        IPLVCamera.getInstance().applyConfig(currentConfig!!)
    }

    fun enableOption() {
        currentConfig = requireConfig().copy(
            requestOpen = true
        )
        IPLVCamera.getInstance().applyConfig(currentConfig!!)
    }

    fun setResolution(width: Int, height: Int) {
        currentConfig = requireConfig().copy(
            width = width,
            height = height
        )
        IPLVCamera.getInstance().applyConfig(currentConfig!!)
    }

    fun setFacing(facing: CameraFacing) {
        currentConfig = requireConfig().copy(
            facing = facing
        )
        IPLVCamera.getInstance().applyConfig(currentConfig!!)
    }

    fun setPreviewView(view: View?) {
        currentConfig = requireConfig().copy(
            renderView = view
        )
        IPLVCamera.getInstance().applyConfig(currentConfig!!)
    }

    fun release() {
        IPLVCamera.getInstance().destroy()
        currentConfig = null
    }
}
