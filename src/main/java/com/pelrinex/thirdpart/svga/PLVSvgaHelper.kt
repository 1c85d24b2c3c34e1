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

    /**
     * Runs once, the first time the object is used. If getApp() returns null, the shared parser is
     * never given a context.
     */
    init {
        PLVAppUtils.getApp()?.let {
            SVGAParser.shareParser().init(it)
        }
    }

    /**
     * Decodes with no caching; each call parses the asset again. onError is optional and is called
     * after the failure is logged.
     */
    @JvmStatic
    @JvmOverloads
    fun loadFromAssets(
        fileName: String,
        onSuccess: PLVSugarUtil.Consumer<SVGADrawable>,
        onError: PLVSugarUtil.Callback?=null,
    ){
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

    /**
     * Decoded entities keyed by asset file name and shared by every view that loads the same file.
     */
    private var svgaVideoEntityMap = mutableMapOf<String,SVGAVideoEntity>()

    @JvmStatic
    @JvmOverloads
    fun loadFromAssets(view: SVGAImageView, fileName: String, autoStart: Boolean = true, autoRelease: Boolean = true){

        var consumer = PLVSugarUtil.Consumer<SVGADrawable> { drawable ->
            view.setImageDrawable(drawable)
            if(autoStart){
                view.startAnimation()
            }
        }
        // A cache hit only wraps the stored entity in a new drawable. It neither decodes again nor
        // registers another lifecycle observer.
        if (svgaVideoEntityMap.containsKey(fileName)) {
            consumer.accept(SVGADrawable(svgaVideoEntityMap[fileName]!!))
        } else {
            SVGAParser.shareParser().decodeFromAssets(fileName, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    /* 通过 videoItem 直接构造出一个 drawable */
                    svgaVideoEntityMap[fileName] = videoItem
                    consumer.accept(SVGADrawable(videoItem))
                }

                // Failure is only logged, so the view keeps whatever drawable it had.
                override fun onError() {
                    PLVCommonLog.e(TAG, "loadFromAssets error: $fileName")
                }
            }, null)

            /* 释放动画 */
            if(autoRelease && view.context is LifecycleOwner){
                (view.context as LifecycleOwner).lifecycle.addObserver(object : GenericLifecycleObserver{
                    override fun onStateChanged(
                        source: LifecycleOwner,
                        event: Lifecycle.Event
                    ) {
                        // Removes and clears the entity when the owner is destroyed, which also
                        // drops it for other views using that file name. remove returns null if
                        // the entry is already gone, so clear is skipped.
                        if(source?.lifecycle?.currentState == Lifecycle.State.DESTROYED){
                            svgaVideoEntityMap.remove(fileName)?.clear()
                        }
                    }
                })
            }
        }
    }

}
