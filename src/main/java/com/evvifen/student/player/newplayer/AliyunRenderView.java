/*
 * Wraps one AliPlayer in a FrameLayout and gives it a surface to draw on. The player is created
 * together with the view. setSurfaceType adds a TextureView-based or SurfaceView-based child whose
 * callbacks pass its Surface to the player, detach the surface when it is destroyed, and tell the
 * player when the size changes. Playback, seek, track and listener calls are forwarded to the
 * player unchanged.
 */
package com.evvifen.student.player.newplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

/**
 * Holds one Aliyun player and the view it renders into. setSurfaceType must be called before
 * playback, because it creates the render view whose surface is handed to the player. After
 * release the player is gone and every call below does nothing.
 */
public class AliyunRenderView extends FrameLayout {

    /**
     * Chooses which IRenderView setSurfaceType builds. Any value other than TEXTURE_VIEW,
     * including null, gives the SurfaceView one.
     */
    public enum SurfaceType {
        TEXTURE_VIEW, SURFACE_VIEW
    }

    /**
     * Set to null only by release. Every public method checks it, so this field alone separates a
     * live view from a released one.
     */
    private AliPlayer aliPlayer;
    /**
     * Null until setSurfaceType runs. After that it is always the one render view currently added
     * as a child.
     */
    private IRenderView renderView;

    public AliyunRenderView(Context context) {
        super(context);
        init(context);
    }

    public AliyunRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AliyunRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passes the application context, so the player is never handed the Activity that this
        // view lives in.
        aliPlayer = AliPlayerFactory.createAliPlayer(context.getApplicationContext());
    }

    public void setSurfaceType(SurfaceType surfaceType) {
        // Calling setSurfaceType again swaps the render view. The old view is removed first so
        // that the layout never holds two render views at once.
        if (renderView != null) {
            removeView(renderView.getView());
        }
        if (surfaceType == SurfaceType.TEXTURE_VIEW) {
            renderView = new TextureRenderView(getContext());
        } else {
            renderView = new SurfaceRenderView(getContext());
        }
        // The callback checks the player when each event arrives, because surface events can come
        // after release. A destroyed surface is unset from the player so the player does not keep
        // drawing into it.
        renderView.setRenderCallback(new IRenderView.IRenderCallback() {
            @Override
            public void onSurfaceCreated(Surface surface) {
                if (aliPlayer != null) {
                    aliPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSizeChanged(int width, int height) {
                if (aliPlayer != null) {
                    aliPlayer.surfaceChanged();
                }
            }

            @Override
            public void onSurfaceDestroyed() {
                if (aliPlayer != null) {
                    aliPlayer.setSurface(null);
                }
            }
        });
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Index 0 places the render view beneath any other children, so overlays added to this
        // layout stay on top of the video.
        addView(renderView.getView(), 0, params);
    }

    public void setDataSource(UrlSource urlSource) {
        if (aliPlayer != null) {
            aliPlayer.setDataSource(urlSource);
        }
    }

    public void setDataSource(VidAuth vidAuth) {
        if (aliPlayer != null) {
            aliPlayer.setDataSource(vidAuth);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        if (aliPlayer != null) {
            aliPlayer.setAutoPlay(autoPlay);
        }
    }

    public void prepare() {
        if (aliPlayer != null) {
            aliPlayer.prepare();
        }
    }

    public void start() {
        if (aliPlayer != null) {
            aliPlayer.start();
        }
    }

    public void pause() {
        if (aliPlayer != null) {
            aliPlayer.pause();
        }
    }

    public void reset() {
        if (aliPlayer != null) {
            aliPlayer.reset();
        }
    }

    /**
     * Stops the player before releasing it and then drops the reference, so a second call does
     * nothing. A new player cannot be created in this view afterwards, because init runs only from
     * the constructors.
     */
    public void release() {
        if (aliPlayer != null) {
            aliPlayer.stop();
            aliPlayer.release();
            aliPlayer = null;
        }
    }

    public void seekTo(long position, IPlayer.SeekMode seekMode) {
        if (aliPlayer != null) {
            aliPlayer.seekTo(position, seekMode);
        }
    }

    public long getDuration() {
        // Returns 0 after release instead of failing, so a caller computing a progress fraction
        // must guard against dividing by it.
        return aliPlayer == null ? 0 : aliPlayer.getDuration();
    }

    public MediaInfo getMediaInfo() {
        return aliPlayer == null ? null : aliPlayer.getMediaInfo();
    }

    public void selectTrack(int trackIndex) {
        if (aliPlayer != null) {
            aliPlayer.selectTrack(trackIndex);
        }
    }

    /**
     * position indexes the track list of getMediaInfo(), the list the definition popup was built
     * from.
     */
    public void selectDefinition(int position) {
        // Example: popup row 2 maps to getTrackInfos().get(2), and selectTrack receives that
        // track's own getIndex() value, which need not be 2. A position outside the list, or
        // missing media info, is ignored.
        MediaInfo mediaInfo = getMediaInfo();
        if (mediaInfo != null && mediaInfo.getTrackInfos() != null
                && position >= 0 && position < mediaInfo.getTrackInfos().size()) {
            selectTrack(mediaInfo.getTrackInfos().get(position).getIndex());
        }
    }

    public void setSpeed(float speed) {
        if (aliPlayer != null) {
            aliPlayer.setSpeed(speed);
        }
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        if (aliPlayer != null) {
            aliPlayer.setOnPreparedListener(listener);
        }
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        if (aliPlayer != null) {
            aliPlayer.setOnCompletionListener(listener);
        }
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        if (aliPlayer != null) {
            aliPlayer.setOnInfoListener(listener);
        }
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener listener) {
        if (aliPlayer != null) {
            aliPlayer.setOnLoadingStatusListener(listener);
        }
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener listener) {
        if (aliPlayer != null) {
            aliPlayer.setOnStateChangedListener(listener);
        }
    }

    /**
     * SurfaceView counterpart of TextureRenderView.
     */
    private static class SurfaceRenderView extends SurfaceView implements IRenderView, SurfaceHolder.Callback {
        /**
         * Set by setSurfaceType right after construction. Holder events that arrive before that
         * are dropped by the null checks below.
         */
        private IRenderCallback renderCallback;

        SurfaceRenderView(Context context) {
            super(context);
            // Registers this view for its own holder events, which the three methods below
            // translate into IRenderCallback calls.
            getHolder().addCallback(this);
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void setRenderCallback(IRenderCallback renderCallback) {
            this.renderCallback = renderCallback;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (renderCallback != null) {
                renderCallback.onSurfaceCreated(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (renderCallback != null) {
                // The format is discarded and only width and height are forwarded. The outer
                // callback uses neither value; it only tells the player that the surface changed.
                renderCallback.onSizeChanged(width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (renderCallback != null) {
                renderCallback.onSurfaceDestroyed();
            }
        }
    }
}
