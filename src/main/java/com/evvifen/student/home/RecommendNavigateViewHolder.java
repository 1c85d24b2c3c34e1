/*
 * Shows four training categories as a row of tiles, each with an image, a name and a click target.
 * The constructor looks up the twelve child views once. bind fills them from the first four
 * entries of a list, loads the images with Glide and sets listeners that open NewTrainActivity for
 * the tapped category.
 */
package com.evvifen.student.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.featured.ProductAd;
import com.evvifen.student.course.featured.TransFromAdapter;
import com.evvifen.student.course.train_list.TrainCategory;
import com.evvifen.student.foundation.NewTrainActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class RecommendNavigateViewHolder extends RecyclerView.ViewHolder {
    private TransFromAdapter adapter;
    private ArrayList<ProductAd> ads;
    /**
     * Used both for Glide loads and to start activities, for the whole life of the holder.
     */
    private Context context;
    private LinearLayout llOne, llTwo, llThree, llFour;
    private ImageView ivOne, ivTwo, ivThree, ivFour;
    private TextView tvOne, tvTwo, tvThree, tvFour;

    /**
     * Expects itemView to contain all twelve ids; findViewById returns null for any missing one,
     * and that only fails later, in bind.
     */
    public RecommendNavigateViewHolder(View itemView, Context mContext) {
        super(itemView);
        this.context = mContext;

        llOne = itemView.findViewById(R.id.ll_one);
        llTwo = itemView.findViewById(R.id.ll_two);
        llThree = itemView.findViewById(R.id.ll_three);
        llFour = itemView.findViewById(R.id.ll_four);

        ivOne = itemView.findViewById(R.id.iv_one);
        ivTwo = itemView.findViewById(R.id.iv_two);
        ivThree = itemView.findViewById(R.id.iv_three);
        ivFour = itemView.findViewById(R.id.iv_four);

        tvOne = itemView.findViewById(R.id.tv_one);
        tvTwo = itemView.findViewById(R.id.tv_two);
        tvThree = itemView.findViewById(R.id.tv_three);
        tvFour = itemView.findViewById(R.id.tv_four);


    }

    public void bind(final ArrayList<TrainCategory> trainCategories) {
        // Needs at least four entries, and only indices 0 to 3 are used, so a list of six shows
        // its first four. With null or fewer than four entries nothing is touched, so a recycled
        // holder keeps the images, names and listeners from its previous bind.
        if (trainCategories != null && trainCategories.size() >= 4) {
            // Glide.with ties each load to the context's lifecycle, and into replaces any earlier
            // request on the same ImageView.
            Glide.with(context).load(trainCategories.get(0).getImg_url()).into(ivOne);
            Glide.with(context).load(trainCategories.get(1).getImg_url()).into(ivTwo);
            Glide.with(context).load(trainCategories.get(2).getImg_url()).into(ivThree);
            Glide.with(context).load(trainCategories.get(3).getImg_url()).into(ivFour);

            tvOne.setText(trainCategories.get(0).getCate_name());
            tvTwo.setText(trainCategories.get(1).getCate_name());
            tvThree.setText(trainCategories.get(2).getCate_name());
            tvFour.setText(trainCategories.get(3).getCate_name());

            // Each listener reads trainCategories when clicked, not when bound, so later changes
            // to that same list change which category opens.
            llOne.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // startActivity is called without a new-task flag, so the context given to the
                    // constructor is expected to be an Activity.
                    Intent intent = new Intent(context, NewTrainActivity.class);
                    intent.putExtra("cateId", trainCategories.get(0).getCate_id());
                    // nativePage is always the string "1", sent next to the tapped category's id
                    // under cateId.
                    intent.putExtra("nativePage", "1");
                    context.startActivity(intent);
                    // Reports the click to the analytics helper after the activity is started.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            llTwo.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewTrainActivity.class);
                    intent.putExtra("cateId", trainCategories.get(1).getCate_id());
                    intent.putExtra("nativePage", "1");
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            llThree.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewTrainActivity.class);
                    intent.putExtra("cateId", trainCategories.get(2).getCate_id());
                    intent.putExtra("nativePage", "1");
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The fourth tile uses index 3, the last index the size check guarantees.
            llFour.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NewTrainActivity.class);
                    intent.putExtra("cateId", trainCategories.get(3).getCate_id());
                    intent.putExtra("nativePage", "1");
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


        }
    }
}
