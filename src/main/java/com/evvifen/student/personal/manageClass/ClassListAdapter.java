/*
 * Shows paged ClassModel rows in a RecyclerView, with a loading row at the end while another page
 * is being fetched. getItemViewType gives the last position the TYPE_HEADER type while loading is
 * set, and every other position the TYPE_FOOTER type. onCreateViewHolder and onBindViewHolder
 * branch on that type: TYPE_FOOTER inflates and fills a ClassViewHolder, and TYPE_HEADER gets the
 * default footer holder. The data, loading and itemCount values come from AbsRecyclerAdapter. A
 * tap on a row hands the class id and name to the listener set through setOnItemClickListener.
 */
package com.evvifen.student.personal.manageClass;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.views.CornerImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ClassListAdapter extends AbsRecyclerAdapter<ArrayList<ClassModel>>{

    /**
     * May stay null; clicks then only reach the analytics tracker.
     */
    private OnItemClickListener onItemClickListener;


    private Context context;
    public ClassListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with loading true and itemCount 11, position 10 is the loading row and
        // positions 0 to 9 are data rows. With loading false, all 11 positions are data rows.
        if(loading && position == itemCount-1)
            return TYPE_HEADER;
        else
            return TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs for every holder first; only data rows are then filled here.
        super.onBindViewHolder(holder, position);
        if(holder.getItemViewType()==TYPE_FOOTER){
            bindClassItem((ClassViewHolder)holder,position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==TYPE_FOOTER)
            return createDataViewHolder(parent);
        else if(viewType==TYPE_HEADER){
            return createDefaultFooterViewHolder(parent);
        }
        else{
            // Any type other than the two above is left to the base adapter.
            return super.onCreateViewHolder(parent,viewType);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // The parent is passed with attachToRoot false so the row gets RecyclerView layout params
        // without being added to the parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_manage_my_class,parent,false);
        return new ClassViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    static class ClassViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_course_ig)
        CornerImageView ivCourseIg;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_replay_num)
        TextView tvReplayNum;
        @BindView(R.id.tv_waiting_replay_num)
        TextView tvWaitingReplayNum;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        ClassViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Uses the holder's position directly as the index into data, so data must hold an entry for
     * every data-row position.
     */
    private void bindClassItem(ClassViewHolder holder, int position){
        final ClassModel classModel= data.get(position);
        String img_url = classModel.getImg_url();

        // The corner radius is read from a dimension resource on each bind, and FIT_XY stretches
        // the image to the view bounds.
        holder.ivCourseIg.setRadius(context.getResources().getDimensionPixelOffset(R.dimen.img_radius));
        holder.ivCourseIg.setScaleType(ImageView.ScaleType.FIT_XY);
        // A null or empty URL skips the Glide load. dontAnimate shows the loaded image with no
        // transition.
        if(!TextUtils.isEmpty(img_url))
            Glide.with(context).load(img_url).apply(new RequestOptions().dontAnimate()).into(holder.ivCourseIg);

        holder.tvTitle.setText(classModel.getName());
        // The question count and waiting count are inserted into their format strings exactly as
        // the model holds them, as strings.
        holder.tvReplayNum.setText(String.format(context.getResources().getString(R.string.course_replay_num),classModel.getQuestion_num()));
        holder.tvWaitingReplayNum.setText(String.format(context.getResources().getString(R.string.course_waiting_replay_num),classModel.getWait_num()));

        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The click still reaches the analytics tracker when no listener is set.
                if(onItemClickListener!=null)
                    onItemClickListener.onClassItemClick(classModel.getTrain_id(),classModel.getName());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Receives the train id and name of the tapped class row.
     */
    public interface OnItemClickListener{
        void onClassItemClick(String trainId, String ClassName);
    }
}
