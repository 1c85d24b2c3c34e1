package net.torlevo.media.source.video.camera.vo

import android.hardware.Camera
import android.hardware.camera2.CameraMetadata
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Camera facing, with the matching facing value for Camera1 and for Camera2
 */
enum class CameraFacing(val camera1Facing:Int, @RequiresApi(Build.VERSION_CODES.LOLLIPOP) val camera2Facing:Int) {
    /**
     * Camera1 and Camera2 number the same facing differently, so use the field that matches the
     * API in use.
     */
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT, CameraMetadata.LENS_FACING_FRONT),
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK, CameraMetadata.LENS_FACING_BACK),
}
