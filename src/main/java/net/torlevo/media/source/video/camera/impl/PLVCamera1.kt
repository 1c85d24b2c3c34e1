/*
 * Drives a legacy android.hardware.Camera from successive CameraConfig values, keeping an
 * immutable CameraState snapshot that each step replaces with a modified copy. applyConfig runs a
 * fixed pipeline: pick a camera by facing, open or close it, set preview size, focus mode and
 * frame rate, attach the render view, set display orientation, then start the preview. Each step
 * compares the new config with the stored state, and needUpdateCamera tells later steps to redo
 * their work after a camera switch or reopen; resumePreview clears it. An OrientationEventListener
 * reapplies display orientation when the screen rotation changes, and destroy releases the camera
 * and the listener.
 */
package net.torlevo.media.source.video.camera.impl

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.OrientationEventListener
import android.view.Surface
import android.view.SurfaceView
import android.view.TextureView
import android.view.WindowManager
import androidx.core.content.ContextCompat
import net.torlevo.media.source.video.camera.impl.helper.PLVCameraHelper
import net.torlevo.media.source.video.camera.vo.CameraConfig
import net.torlevo.media.source.video.camera.vo.CameraFacing
import net.torlevo.media.source.video.camera.vo.CameraState

class PLVCamera1 : IPLVCamera {
    private var orientationListener: OrientationEventListener? = null

    /**
     * Null until the first applyConfig; every private step dereferences it with !!, so they must
     * only run from applyConfig after it is created.
     */
    private var cameraState: CameraState? = null
    private var camera: Camera? = null

    /**
     * Any previous listener is disabled first. The callback fires on the first sensor event and
     * afterwards only when the display rotation constant differs from the last one seen; the raw
     * orientation angle is ignored.
     */
    private fun observeOrientationChanged(context: Context, callback: () -> Unit) {
        disableOrientationListener()
        orientationListener = object : OrientationEventListener(context) {
            private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            private var lastRotation: Int? = null

            override fun onOrientationChanged(orientation: Int) {
                val rotation = windowManager.defaultDisplay.rotation
                if (lastRotation == null || lastRotation != rotation) {
                    callback()
                    lastRotation = rotation
                }
            }
        }.also { it.enable() }
    }

    private fun selectCameraByFacing(config: CameraConfig) {
        val cameraState = cameraState!!

        // The search is skipped when a camera is already chosen and the last applied facing
        // matches. If no camera matches, the state is unchanged, so on a first call cameraIndex
        // stays -1.
        if (cameraState.cameraIndex >= 0 && cameraState.cameraConfig.facing == config.facing) {
            return
        }

        val cameraCount = Camera.getNumberOfCameras()
        for (i in 0 until cameraCount) {
            val info = Camera.CameraInfo()
            Camera.getCameraInfo(i, info)
            if (info.facing == config.facing.camera1Facing) {
                // The local cameraState holds the index from before the search, so
                // needUpdateCamera is true only on a real switch, e.g. index 0 to 1.
                this.cameraState = this.cameraState?.copy(
                    cameraId = i.toString(),
                    cameraIndex = i,
                    needUpdateCamera = cameraState.cameraIndex != i
                )
                break
            }
        }
    }

