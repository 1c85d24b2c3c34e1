/*
 * Lays out a row of KingAd navigation tiles, each an icon over a title, sized so that five fit the
 * screen width. setAds swaps in a new list and redraws. onBindViewHolder sizes the tile, loads the
 * icon with Glide and attaches a tap handler. That handler tracks the tap, then either starts an
 * in-app screen or opens the ad's url in a web view page, depending on jump_type and native_page.
 * Taps act only when an AdClickListener has been set and the context is a MainActivity.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.NewTrainActivity;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.StringUtils;
import com.sobot.chat.camera.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TransFromAdapter extends RecyclerView.Adapter<TransFromAdapter.TrainAdViewHolder>{
    private ArrayList<KingAd> ads;
    private Context context;
    private AdClickListener adClickListener;

    public TransFromAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return ads == null ? 0 : ads.size();
    }

    @NonNull
    @Override
    public TrainAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View convertView = LayoutInflater
                .from(context)
                .inflate(R.layout.item_feature_navigate, parent, false);
        return new TrainAdViewHolder(convertView);
    }

    public void setAdClickListener(AdClickListener listener){
        adClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull TrainAdViewHolder holder, final int position) {
        // When no list is set, the method returns early and leaves the holder unchanged.
        if (ads == null){
            return;
        }

        ViewGroup.LayoutParams params = holder.llRoot.getLayoutParams();
        // Tile width is (screen width - 46 dp) / 5 with integer division. For example, a 1080 px
        // screen at density 3.0 gives (1080 - 138) / 5 = 188 px. The width is set on every bind
        // because holders are recycled.
        params.width = (ScreenUtils.getScreenWidth(context) - DisplayUtil.dip2px(context, 46.0F)) / 5;
        holder.llRoot.setLayoutParams(params);

        final KingAd ad = ads.get(position);
        // A null entry is skipped after sizing, so the recycled tile keeps whatever icon, title
        // and handler it had before.
        if (ad != null){
            RequestOptions options = new RequestOptions().dontAnimate();
            Glide.with(context).load(ad.getImg_url()).apply(options).into(holder.ivAd);
            holder.tvTitle.setText(ad.getTitle());


            holder.llRoot.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The captured position labels the tracked tap, so position 0 reports 精品班1.
                    if(adClickListener != null){
                        BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页",
                                "顶部",4,"图片", "图片导航", 1,"精品班"+(position+1),-1);
                        String jump_type = ad.getJump_type();
                        String native_page = ad.getNative_page();
                        // Only a MainActivity context leads to navigation; with any other context
                        // the tap ends after tracking.
                        if (context instanceof MainActivity){
                            // Both values are compared as strings, so null matches no branch. A
                            // jump_type other than "2", null included, falls through to the web
                            // page branch with the ad's url.
                            if ("2".equals(jump_type)){
                                // native_page "1" or "5" opens NewTrainActivity with cateId "0"
                                // and passes the page value on as nativePage, so that activity can
                                // tell which of the two was chosen.
                                if ("1".equals(native_page) || "5".equals(native_page)){
                                    Intent intent = new Intent(context, NewTrainActivity.class);
                                    intent.putExtra("cateId", "0");
                                    intent.putExtra("nativePage", native_page);
                                    context.startActivity(intent);
                                }else if ("2".equals(native_page)){
                                    // This branch sends an extra tracking event and an analytics
                                    // event before opening the filtered navigation with sort "2".
                                    String sort = "2";
                                    BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页",
                                            "底部",10,"文字链", "好课上新", 1,"查看全部",-1);
                                    MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer015,Constant.PVRefer.refer210));
                                    IntentUtils.openRevisionNavigationWithFilter(context, "0","0", "0", "0",sort);
                                }else if ("3".equals(native_page)){
                                    MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer010,Constant.PVRefer.refer052));
                                    IntentUtils.openRevisionNavigationWithFilter(context, "0", "0", "1", "0", "0");
                                }else if ("4".equals(native_page)){
                                    MobclickAgent.onEvent(context, StringUtils.joinChars(Constant.PVRefer.refer010,Constant.PVRefer.refer053));
                                    IntentUtils.openRevisionNavigationWithFilter(context, "0", "0", "2", "0", "0");
                                } else if("6".equals(native_page)){
                                    IntentUtils.openCourseRank(context,0,0,3,0);
                                } else if("7".equals(native_page)){
                                    IntentUtils.openCourseRank(context,0,0,1,0);
                                }
                            }else{
                                IntentUtils.openWebviewPage(context,ad.getUrl(),null,false);
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * The fields stay non-private so the _ViewBinding class can assign them during
     * ButterKnife.bind.
     */
    static class TrainAdViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_icon)
        ImageView ivAd;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        TrainAdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface AdClickListener{
        void onCateClick(String cateId);
    }

    /**
     * Stores the list by reference and redraws every tile.
     */
    public void setAds(ArrayList<KingAd> list){
        this.ads = list;
        notifyDataSetChanged();
    }
}
