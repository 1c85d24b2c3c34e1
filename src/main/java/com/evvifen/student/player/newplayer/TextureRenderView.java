/*
 * Adapts a TextureView to IRenderView: the view listens to its own surface texture, wraps each
 * available SurfaceTexture in a Surface and forwards creation, size changes and destruction to one
 * optional IRenderCallback. Events fired while no callback is set are dropped, so a callback set
 * after the texture is already available never receives onSurfaceCreated for it.
 */
package com.evvifen.student.player.newplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {
    /**
     * Wraps the current SurfaceTexture; replaced each time a texture becomes available and
     * released when it is destroyed.
     */
    private Surface surface;
    private IRenderCallback renderCallback;


    public TextureRenderView(Context context) {
        super(context);
        init(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Done in every constructor so texture lifecycle events arrive however the view is
        // created.
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        if (renderCallback != null) {
            renderCallback.onSurfaceCreated(this.surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.surface.release();
        if (renderCallback != null) {
            renderCallback.onSurfaceDestroyed();
        }
        // Returning true lets TextureView release the SurfaceTexture itself once this method
        // returns.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (renderCallback != null) {
            renderCallback.onSizeChanged(width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setRenderCallback(IRenderCallback renderCallback) {
        this.renderCallback = renderCallback;
    }
}