    private fun openCamera(config: CameraConfig) {
        val cameraState = cameraState!!

        // The camera is opened or closed when the chosen camera changed or the open state differs
        // from what is requested.
        val needOpen = config.requestOpen

        // 如果状态变化了，重新打开（需要提前关闭之前打开的）
        if (cameraState.needUpdateCamera || cameraState.cameraOpening != needOpen) {
            // 如果已经在运行中，需要先关闭
            if (this.cameraState!!.cameraOpening) {
                // releaseCamera sets cameraOpening to false, so the state read below reflects the
                // closed camera.
                releaseCamera()
            }

            // With cameraIndex -1, because no camera has the requested facing, nothing is opened
            // and the camera stays null.
            if (config.requestOpen && this.cameraState!!.cameraIndex >= 0) {
                if (ContextCompat.checkSelfPermission(config.context, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                    throw SecurityException("Camera permission is not granted")
                }
                camera = Camera.open(this.cameraState!!.cameraIndex)
                this.cameraState = this.cameraState?.copy(
                    cameraOpening = true
                )
            }

            // Set on every pass through this branch, including a close, so the later steps rebind
            // and restart.
            this.cameraState = this.cameraState?.copy(
                needUpdateCamera = true
            )
        }
    }

    private fun configurePreview(config: CameraConfig) {
        val cameraState = cameraState!!

        // 需要更新或分辨率变化，才进行配置
        if (cameraState.needUpdateCamera ||
            cameraState.cameraWidth != config.width ||
            cameraState.cameraHeight != config.height) {
            // With no open camera, nothing is configured and the stored size is unchanged.
            val camera = camera ?: return

            // 寻找最匹配的采集分辨率
            val targetSize = PLVCameraHelper.findBestSizeFor(
                camera.parameters.supportedPreviewSizes, config.width, config.height)
            val parameters = camera.parameters
            parameters.setPreviewSize(targetSize.width, targetSize.height)

            // 找到最优的对焦方式（连续视频 -> 连续拍照 -> 自动），都不支持则用第一个
            parameters.focusMode = parameters.supportedFocusModes.minByOrNull {
                listOf(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                    Camera.Parameters.FOCUS_MODE_AUTO
                ).indexOfFirst { mode -> it == mode }.takeIf { index -> index >= 0 } ?: Int.MAX_VALUE
            } ?: parameters.supportedFocusModes[0]

            // 使用第一个支持的帧率范围
            parameters.setPreviewFpsRange(
                parameters.supportedPreviewFpsRange.first()[0],
                parameters.supportedPreviewFpsRange.first()[1]
            )

            // Changes to parameters take effect only when they are assigned back to the camera
            // here.
            camera.parameters = parameters

            // Stores the size actually chosen, which can differ from the requested width and
            // height.
            this.cameraState = this.cameraState?.copy(
                cameraWidth = targetSize.width,
                cameraHeight = targetSize.height
            )
        }
    }

    private fun bindRenderView(config: CameraConfig) {
        val cameraState = cameraState!!

        // Rebinds after a camera change or when the render view differs from the last applied
        // config.
        val bindingRenderView =
            cameraState.needUpdateCamera || cameraState.cameraConfig.renderView != config.renderView

        if (bindingRenderView) {
            val camera = camera
            if (camera != null) {
                when (config.renderView) {
                    is SurfaceView -> {
                        camera.setPreviewDisplay((config.renderView as SurfaceView).holder)
                    }
                    is TextureView -> {
                        camera.setPreviewTexture((config.renderView as TextureView).surfaceTexture)
                    }
                    // A null render view detaches the preview display.
                    null -> camera.setPreviewDisplay(null)
                    else -> throw IllegalArgumentException("Unsupported render view type")
                }
                this.cameraState = this.cameraState?.copy(
                    needUpdateCamera = cameraState.needUpdateCamera
                )
            }
        }
    }

    private fun updateDisplayOrientation(config: CameraConfig) {
        val camera = camera ?: return

        // 视图预览的方向和屏幕方向有关（采集的 orientation 和 displayOrientation 是不同的）
        val winManager = config.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val degrees = when (winManager.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraState!!.cameraIndex, info)

        // The front example: sensor 270 at rotation 0 gives (360 - 270) % 360 = 90. The back
        // example: sensor 90 at rotation 90 gives (90 - 90 + 360) % 360 = 0.
        val displayOrientation = when (config.facing) {
            // 前置摄像头要做镜像显示（displayOrientation = (orientation + degrees) % 360; 映射到 [0, 360)）
            CameraFacing.FRONT -> (360 - (info.orientation + degrees) % 360) % 360

            // 后置摄像头：将传感器角度转换为相对于手机方向的预览角度（(orientation - degrees + 360) % 360）
            CameraFacing.BACK -> (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(displayOrientation)
    }

    private fun resumePreview(config: CameraConfig) {
        // The preview is started only when an earlier step flagged an update; otherwise the
        // running preview is left alone.
        if (!cameraState!!.needUpdateCamera) {
            return
        }

        val camera = camera ?: run {
            // The flag is cleared even without a camera, so a closed camera does not make every
            // later call redo its steps.
            this.cameraState = this.cameraState?.copy(needUpdateCamera = false)
            return
        }

        if (config.requestOpen) {
            camera.startPreview()
        }

        this.cameraState = this.cameraState?.copy(needUpdateCamera = false)
    }

    override fun applyConfig(newCameraConfig: CameraConfig) {
        // 只初始化一次
        if (cameraState == null) {
            cameraState = CameraState(
                cameraConfig = newCameraConfig,
                cameraId = "",
                cameraIndex = -1,
                cameraWidth = 0,
                cameraHeight = 0,
                cameraOpening = false,
            )
        }

        // The listener is created only once, with the context of the first config; later context
        // changes do not re-register it.
        if (orientationListener == null) {
            val context = newCameraConfig.context

            // 注册监听 orientation 变化，如果 orientation 变化了，要重新设置 displayOrientation
            observeOrientationChanged(context) {
                // The listener reads the most recently applied config.
                cameraState?.cameraConfig?.let { updateDisplayOrientation(it) }
            }
        }

        selectCameraByFacing(newCameraConfig)
        openCamera(newCameraConfig)
        configurePreview(newCameraConfig)
        bindRenderView(newCameraConfig)
        updateDisplayOrientation(newCameraConfig)
        resumePreview(newCameraConfig)

        // The stored config is replaced last, so every step above compares against the previously
        // applied config.
        cameraState = cameraState?.copy(cameraConfig = newCameraConfig)
    }

    private fun releaseCamera() {
        // The preview is stopped before release, and the reference is cleared so later steps see
        // no camera.
        camera?.stopPreview()
        camera?.release()
        camera = null

        cameraState = cameraState?.copy(cameraOpening = false)
    }

    private fun disableOrientationListener() {
        orientationListener?.disable()
        orientationListener = null
    }

    /**
     * cameraState is kept, with cameraOpening false, so a later applyConfig that requests open
     * reopens the same camera index and re-creates the listener.
     */
    override fun destroy() {
        releaseCamera()
        disableOrientationListener()
    }
}
