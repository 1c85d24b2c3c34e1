package net.torlevo.media.source.video.camera.vo

/**
 * The state is immutable and changes are made with copy(). needUpdateCamera defaults to false, so
 * no reopen is requested unless it is set.
 */
data class CameraState(
    /** Camera config in use */
    val cameraConfig: CameraConfig,
    /** Camera ID when necessary, for Camera2 */
    val cameraId:String,
    /** Camera ID when necessary, for Camera1 */
    val cameraIndex:Int,
    /** Currently use camera width */
    val cameraWidth:Int,
    /** Currently use camera height */
    val cameraHeight:Int,
    /** [open] has been called */
    val cameraOpening:Boolean,
    /** When [opening] the asynchronous call, reopen the camera */
    val needUpdateCamera:Boolean = false
)
