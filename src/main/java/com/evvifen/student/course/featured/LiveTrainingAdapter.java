/*
 * Lists live training cards in a RecyclerView: setList stores the caller's list and refreshes, and
 * onBindViewHolder fills each card's image, title, description and price. Once a click listener is
 * set, tapping a card logs its slot, appends the signed-in user's key to the card's URL and opens
 * it through IntentUtils.openWebviewPage. TrainAdViewHolder gets its views through ButterKnife.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.views.roundedimageview.RoundedImageView;

import java.util.List;

public class LiveTrainingAdapter extends RecyclerView.Adapter<LiveTrainingAdapter.TrainAdViewHolder> {

    /**
     * Holds the caller's list itself, not a copy. It stays null until setList runs, and
     * getItemCount treats null as empty.
     */
    private List<LiveTraining> items;
    private Context context;
    private AdClickListener adClickListener;

    public LiveTrainingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount(){
        return items == null ? 0 : items.size();
    }

    public void setList(List<LiveTraining> items){
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TrainAdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_training, parent, false);
        TrainAdViewHolder holder = new TrainAdViewHolder(view);
        return holder;
    }

    public void setAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull TrainAdViewHolder holder, int position){
        LiveTraining item = items.get(position);
        // dontAnimate turns off Glide's transition when the image appears.
        Glide.with(context).load(item.getList_image()).apply(new RequestOptions().dontAnimate()).into(holder.ivAd);
        holder.tvTitle.setText(item.getName());
        holder.tvDescribe.setText(item.getDescription());
        // The price is used as given after the currency sign; a null price shows as "null".
        holder.tvPrice.setText("￥" + item.getNow_price());
        // Each bind sets a new listener that replaces the one from the holder's previous item and
        // captures this bind's item and position.
        holder.llRoot.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A tap does nothing until setAdClickListener has supplied a non-null listener.
                if (adClickListener != null){
                    // The slot label is one-based: the card at position 0 gets the suffix 1.
                    String adLocalCode = "精品班"+ (position + 1);
                    BuriedUtils.trackBannerClickWithImpressions("首页", "APP首页","顶部", 4,
                            "图片", "图片导航", 1, adLocalCode,
                            -1);
                    // Stays empty when no user is signed in or the key is empty, and the URL then
                    // ends with "&user_key=".
                    String userKey = "";
                    if (CtoApplication.getInstance().getUserInfo() != null &&
                            !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())) {
                        userKey = CtoApplication.getInstance().getUserInfo().getUser_key();
                    }
                    IntentUtils.openWebviewPage(context, item.getUrl() + "&user_key=" + userKey, null, false);
                }

            }
        });
    }


    /**
     * Its fields are package-visible and are filled by ButterKnife.bind through the generated
     * LiveTrainingAdapter$TrainAdViewHolder_ViewBinding.
     */
    static class TrainAdViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_icon)
        RoundedImageView ivAd;
        @BindView(R.id.ll_root)
        LinearLayout llRoot;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_describe)
        TextView tvDescribe;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        TrainAdViewHolder(View paramView){
            super(paramView);
            ButterKnife.bind(this, paramView);
        }
    }

    public interface AdClickListener {
        void onAdClick(String link);
    }
}
