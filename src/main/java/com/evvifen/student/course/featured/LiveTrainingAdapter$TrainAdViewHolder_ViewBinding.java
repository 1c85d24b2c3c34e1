/*
 * Connects the five views of a live training card to the matching fields of
 * LiveTrainingAdapter.TrainAdViewHolder, and clears them again later. The constructor looks up
 * each view by id in the given root. unbind nulls every field and the stored target, so a second
 * unbind throws.
 */
package com.evvifen.student.course.featured;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvifen.student.R;
import com.evvifen.student.views.roundedimageview.RoundedImageView;

public class LiveTrainingAdapter$TrainAdViewHolder_ViewBinding implements Unbinder{
    private LiveTrainingAdapter.TrainAdViewHolder target;

    @UiThread
    public LiveTrainingAdapter$TrainAdViewHolder_ViewBinding(LiveTrainingAdapter.TrainAdViewHolder paramTrainAdViewHolder, View paramView){
        this.target = paramTrainAdViewHolder;
        // Each lookup throws an exception naming the field if the id is missing or the view has
        // another type, so the layout must contain all five ids.
        paramTrainAdViewHolder.ivAd = Utils.findRequiredViewAsType(paramView, R.id.iv_icon, "field 'ivAd'", RoundedImageView.class);
        paramTrainAdViewHolder.llRoot = Utils.findRequiredViewAsType(paramView, R.id.ll_root, "field 'llRoot'", LinearLayout.class);
        paramTrainAdViewHolder.tvTitle = Utils.findRequiredViewAsType(paramView, R.id.tv_title, "field 'tvTitle'", TextView.class);
        paramTrainAdViewHolder.tvDescribe = Utils.findRequiredViewAsType(paramView, R.id.tv_describe, "field 'tvDescribe'", TextView.class);
        paramTrainAdViewHolder.tvPrice = Utils.findRequiredViewAsType(paramView, R.id.tv_price, "field 'tvPrice'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind(){
        LiveTrainingAdapter.TrainAdViewHolder localTrainAdViewHolder = this.target;
        // A null target means unbind has already run once.
        if (localTrainAdViewHolder == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        localTrainAdViewHolder.ivAd = null;
        localTrainAdViewHolder.llRoot = null;
        localTrainAdViewHolder.tvTitle = null;
        localTrainAdViewHolder.tvDescribe = null;
        localTrainAdViewHolder.tvPrice = null;
    }
}
