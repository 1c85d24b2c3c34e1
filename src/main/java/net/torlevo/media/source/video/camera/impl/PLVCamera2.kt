/*
 * Shows a Camera2 preview in a SurfaceView or TextureView, driven by a CameraConfig. applyConfig
 * is the entry point: it starts a handler thread if needed, then selectCameraId, updatePreviewSize
 * and updateRenderView each compare the new config with the stored CameraState and may set
 * needUpdateCamera. openCamera then reads that flag and requestOpen to close, reopen or leave the
 * device. Device and session callbacks arrive on cameraHandler, and onOpened builds a repeating
 * preview request, waiting for the render surface if it is not ready. CameraState is never changed
 * in place; each step stores a new copy, and destroy clears everything so the next applyConfig
 * starts from scratch.
 */
package net.torlevo.media.source.video.camera.impl

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Range
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.WindowManager

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import net.torlevo.media.source.video.camera.impl.helper.PLVCameraHelper
import net.torlevo.media.source.video.camera.vo.CameraConfig
import net.torlevo.media.source.video.camera.vo.CameraState

import kotlin.math.max

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal class PLVCamera2 : IPLVCamera, CameraDevice.StateCallback() {

    // 相机管理类
    private var cameraManager: CameraManager? = null

    // 相机状态
    private var cameraState: CameraState? = null

    // 相机资源
    private var cameraDevice: CameraDevice? = null

    // 相机会话 用于图像采集
    private var captureSession: CameraCaptureSession? = null

    // 相机线程
    private var cameraThread: HandlerThread? = null

    // 相机线程管理
    private var cameraHandler: Handler? = null

    /**
     * 应用相机配置 初始化/更新状态
     */
    override fun applyConfig(newCameraConfig: CameraConfig) {

        // 补全必要的环境：线程
        if (cameraThread == null) {
            // The thread is started once and kept across calls; its looper delivers the device,
            // session and repeating-request callbacks.
            cameraThread = HandlerThread("plv-camera2-source").also { it.start() }
        }

        if (cameraHandler == null) {
            // The looper is available here because the thread was started on the line above or on
            // an earlier call.
            cameraHandler = Handler(cameraThread!!.looper)
        }

        // 初始化内部管理的状态
        if (cameraState == null) {
            // Runs only on the first call or after destroy. An empty id and index -1 mean no
            // camera is chosen yet, and the 0x0 size makes updatePreviewSize run once a camera is
            // chosen.
            cameraManager = newCameraConfig
                .context
                .getSystemService(Context.CAMERA_SERVICE) as CameraManager
            cameraState = CameraState(
                cameraConfig = newCameraConfig,
                cameraId = "",
                cameraIndex = -1,
                cameraWidth = 0,
                cameraHeight = 0,
                cameraOpening = false
            )
        }

        // The order matters: the size step needs the chosen id, and all three steps must set
        // needUpdateCamera before openCamera reads it. Each step also compares against the
        // previous config, which is replaced only after openCamera returns.
        selectCameraId(newCameraConfig)

        updatePreviewSize(newCameraConfig)

        updateRenderView(newCameraConfig)

        openCamera(newCameraConfig)

        // 存储新相机配置
        cameraState = cameraState?.copy(cameraConfig = newCameraConfig)

    }

    /**
     * 释放相机资源并重置所有状态
     * 调用后需要重新初始化才能使用
     */
    override fun destroy() {

        // The session and device are closed while the thread still runs. quitSafely then lets
        // messages that are already due finish before the looper stops.
        closeCamera()

        cameraHandler = null

        cameraThread?.quitSafely()
        cameraThread = null

        // With the state gone, a device that opens later fails the id check in onOpened and is
        // closed.
        cameraState = null

        cameraManager = null

    }

    override fun onOpened(camera: CameraDevice) {
        // A device that arrives after destroy, or after a reopen chose another camera, is closed
        // here, since nothing else would. The id is checked, not cameraOpening, which is set only
        // once openCamera returns and so can still be false here.
        if (cameraState?.cameraId != camera.id) {
            camera.close()
            return
        }
        // Kept so that closeCamera and the surface listeners below can reach the open device.
        cameraDevice = camera

        // Without a render view the device stays open but no session is created.
        val renderView = cameraState?.cameraConfig?.renderView ?: return

        // 渲染画布尚未就绪时 等待就绪后再创建会话
        if (renderView is TextureView && renderView.surfaceTexture == null) {
            // This replaces any listener already set on the view. When the texture becomes
            // available, a session is created for whatever device is current at that moment, or
            // none if it was closed meanwhile.
            renderView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    cameraDevice?.let { createPreviewSession(it) }
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }
            return
        }

        if (renderView is SurfaceView && !renderView.holder.surface.isValid) {
            // The callback stays registered, so each later surfaceCreated creates a session again
            // for the current device.
            renderView.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    cameraDevice?.let { createPreviewSession(it) }
                }

                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

                override fun surfaceDestroyed(holder: SurfaceHolder) {}
            })
            return
        }

        createPreviewSession(camera)
    }

    override fun onDisconnected(camera: CameraDevice) {
        // cameraOpening is cleared, so the next applyConfig opens the camera again.
        camera.close()
        cameraDevice = null
        cameraState = cameraState?.copy(cameraOpening = false)
    }

    /**
     * Handled like a disconnect; the error code is not inspected.
     */
    override fun onError(camera: CameraDevice, error: Int) {
        camera.close()
        cameraDevice = null
        cameraState = cameraState?.copy(cameraOpening = false)
    }

    /**
     * 选择相机ID
     */
    private fun selectCameraId(cameraConfig: CameraConfig) {

        // 已选择相机且朝向未变化 不需要重新选择
        if (cameraState!!.cameraIndex >= 0 &&
            cameraState!!.cameraConfig.facing == cameraConfig.facing
        ) {
            // The camera is picked again only on the first pick, or when the facing changes.
            return
        }

        // 选择需要使用的摄像头
        val cameraIds = cameraManager!!.cameraIdList
        // The first id whose LENS_FACING matches wins. For example, with ids "0" (back) and "1"
        // (front) and a front request, targetIndex becomes 1.
        var targetIndex = -1
        for (ii in cameraIds.indices) {
            val characteristics: CameraCharacteristics = cameraManager!!.getCameraCharacteristics(cameraIds[ii])
            val facing: Int? = characteristics.get(CameraCharacteristics.LENS_FACING)
            if (facing != null && facing == cameraConfig.facing.camera2Facing) {
                targetIndex = ii
                break
            }
        }

        // 设置相机ID和索引
        // With no camera of this facing the state is left as is; on the first call cameraIndex
        // stays -1, so nothing is sized or opened.
        val cameraId = cameraManager!!.cameraIdList.getOrNull(targetIndex) ?: return
        cameraState = cameraState?.let {
            val needUpdateCamera =
                it.needUpdateCamera || it.cameraId != cameraId
            return@let it.copy(
                cameraId = cameraId,
                cameraIndex = targetIndex,
                needUpdateCamera = needUpdateCamera
            )
        }

    }

    /**
     * 更新预览大小 适配逻辑
     */
    private fun updatePreviewSize(cameraConfig: CameraConfig) {

        // 如果状态中尺寸和配置中的尺寸一致则不需要重新设置
        // Nor while no camera is chosen (cameraIndex -1): there is no id to read sizes from.
        if (cameraState!!.cameraIndex < 0 ||
            cameraState!!.cameraWidth == cameraConfig.width &&
            cameraState!!.cameraHeight == cameraConfig.height
        ) {
            // The stored size is the size that was chosen, not the one requested. If the camera
            // has no exact match, for example 1280x720 requested and 1920x1080 chosen, this check
            // fails on every call and the size is computed again. The flag is raised only if the
            // result differs.
            return
        }

        // 根据配置的尺寸和实际支持的值 找到最匹配的大小
        val characteristics = cameraManager!!.getCameraCharacteristics(cameraState!!.cameraId)
        val streamConfigs = characteristics.get(
            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
        )!!
        val previewSize: Size = PLVCameraHelper.findBestSizeFor(
            streamConfigs.getOutputSizes(SurfaceTexture::class.java),
            cameraConfig.width,
            cameraConfig.height
        )

        // 更新缓冲区大小
        when (val v = cameraConfig.renderView) {
            is SurfaceView -> {
                v.holder.setFixedSize(previewSize.width, previewSize.height)
            }
            is TextureView -> {
                // If the texture is not yet available this does nothing; configurePreviewTransform
                // sets the buffer size later, when the session is built.
                v.surfaceTexture?.setDefaultBufferSize(previewSize.width, previewSize.height)
            }
            else -> {
                // A null render view also ends up here, once a camera is chosen and the size
                // differs.
                throw IllegalArgumentException("Unsupported render view type")
            }
        }

        // 更新到状态中
        cameraState?.let {
            val cameraWidth = previewSize.width
            val cameraHeight = previewSize.height
            val needUpdateCamera =
                it.needUpdateCamera ||
                        it.cameraWidth != previewSize.width ||
                        it.cameraHeight != previewSize.height
            return@let it.copy(
                cameraWidth = cameraWidth,
                cameraHeight = cameraHeight,
                needUpdateCamera = needUpdateCamera
            )
        }.also { cameraState = it }

    }

    /**
     * 更新渲染视图 视图变化时标记需要重新打开相机
     */
    private fun updateRenderView(cameraConfig: CameraConfig) {
        // The views are compared with ==. A different view instance marks the camera for
        // reopening, so the next session targets the new surface.
        if (cameraState!!.cameraConfig.renderView == cameraConfig.renderView) {
            return
        }
        cameraState?.let {
            val needUpdateCamera =
                it.needUpdateCamera ||
                        it.cameraConfig.renderView != cameraConfig.renderView
            return@let it.copy(needUpdateCamera = needUpdateCamera)
        }.also { cameraState = it }
    }

    /**
     * 打开相机
     */
    private fun openCamera(cameraConfig: CameraConfig) {

        // 如果状态正确 不需要操作
        if (cameraState!!.needUpdateCamera == false &&
            cameraState!!.cameraOpening == cameraConfig.requestOpen
        ) {
            // Nothing to do when no step asked for a reopen and the open state already matches
            // requestOpen.
            return
        }

        // 关闭相机
        if (cameraState!!.cameraOpening) {
            // Also the only action when requestOpen is false: the camera is closed and not
            // reopened.
            closeCamera()
        }

        // 判断是否需要打开相机
        if (cameraConfig.requestOpen &&
            cameraState!!.cameraIndex >= 0
        ) {

            // 权限检查
            val hasCamera = ContextCompat.checkSelfPermission(
                cameraConfig.context,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
            if (hasCamera) {

                throw SecurityException("Camera permission is not granted")
            }

            // 打开相机 进行初始化
            kotlin.runCatching {
                // The open runs asynchronously: cameraOpening only records that the request was
                // made, and the outcome arrives in onOpened or onError. A synchronous failure such
                // as CameraAccessException is caught and everything is reset.
                cameraManager!!.openCamera(
                    cameraState!!.cameraId,
                    this,
                    cameraHandler
                )
            }.onSuccess {
                cameraState = cameraState.let { it?.copy(cameraOpening = true) }
            }.onFailure {
                closeCamera()
            }

        }

        // Cleared even when nothing was opened (no camera chosen, requestOpen false, or a failed
        // open), so only a later config change raises it again.
        cameraState = cameraState?.copy(needUpdateCamera = false)

    }

    /**
     * 关闭相机
     */
    private fun closeCamera() {

        kotlin.runCatching {
            // Errors are ignored, for example from a session whose device is already closed; the
            // references are dropped either way.
            captureSession?.stopRepeating()
        }
        captureSession = null

        kotlin.runCatching {
            cameraDevice?.close()
        }
        cameraDevice = null

        cameraState = cameraState?.copy(cameraOpening = false)

    }

    /**
     * 创建预览请求及相机会话
     */
    private fun createPreviewSession(camera: CameraDevice) {
        val cameraConfig = cameraState!!.cameraConfig

        // For a TextureView the surface comes from configurePreviewTransform, which also applies
        // the view transform and the buffer size.
        val surface = when (val renderView = cameraConfig.renderView) {
            is SurfaceView -> renderView.holder.surface
            is TextureView -> Surface(configurePreviewTransform(renderView, camera))
            else -> throw IllegalArgumentException("Unsupported render view type")
        }

        // Any failure while building the request or the session is printed, and the camera is
        // closed, which clears cameraOpening.
        kotlin.runCatching {
            val previewRequest = camera.createCaptureRequest(
                CameraDevice.TEMPLATE_PREVIEW
            ).apply {
                addTarget(surface)
                set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
                set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
                )
                set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, getPreviewFpsRange(camera))
            }

            // The session has exactly one output, the same surface the request targets.
            camera.createCaptureSession(
                listOf(surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        kotlin.runCatching {
                            // No capture callback is passed; the frames go only to the render
                            // surface.
                            session.setRepeatingRequest(previewRequest.build(), null, cameraHandler)
                        }.onFailure {
                            it.printStackTrace()
                            closeCamera()
                        }
                    }

                    // On this failure the device stays open and no preview runs until a new
                    // session is created.
                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        kotlin.runCatching {
                            session.stopRepeating()
                        }
                        captureSession = null
                    }
                },
                cameraHandler
            )
        }.onFailure {
            it.printStackTrace()
            closeCamera()
        }
    }

    /**
     * 获取预览帧率范围 取不到时使用 30 帧
     */
    @Throws(CameraAccessException::class)
    private fun getPreviewFpsRange(camera: CameraDevice): Range<Int> {
        // Takes the first range in the order the device lists them. It falls back to 30–30 when
        // the manager is gone, the key is missing or the array is empty.
        return cameraManager
            ?.getCameraCharacteristics(camera.id)
            ?.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)
            ?.firstOrNull()
            ?: Range(30, 30)
    }

    /**
     * 配置 TextureView 的缩放和旋转 并设置缓冲区大小
     */
    private fun configurePreviewTransform(textureView: TextureView, camera: CameraDevice): SurfaceTexture? {
        val wm = cameraState!!.cameraConfig.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 屏幕旋转角度
        val displayRotation = when (wm.defaultDisplay.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        // The view size in pixels. Before layout it can be 0, which makes both scale factors 0.
        val viewSize = Size(textureView.width, textureView.height)
        val previewSize = Size(cameraState!!.cameraWidth, cameraState!!.cameraHeight)

        val characteristics = cameraManager!!.getCameraCharacteristics(camera.id)
        val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        // True when the image is turned by 90 or 270 degrees, so preview width and height swap
        // against the view.
        val isRotated = getImageRotation(characteristics, displayRotation) % 180 != 0

        // 计算宽高方向上的缩放比例
        val scaleX: Float
        val scaleY: Float
        if (sensorOrientation == 0) {
            scaleX = viewSize.width.toFloat() / (if (!isRotated) previewSize.height else previewSize.width)
            scaleY = viewSize.height.toFloat() / (if (!isRotated) previewSize.width else previewSize.height)
        } else {
            // Example: a back sensor at 90 degrees and display rotation 0 give a rotation of 90,
            // so isRotated is true. With a 1080x1920 view and a 1920x1080 preview, scaleX =
            // 1080/1080 = 1 and scaleY = 1920/1920 = 1.
            scaleX = viewSize.width.toFloat() / (if (isRotated) previewSize.height else previewSize.width)
            scaleY = viewSize.height.toFloat() / (if (isRotated) previewSize.width else previewSize.height)
        }
        // The larger of the two ratios is applied to both axes below. In the example above, scale
        // is 1 and the matrix stays at 1, 1.
        val scale = max(scaleX, scaleY)

        // 以视图中心为基准
        val centerX = viewSize.width / 2f
        val centerY = viewSize.height / 2f

        val matrix = Matrix()
        if (isRotated) {
            matrix.setScale(1f / scaleX * scale, 1f / scaleY * scale, centerX, centerY)
        } else {
            // In this branch the view's own aspect ratio is included, with its width and height
            // swapped, in each axis factor.
            matrix.setScale(
                viewSize.height.toFloat() / viewSize.width / scaleY * scale,
                viewSize.width.toFloat() / viewSize.height / scaleX * scale,
                centerX,
                centerY
            )
        }
        // The image is turned against the display rotation about the view centre, after scaling.
        matrix.postRotate(-displayRotation.toFloat(), centerX, centerY)
        textureView.setTransform(matrix)

        // Returns null while the texture is not yet available; the buffer takes the chosen preview
        // size.
        return textureView.surfaceTexture?.apply {
            setDefaultBufferSize(previewSize.width, previewSize.height)
        }
    }

    /**
     * 根据传感器方向、镜头朝向和屏幕旋转角度计算成像旋转角度
     */
    private fun getImageRotation(characteristics: CameraCharacteristics, displayRotation: Int): Int {
        val sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
        // Front lenses add the display rotation and all others subtract it. For example, front
        // sensor 270 at display 90 gives (270 − 90 + 360) % 360 = 180, and back sensor 90 at
        // display 90 gives (90 + 90 + 360) % 360 = 180.
        val sign = if (
            characteristics.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
        ) 1 else -1
        return (sensorOrientation - displayRotation * sign + 360) % 360
    }
}
