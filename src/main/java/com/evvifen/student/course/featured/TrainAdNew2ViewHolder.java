/*
 * Turns its item view into a horizontal list of WejobAd images run by a TrainAdAdapter. The item
 * view must be a RecyclerView, or the constructor's cast throws. The holder registers itself as
 * the adapter's click listener and passes each category id on to the TrainAdClickListner set
 * through setCateClickListener. setAdList hands its data straight to the adapter.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.views.recyclerview.DividerItemDecoration;

import java.util.List;

public class TrainAdNew2ViewHolder extends RecyclerView.ViewHolder implements TrainAdAdapter.AdClickListener{

    private TrainAdNew2ViewHolder.TrainAdClickListner listener;
    private final Context context;
    private RecyclerView recyclerView;
    private TrainAdAdapter adapter;

    public TrainAdNew2ViewHolder(View itemView, Context context)
    {
        super(itemView);
        this.context = context;
        recyclerView = (RecyclerView)itemView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context,LinearLayoutManager.HORIZONTAL,false));
        // 4 dp is converted to pixels, for example 12 px at density 3.0, and used as the gap of
        // the transparent divider between images.
        int dp4 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.context.getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new DividerItemDecoration(this.context.getResources().getDrawable(R.drawable.transparent_divider),dp4));
        adapter = new TrainAdAdapter(this.context);
        recyclerView.setAdapter(adapter);
        adapter.setAdClickListener(this);
    }

    @Override
    public void onCateClick(String cateId) {
        // Taps that arrive before a listener is set are dropped.
        if(listener != null){
            listener.onCateClick(cateId);
        }
    }

    public void setAdList(List<WejobAd> list){
        adapter.setList(list);
    }

    public void setCateClickListener(TrainAdClickListner listener){
        this.listener = listener;
    }

    public interface TrainAdClickListner{
        void onCateClick(String cateId);
    }
}
