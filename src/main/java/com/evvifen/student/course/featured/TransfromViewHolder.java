/*
 * Fills one feed row that holds a five-column grid of category entries and up to two product
 * cards. The constructor finds the views, records the inflated left margin and wires a
 * TransFromAdapter whose clicks come back through onCateClick and go out to the listener set by
 * setAdClickListener. bindData hands the category list to the adapter, then lays out zero, one or
 * two product cards and installs click handlers that open each product's URL in a web page.
 * Because the holder is recycled, each bind resets the visibility, margin and width that an
 * earlier bind may have changed.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.views.colorCardView.YcCardView;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.ArrayList;

public class TransfromViewHolder extends RecyclerView.ViewHolder implements TransFromAdapter.AdClickListener {

    /**
     * Used for image loading, screen-width and dp conversions, and opening product pages.
     */
    private final Context context;


    private RelativeLayout productLayout1;
    private RelativeLayout productLayout2;
    private YcCardView card1;
    private YcCardView card2;
    private LinearLayout productContainer;
    private TextView title1;
    private TextView title2;
    private TextView des1;
    private TextView des2;
    private ImageView img1;
    private ImageView img2;
    private RecyclerView featureList;
    private TransFromAdapter adapter;
    private TrainAdClickListner adClickListener;
    /**
     * Holds the list from the latest bindData call, which may be null; the click handlers read
     * this field when tapped, not when they are installed.
     */
    private ArrayList<ProductAd> productAds;
    /**
     * Left margin taken from the inflated layout before any bind alters it, so the two-card branch
     * can restore it after a one-card bind has set it to 16dp.
     */
    private int defaultLeftMargin;

    public TransfromViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.productLayout1 = (RelativeLayout) itemView.findViewById(R.id.ll_product1);
        this.productLayout2 = (RelativeLayout) itemView.findViewById(R.id.ll_product2);
        this.card1 = (YcCardView) itemView.findViewById(R.id.yc_1);
        this.card2 = (YcCardView) itemView.findViewById(R.id.yc_2);
        this.productContainer = (LinearLayout) itemView.findViewById(R.id.ll_product);
        this.defaultLeftMargin = ((LinearLayout.LayoutParams) this.productContainer.getLayoutParams()).leftMargin;
        this.title1 = (TextView) itemView.findViewById(R.id.tv_title1);
        this.title2 = (TextView) itemView.findViewById(R.id.tv_title2);
        this.des1 = (TextView) itemView.findViewById(R.id.tv_des1);
        this.des2 = (TextView) itemView.findViewById(R.id.tv_des2);
        this.img1 = (ImageView) itemView.findViewById(R.id.iv_img1);
        this.img2 = (ImageView) itemView.findViewById(R.id.iv_img2);
        this.featureList = (RecyclerView) itemView.findViewById(R.id.rv_feature_navigate);
        // Five columns, so entries wrap to a new row after every fifth item.
        featureList.setLayoutManager(new GridLayoutManager(context, 5));
        adapter = new TransFromAdapter(context);
        featureList.setAdapter(adapter);
        // Category clicks from the adapter arrive at onCateClick on this holder.
        adapter.setAdClickListener(this);
    }

    @Override
    public void onCateClick(String name) {
        if (adClickListener != null) {
            adClickListener.onAdClick(name);
        }
    }

    public interface TrainAdClickListner {
        void onAdClick(String name);
    }


    public void bindData(ArrayList<KingAd> ads, ArrayList<ProductAd> productAds) {
        this.productAds = productAds;
        // The category grid is filled on every bind, even when the product list is null and the
        // product row is hidden below.
        this.adapter.setAds(ads);
        if (this.productAds != null) {
            this.productContainer.setVisibility(View.VISIBLE);
            if (this.productAds.size() >= 2) {
                this.productLayout2.setVisibility(View.VISIBLE);
                this.card1.setVisibility(View.VISIBLE);
                this.card2.setVisibility(View.VISIBLE);
                ((LinearLayout.LayoutParams) this.productContainer.getLayoutParams()).leftMargin = this.defaultLeftMargin;
                // Re-applying the changed params makes the container lay out again with the new
                // margin.
                this.productContainer.setLayoutParams(this.productContainer.getLayoutParams());
                this.title1.setText(this.productAds.get(0).getTitle());
                this.title2.setText(this.productAds.get(1).getTitle());
                this.des1.setText(this.productAds.get(0).getSubtitle());
                this.des2.setText(this.productAds.get(1).getSubtitle());
                Glide.with(this.context).load(this.productAds.get(0).getImg_url()).into(this.img1);
                Glide.with(this.context).load(this.productAds.get(1).getImg_url()).into(this.img2);
                ViewGroup.LayoutParams lp = this.productLayout1.getLayoutParams();
                // Each card gets half of the screen width left after 43dp of margins and gaps. On
                // a 1080px screen where 43dp comes to 129px, (1080 - 129) / 2 = 475px after
                // integer division.
                lp.width = (ScreenUtils.getScreenWidth(this.context) - DisplayUtil.dp2px(this.context, 43.0f)) / 2;
                this.productLayout1.setLayoutParams(lp);
                // The same LayoutParams object is set on both slots, so they share one width.
                this.productLayout2.setLayoutParams(lp);
            } else if (this.productAds.size() == 1) {
                // The second slot keeps its space instead of collapsing.
                this.productLayout2.setVisibility(View.INVISIBLE);
                // Only the first card's texts and image are set here; the second card's views are
                // not touched on this path.
                this.title1.setText(this.productAds.get(0).getTitle());
                this.des1.setText(this.productAds.get(0).getSubtitle());
                Glide.with(this.context).load(this.productAds.get(0).getImg_url()).into(this.img1);
                this.card1.setVisibility(View.VISIBLE);
                this.card2.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) this.productContainer.getLayoutParams()).leftMargin = DisplayUtil.dp2px(this.context, 16.0f);
                this.productContainer.setLayoutParams(this.productContainer.getLayoutParams());
                this.productContainer.setGravity(Gravity.LEFT);
                ViewGroup.LayoutParams lp2 = this.productLayout1.getLayoutParams();
                lp2.width = (ScreenUtils.getScreenWidth(this.context) - DisplayUtil.dp2px(this.context, 43.0f)) / 2;
                this.productLayout1.setLayoutParams(lp2);
            } else {
                // With an empty list the container stays visible, but both cards are removed.
                this.card1.setVisibility(View.GONE);
                this.card2.setVisibility(View.GONE);
            }
            // Handlers are rebuilt on each bind. The size guards mean a tap on a slot whose item
            // is absent does nothing instead of indexing past the list.
            this.productLayout1.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (TransfromViewHolder.this.productAds.size() >= 1) {
                        IntentUtils.openWebviewPage(TransfromViewHolder.this.context, TransfromViewHolder.this.productAds.get(0).getUrl(), null, false);
                    }
                }
            });
            this.productLayout2.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    if (TransfromViewHolder.this.productAds.size() >= 2) {
                        IntentUtils.openWebviewPage(TransfromViewHolder.this.context, TransfromViewHolder.this.productAds.get(1).getUrl(), null, false);
                    }
                }
            });
            return;
        }
        // A null list hides the whole product row, and no click handlers are installed on this
        // path.
        this.productContainer.setVisibility(View.GONE);
    }


    public void setAdClickListener(TrainAdClickListner adClickListener) {
        this.adClickListener = adClickListener;
    }

}
