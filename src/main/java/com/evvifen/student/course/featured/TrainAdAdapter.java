/*
 * Feeds a horizontal strip of WejobAd images into a RecyclerView. setList swaps in a new list and
 * redraws, onCreateViewHolder inflates one rv_train_ad_item per holder, and onBindViewHolder loads
 * the image with Glide, wires its tap and sets its margin. Taps are reported with the ad's cate_id
 * through the AdClickListener set by setAdClickListener. TrainAdNew2ViewHolder registers itself as
 * that listener and forwards the id onward.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.views.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class TrainAdAdapter extends RecyclerView.Adapter<TrainAdAdapter.TrainAdViewHolder>{
    private List<WejobAd> ads;
    private Context context;
    private AdClickListener adClickListener;

    public TrainAdAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached before setList has
        // supplied a list.
        return ads == null ? 0 : ads.size();
    }

    /**
     * The list is stored by reference, so later changes to it show only after another setList or
     * notify call.
     */
    public void setList(List<WejobAd> list) {
        ads = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TrainAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater
                .from(context)
                .inflate(R.layout.rv_train_ad_item, parent, false);
        return new TrainAdViewHolder(convertView);
    }

    public void setAdClickListener(AdClickListener listener){
        adClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TrainAdViewHolder holder, final int position) {
        final WejobAd item = ads.get(position);

        // Images load without Glide's transition animation.
        RequestOptions options = new RequestOptions().dontAnimate();
        Glide.with(context).load(item.getImg_url()).apply(options).into(holder.ivAd);

        holder.ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener set, the tap is neither tracked nor forwarded, though the
                // auto-track call below still runs. The label suffix is position+1, so the first
                // item reports 精品班1.
                if(adClickListener != null){
                    BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页",
                            "顶部",4,"图片", "图片导航", 1,"精品班"+(position+1),-1);
                    adClickListener.onCateClick(item.getCate_id());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Only the first item gets a 15 dp left margin, for example 30 px at density 2.0. The else
        // branch resets margins to zero because holders are recycled, and one last bound at
        // position 0 would otherwise keep its margin elsewhere.
        if(position == 0){
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(holder.ivAd.getLayoutParams());
            int padLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
            params.setMargins(padLeft,0,0,0);
            holder.ivAd.setLayoutParams(params);
        }else{
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(holder.ivAd.getLayoutParams());
            params.setMargins(0,0,0,0);
            holder.ivAd.setLayoutParams(params);
        }
    }

    /**
     * ivAd must stay non-private so the matching _ViewBinding class can assign it during
     * ButterKnife.bind.
     */
    static class TrainAdViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_ad)
        RoundedImageView ivAd;
        TrainAdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Receives the cate_id of the tapped ad.
     */
    public interface AdClickListener{
        void onCateClick(String cateId);
    }
}
