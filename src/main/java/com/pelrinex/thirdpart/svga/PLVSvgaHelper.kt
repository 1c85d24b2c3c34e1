/*
 * Loads SVGA animations from app assets through the shared SVGAParser, which is initialized with
 * the application context when this object is first used. The callback overload decodes on every
 * call and hands a new drawable to the caller. The view overload caches decoded entities by file
 * name, sets the drawable on the view and can start it. When the view's context is a
 * LifecycleOwner, it also counts users per file name. Each destroyed owner lowers that count, and
 * the last one removes and clears the cached entity, so a later load decodes again.
 */
package com.pelrinex.thirdpart.svga

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.foundationsdk.utils.PLVAppUtils
import com.pelrinex.foundationsdk.utils.PLVSugarUtil

/**
 * SVGA 图片加载工具类
 */
object PLVSvgaHelper {

    private val TAG = PLVSvgaHelper::class.java.simpleName

    init {
        // When getApp returns null, the parser init is skipped.
        PLVAppUtils.getApp()?.let {
            SVGAParser.shareParser().init(it)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun loadFromAssets(
        fileName: String,
        onSuccess: PLVSugarUtil.Consumer<SVGADrawable>,
        onError: PLVSugarUtil.Callback?=null,
    ){
        // Nothing is cached here, and onError is called only when a callback was supplied.
        SVGAParser.shareParser().decodeFromAssets(fileName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                /* 通过 videoItem 直接构造出一个 drawable */
                val drawable = SVGADrawable(videoItem)
                onSuccess.accept(drawable)
            }

            override fun onError() {
                PLVCommonLog.e(TAG, "loadFromAssets error: $fileName")
                onError?.onCallback()
            }
        }, null)
    }

    private var svgaVideoEntityMap = mutableMapOf<String,SVGAVideoEntity>()

    /**
     * Number of live lifecycle owners using each cached entity, keyed by asset file name.
     */
    private val svgaRefCountMap = mutableMapOf<String, Int>()

    @JvmStatic
    @JvmOverloads
    fun loadFromAssets(view: SVGAImageView, fileName: String, autoStart: Boolean = true, autoRelease: Boolean = true){

        // Shared by the cache-hit path and the decode path, so both set the drawable on the view
        // and, if autoStart, start the animation.
        var consumer = PLVSugarUtil.Consumer<SVGADrawable> { drawable ->
            view.setImageDrawable(drawable)
            if(autoStart){
                view.startAnimation()
            }
        }
        // A cache hit only wraps the stored entity in a new drawable and does not decode again.
        if (svgaVideoEntityMap.containsKey(fileName)) {
            // The !! relies on the containsKey check just above.
            consumer.accept(SVGADrawable(svgaVideoEntityMap[fileName]!!))
        } else {
            SVGAParser.shareParser().decodeFromAssets(fileName, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    /* 通过 videoItem 直接构造出一个 drawable */
                    svgaVideoEntityMap[fileName] = videoItem
                    consumer.accept(SVGADrawable(videoItem))
                }

                override fun onError() {
                    // Unlike the callback overload, a failed decode only logs, and the view is
                    // left unchanged.
                    PLVCommonLog.e(TAG, "loadFromAssets error: $fileName")
                }
            }, null)
        }

        /* 释放动画 */
        if(autoRelease && view.context is LifecycleOwner){
            // The count grows on every call that has autoRelease and a LifecycleOwner context,
            // even on a cache hit or a failed decode, and each call adds its own observer. For
            // example, two calls for one file from the same activity give a count of 2; on destroy
            // the first observer leaves 1 and the second removes the entry.
            svgaRefCountMap[fileName] = (svgaRefCountMap[fileName] ?: 0) + 1
            (view.context as LifecycleOwner).lifecycle.addObserver(object : GenericLifecycleObserver{
                override fun onStateChanged(
                    source: LifecycleOwner,
                    event: Lifecycle.Event
                ) {
                    // Removes and clears the entity once the last owner using that file name is
                    // destroyed. remove returns null if the entry is already gone, so clear is
                    // skipped.
                    if(source?.lifecycle?.currentState == Lifecycle.State.DESTROYED){
                        // A missing count is treated as 1, which gives 0, so the else branch runs.
                        val count = (svgaRefCountMap[fileName] ?: 1) - 1
                        if (count > 0) {
                            svgaRefCountMap[fileName] = count
                        } else {
                            svgaRefCountMap.remove(fileName)
                            svgaVideoEntityMap.remove(fileName)?.clear()
                        }
                    }
                }
            })
        }
    }

}
