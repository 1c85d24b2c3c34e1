/*
 * Lists credit transactions, one row each with time, detail text and a credit amount colored by
 * sign. It builds on AbsRecyclerAdapter and reads that class's data list directly. Positions
 * inside the list get TYPE_FOOTER and a data row; a position past the end gets TYPE_HEADER and a
 * holder from createDefaultFooterViewHolder. getHeaderCount returns 0, so adapter positions equal
 * list indexes.
 */
package com.evvifen.student.personal.credit;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.List;

class CreditDetailAdapter extends AbsRecyclerAdapter<List<CreditDetailListBean>> {


    CreditDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 entries, positions 0 to 9 get TYPE_FOOTER, and position 10, if the item count
        // includes it, gets TYPE_HEADER. data must not be null here.
        return (position < (data).size()) ? TYPE_FOOTER : TYPE_HEADER;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of the other type get no binding.
        if (holder.getItemViewType() == TYPE_FOOTER) {
            ViewHolder viewHolder = (ViewHolder)holder;
            // The position is used directly as the list index, which holds only while
            // getHeaderCount returns 0.
            CreditDetailListBean transaction = data.get(position);
            viewHolder.bind(transaction);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Mirrors getItemViewType: TYPE_HEADER gets the default footer holder, and any other type
        // gets a data row.
        return viewType == TYPE_HEADER
                ? createDefaultFooterViewHolder(parent) :
                createDataViewHolder(parent);
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.credit_detail_item_layout, parent, false);
        return new CreditDetailAdapter.ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;


        public final TextView timeTv;
        public final TextView contentTv;
        public final TextView countTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            timeTv = (TextView) itemView.findViewById(R.id.feed_back_item_time_tv);
            contentTv = (TextView)itemView.findViewById(R.id.feed_back_item_content_tv);
            countTv = (TextView)itemView.findViewById(R.id.tv_credit_detail_count);
        }

        /**
         * A null bean is skipped, leaving the recycled row's old text and color.
         */
        public void bind(CreditDetailListBean  bean){
            if (bean == null){
                return;
            }
            try {
                timeTv.setText(bean.getLog_time());
                contentTv.setText(bean.getDetail());
                // credit is a string and is shown unchanged; it is parsed below only to pick the
                // color.
                countTv.setText(bean.getCredit());
                // Negative values get gray, zero and positive values orange: "-20" is gray and "5"
                // is orange. A null or non-integer value throws NumberFormatException, which the
                // catch logs. In that case the text is already set and the row keeps the color
                // from its previous binding.
                if (Integer.parseInt(bean.getCredit())<0){
                    countTv.setTextColor(Color.parseColor("#555555"));
                }else {
                    countTv.setTextColor(Color.parseColor("#FA6400"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }
}
