/*
 * Shows images loaded with Glide from string URLs, one row per entry. A tap reports that image's
 * URL to an optional listener. The list passed to the constructor is held by reference and read on
 * every bind and click, so the caller's later changes to it show up here.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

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
import com.evvifen.student.R;

import java.util.List;

public class TrainAnswerImgAdapter extends RecyclerView.Adapter<TrainAnswerImgAdapter.AnswerImgViewHolder >{
    private Context context;
    private List<String> imageUrls;
    private OnImgClickListener listener;
    public TrainAnswerImgAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @NonNull
    @Override
    public AnswerImgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_answer_img, parent, false);
        return new AnswerImgViewHolder(view);
    }

    public void setOnImgClickListener(OnImgClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerImgViewHolder holder, final int position) {
        // Each bind starts a new Glide load into the recycled ImageView, replacing the image an
        // earlier row put there.
        Glide.with(context).load(imageUrls.get(position)).into(holder.ivImg);
        // position is captured at bind time, so a click reports the URL at that index. Taps are
        // ignored while no listener is set.
        holder.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onImgClick(imageUrls.get(position));
                }
            }
        });
    }

    static class AnswerImgViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        ImageView ivImg;

        AnswerImgViewHolder(View view) {
            super(view);
            // Fills ivImg from the row view, which onBindViewHolder needs before it can load an
            // image.
            ButterKnife.bind(this, view);
        }
    }


    public interface OnImgClickListener {
        void onImgClick(String img);
    }

}
