/*
 * Hosts a horizontal RecyclerView of live training cards backed by LiveTrainingAdapter. The type
 * passed to the constructor sets the list's bottom margin, and setList2 hands the data to the
 * adapter. The holder registers itself as the adapter's click listener and passes any onAdClick
 * link on to the TrainAdClickListner given through setAdClickListener.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.utils.DisplayUtil;

import java.util.List;

public class LiveTrainingViewHolder extends RecyclerView.ViewHolder implements LiveTrainingAdapter.AdClickListener{

    private final Context context;
    private LiveTrainingAdapter adapter;
    private RecyclerView recyclerView;
    private TrainAdClickListner adClickListener;

    public static final int TYPE_FIRST = 0;
    public static final int TYPE_NORMAL = 1;

    public LiveTrainingViewHolder(View view, Context context, int type){
        super(view);
        this.context = context;

        recyclerView = view.findViewById(R.id.rv_ranking_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new LiveTrainingAdapter(context);
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_4);
        // TYPE_FIRST gets the larger dip_14 bottom margin, and every other type, not only
        // TYPE_NORMAL, gets dip_1.
        if (type == TYPE_FIRST) {
            llParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_14);
        }else{
            llParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_1);
        }
        // Replaces the list's layout params with new LinearLayout params that have a dip_4 top
        // margin; they are fixed for the holder's lifetime.
        recyclerView.setLayoutParams(llParams);

        adapter.setAdClickListener(this);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only the card at adapter position 0 gets a 10 dp left inset, so the strip starts
                // indented while later cards sit flush.
                int itemPosition = parent.getChildAdapterPosition(view);
                if(itemPosition == 0){
                    outRect.left = DisplayUtil.dpToPx(context, 10.0f);
                }

            }
        });
    }

    @Override
    public void onAdClick(String link){
        // Without an outer listener the link is dropped.
        if (adClickListener != null) {
            adClickListener.onAdClick(link);
        }
    }

    public void setList2(List<LiveTraining> list){
        adapter.setList(list);
    }

    public void setAdClickListener(TrainAdClickListner adClickListner) {
        this.adClickListener = adClickListner;
    }

    public interface TrainAdClickListner {
        void onAdClick(String link);
    }
}
