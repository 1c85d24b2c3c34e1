/*
 * Shows credit prizes in a RecyclerView, sizing each card so two fit across the screen. setPrizes
 * replaces the backing list and refreshes every row. onBindViewHolder draws position 0 as a
 * lottery card that opens a web page from the prize link. Every other position becomes an exchange
 * card that reports its prize id to the registered listener. ButterKnife fills CreditViewHolder's
 * view fields when each holder is created.
 */
package com.evvifen.student.personal.credit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.views.CornerImageView;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.List;

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.CreditViewHolder> {

    private Context context;
    /**
     * Held by reference; null until setPrizes is called, in which case getItemCount reports 0.
     */
    private List<CreditPrizeBean> prizes;
    private boolean hasMore = false;
    private boolean enabled;
    private OnPrivilegeItemClickListener listener;

    /**
     * Replaces the whole list and redraws all rows, so later changes to the passed list show only
     * after another refresh.
     */
    public void setPrizes(List<CreditPrizeBean> prizes, boolean hasMore) {
        this.prizes = prizes;
        this.hasMore = hasMore;
        notifyDataSetChanged();

    }

    public void setListener(OnPrivilegeItemClickListener listener) {
        this.listener = listener;
    }

    public OnPrivilegeItemClickListener getListener() {
        return listener;
    }

    public CreditAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CreditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches item views itself.
        View creditView = LayoutInflater.from(context).inflate( R.layout.rv_item_credit,parent,false);
        CreditViewHolder holder = new CreditViewHolder(creditView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CreditViewHolder holder, int position) {
        final CreditPrizeBean prize = prizes.get(position);
        // A null entry returns early, leaving the recycled holder's previous text, image and click
        // listener in place.
        if (null == prize) return;

        // Two cards share the screen width minus 44dp. For example, on a 1080px screen where dp2px
        // returns 132, each card is (1080 - 132) / 2 = 474px wide.
        int width = (ScreenUtils.getScreenWidth(context)- DisplayUtil.dp2px(context,44.0F))/2;
        // These casts assume ivBg sits in a RelativeLayout and rlBg in a LinearLayout in
        // rv_item_credit; any other parent type throws ClassCastException.
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams)holder.ivBg.getLayoutParams();
        ivParams.width = width;
        // Height is the width times 1.214, truncated: 474 gives 575.436, stored as 575.
        ivParams.height = (int) (width * 1.214);
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams)holder.rlBg.getLayoutParams();
        rootParams.width = width;
        rootParams.height = ivParams.height;
        // Position 0 always gets these fixed texts, whatever that entry's name and description
        // are; only its cover image and link are used.
        if (position == 0) {  // 幸运抽奖
            holder.tvName.setText("幸运大抽奖");
            holder.tvIntro.setText("100%有奖");
            holder.ivHot.setVisibility(View.VISIBLE);
            holder.rlBottomBtn.setVisibility(View.GONE);
            holder.tvLotteryBtn.setVisibility(View.VISIBLE);
            String url = prize.getPrize_cover_img();
            // A null or empty URL skips the load, so a recycled view can keep the image from its
            // previous binding.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).apply(new RequestOptions().fitCenter().dontAnimate()).into(holder.ivBg);
            }
            holder.ivBg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    CreditPrizeBean.Link link = prize.getLink();
                    // The click does nothing when the prize has no link or the link URL is empty.
                    if (null != link && !TextUtils.isEmpty(link.getUrl())) {
                        IntentUtils.openWebviewPage(context ,link.getUrl(), null, false);
                    }
                }
            });

        } else {
            String name = prize.getPrize_name();
            String intro = prize.getPrize_des();
            String pic = prize.getPrize_cover_img();
            // The int credit is shown as decimal text, e.g. 300 becomes "300".
            int num = prize.getPrize_credit();
            holder.tvName.setText(name);
            holder.tvIntro.setText(intro);
            holder.tvGoldNum.setText(String.valueOf(num));
            holder.ivHot.setVisibility(View.GONE);
            holder.rlBottomBtn.setVisibility(View.VISIBLE);
            holder.tvLotteryBtn.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(pic)) {
                Glide.with(context).load(pic).apply(new RequestOptions().fitCenter().dontAnimate()).into(holder.ivBg);
            }
            holder.ivBg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives clicks; with none set, the click is ignored.
                    int id = prize.getPrize_id();
                    if (null != listener) {
                        listener.onPrizeClick(String.valueOf(id));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return null == prizes ? 0:prizes.size();
    }

    /**
     * Fields are package-private because the generated binding assigns them directly; the bind
     * call in the constructor fills them all or throws.
     */
    static class CreditViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_bg)
        CornerImageView ivBg;
        @BindView(R.id.rl_bg)
        RelativeLayout rlBg;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_intro)
        TextView tvIntro;
        @BindView(R.id.rl_bottom_btn)
        RelativeLayout rlBottomBtn;
        @BindView(R.id.tv_lottery_btn)
        ImageView tvLotteryBtn;
        @BindView(R.id.iv_hot)
        ImageView ivHot;
        @BindView(R.id.tv_convert)
        ImageView tvConvert;
        @BindView(R.id.tv_gold_num)
        TextView tvGoldNum;
        CreditViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
    /**
     * Receives the prize id as a decimal string when a card other than position 0 is clicked.
     */
    public interface OnPrivilegeItemClickListener {
        void onPrizeClick(String prizeId);
    }
}
