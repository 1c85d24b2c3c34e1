/*
 * Shows paged ContentModel rows in a RecyclerView, with a loading row at the end while another
 * page is fetched. The row types work as in ClassListAdapter: the last position is TYPE_HEADER
 * while loading is set, and every other position is a TYPE_FOOTER data row. bindContentItem fills
 * each data row with the title, author, reply count, date and source class name. Rows whose
 * is_reply value is "0" get a coloured tag before the title. A tap passes the module id, item id
 * and title to the listener set through setOnContentItemClickListener.
 */
package com.evvifen.student.personal.manageClass;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class ContentListAdapter extends AbsRecyclerAdapter<ArrayList<ContentModel>> {

    private OnContentItemClickListener onItemClickListener;


    private Context context;
    public ContentListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getHeaderCount() {
        // Zero headers fits bindContentItem indexing data by position with no offset.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with loading true and itemCount 6, position 5 is the loading row and positions
        // 0 to 4 are data rows.
        if(loading && position == itemCount-1)
            return TYPE_HEADER;
        else
            return TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind runs first; only data rows are filled here.
        super.onBindViewHolder(holder, position);
        if(holder.getItemViewType()==TYPE_FOOTER){
            bindContentItem((ContentListViewHolder) holder,position);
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
            // Types other than the two above are left to the base adapter.
            return super.onCreateViewHolder(parent,viewType);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // The parent supplies the layout params without the row being attached here.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_content_itergration,parent,false);
        return new ContentListViewHolder(view);
    }

    public void setOnContentItemClickListener(OnContentItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

   static class ContentListViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_replay_num)
        TextView tvReplayNum;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_source)
        TextView tvSource;
        @BindView(R.id.ll_content)
        LinearLayout llContent;

        ContentListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    private void bindContentItem(ContentListViewHolder holder, int position){
        // The position must be valid in data, which holds because data rows never include the
        // loading row.
        final ContentModel contentModel = data.get(position);
        // Only the exact string "0" adds the tag. Null or any other value shows the plain title.
        if(TextUtils.equals("0",contentModel.getIs_reply())){
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("【待回复】").append(contentModel.getTitle());

            ForegroundColorSpan spanFlag= new ForegroundColorSpan(Color.parseColor("#007BFF"));
            // The span covers characters 0 to 5, which is exactly the five-character tag, so only
            // the tag is coloured and the title keeps its normal colour.
            builder.setSpan(spanFlag,0,5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE );

            holder.tvTitle.setText(builder);
        }else{
            holder.tvTitle.setText(contentModel.getTitle());
        }

        holder.tvName.setText(contentModel.getUsername());
        // The reply count goes into its format string as the model's string.
        holder.tvReplayNum.setText(String.format(context.getResources().getString(R.string.qa_replay_num_format),contentModel.getReply_num()));
        holder.tvDate.setText(contentModel.getAdd_time());
        // The class name is wrapped in title marks before it is put into the source format string.
        // A null name shows as the text null inside the marks.
        holder.tvSource.setText(String.format(context.getResources().getString(R.string.from_course),"《"+contentModel.getTrain_name()+"》"));


        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener set, the tap is still tracked for analytics.
                if(onItemClickListener!=null)
                    onItemClickListener.onContentItemClick(contentModel.getModule_pid(),contentModel.getQa_id(),contentModel.getTitle());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Receives the module id, item id and title of the tapped content row.
     */
    public interface OnContentItemClickListener{
        void onContentItemClick(String moduleId, String qaId,String title);
    }
}
