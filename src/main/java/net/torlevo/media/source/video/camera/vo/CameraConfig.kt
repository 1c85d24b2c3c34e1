package net.torlevo.media.source.video.camera.vo

import android.content.Context
import android.view.View

data class CameraConfig(
    val context: Context,
    val width:Int,
    val height:Int,
    val facing: CameraFacing,
    val renderView: View?,
    val requestOpen:Boolean // Need to start drawing when opening
){

    companion object {
        const val DEFAULT_WIDTH = 1280
        const val DEFAULT_HEIGHT = 720
        val defaultFacing: CameraFacing = CameraFacing.FRONT // Camera face direction
    }

    class Builder {

        private var context: Context? = null
        /**
         * The defaults are 1280x720 (16:9) when setSize is not called.
         */
        private var width: Int = DEFAULT_WIDTH
        private var height: Int = DEFAULT_HEIGHT
        private var facing = defaultFacing
        private var renderView: View? = null
        private var requestOpen: Boolean = false

        /**
         * Only the application context is kept, so the config never holds on to an Activity.
         */
        fun setContext(context: Context) = apply { this.context = context.applicationContext }

        /**
         * Specify the size of the picture you want to receive
         * This size is a good match, not an exact match
         */
        fun setSize(width: Int, height: Int) = apply {
            this.width = width
            this.height = height
        }

        /**
         * Select front or rear camera
         */
        fun setFacing(facing: CameraFacing) = apply { this.facing = facing }

        /**
         * Set the surface for drawing the camera screen
         */
        fun setRenderView(renderView: View?) = apply {
            this.renderView = renderView
        }

        /**
         * Whether to start drawing while opening
         */
        fun setRequestOpen(requestOpen: Boolean) = apply {
            this.requestOpen = requestOpen
        }

        /**
         * This throws IllegalArgumentException if setContext was never called. Every other field
         * has a default.
         */
        fun build() = CameraConfig(
            requireNotNull(context),
            width, height, facing, renderView,requestOpen
        )
    }
}
