/*
 * Shows a list of image URLs as equally sized pictures, each loaded through Glide. The screen
 * width is read once in the constructor and every bind sizes the image from it before loading, so
 * width changes after construction are not picked up.
 */
package com.evvifen.student.paycenter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.utils.ui.ViewUtils;

import java.util.List;

public class VipIntroAdapter extends RecyclerView.Adapter<VipIntroAdapter.VipIntroViewHolder> {

    private List<String> images;
    private Context context;
    private int screenWidth;

    public VipIntroAdapter(Context context) {
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public void setData(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull VipIntroViewHolder holder, int position) {
        String url = images.get(position);
        ViewGroup.LayoutParams params = holder.ivVipIntro.getLayoutParams();
        // Half the screen width minus two 10dp margins; if dpToPx gave 30 on a 1080px screen this
        // is 540 - 60 = 480px, and the height below becomes 480 * 3 / 4 = 360px with integer
        // division.
        int width = screenWidth / 2 - ViewUtils.dpToPx(context, 10.0F) * 2;
        params.width = width;
        params.height = width * 3 / 4;
        // Setting the params back makes the new size take effect before Glide loads into the view.
        holder.ivVipIntro.setLayoutParams(params);
        Glide.with(context).load(url).apply(new RequestOptions()).into(holder.ivVipIntro);
    }

    @NonNull
    @Override
    public VipIntroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_vip_intro_item, parent, false);
        return new VipIntroViewHolder(view);
    }

    static class VipIntroViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_vip_intro)
        ImageView ivVipIntro;

        VipIntroViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
