/*
 * Adapter for the full ranking list. Position 0 is a header that shows first place from data entry
 * 0 together with the current user's avatar, name, rank and best score. Each later position is a
 * row for the data entry at the same index. Because entry 0 lives in the header, the row count
 * adds one header and drops one entry, so adapter positions and data indices line up. setMyRank
 * must be called before the header is bound, since header binding reads the stored entry.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_all_bank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.RankData;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;

public class TrainAllRankAdapter extends AbsRecyclerAdapter<ArrayList<RankData.DataBean.ListBean>> {

    /**
     * View type for position 0; onCreateViewHolder only tells this type apart from everything
     * else.
     */
    private static final int TYPE_HEADER2 = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * The current user's entry, stored by setMyRank and read only when the header is bound; it
     * stays null until set.
     */
    private RankData.DataBean.MyBean myRank;


    public TrainAllRankAdapter(Context context) {
        super(context);
    }
    /**
     * With a data count of 10, 1 + 10 - 1 gives 10 positions: the header, then rows 1 to 9 showing
     * entries 1 to 9.
     */
    @Override
    public int getItemCount() {
        // The first entry is shown inside the header instead of as its own row
        return getHeaderCount() + getDataCount() - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binds first, then the view type chooses which holder fields to fill.
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()){
            case TYPE_ITEM:
                TrainAllRankAdapter.myItemViewHolder itemViewHolder = (TrainAllRankAdapter.myItemViewHolder)holder;
                // The position is used directly as the data index; position 0 never reaches this
                // branch because getItemViewType gives it the header type.
                int rank = data.get(position).getRank();
                itemViewHolder.rankNumText.setText(String.valueOf(rank));
                itemViewHolder.nameText.setText(data.get(position).getUser_name()+"");
                // The best score gets the "分" unit suffix.
                itemViewHolder.pointText.setText(data.get(position).getMax_score()+"分");
                RequestBuilder<Drawable> load = Glide.with(context).load(data.get(position).getAvatar());
                RequestOptions placeholder = new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_personal_default_72dp);
                // Loads the avatar circle-cropped into the row's image view.
                load.apply(RequestOptions.bitmapTransform(new CircleCrop())).into(itemViewHolder.headerImage);
                // Every branch sets both colours, so a recycled row that last showed rank 2 or 3
                // falls back to the primary text colour for other ranks.
                if(rank == 2){
                    itemViewHolder.rankNumText.setTextColor(context.getResources().getColor(R.color.color_fbac30));
                    itemViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_fbac30));
                }else if(rank == 3){
                    itemViewHolder.rankNumText.setTextColor(context.getResources().getColor(R.color.color_56a9e9));
                    itemViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_56a9e9));
                }else {
                    itemViewHolder.rankNumText.setTextColor(context.getResources().getColor(R.color.primary_text));
                    itemViewHolder.nameText.setTextColor(context.getResources().getColor(R.color.primary_text));
                }

                break;
            case TYPE_HEADER2:
                myHeaderViewHolder headerViewHolder = (myHeaderViewHolder)holder;
                // The top part of the header shows entry 0, which getItemCount leaves out of the
                // rows.
                headerViewHolder.firstNameText.setText(data.get(0).getUser_name());
                headerViewHolder.topPointText.setText(data.get(0).getMax_score());
                RequestBuilder<Drawable> headerLoad = Glide.with(context).load(data.get(0).getAvatar());
                RequestOptions placeholder1 = new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_personal_default_72dp);
                headerLoad.apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headerViewHolder.oneImage);

                // Reads myRank, so setMyRank must already have run, as showRank does before
                // replacing the data.
                RequestBuilder<Drawable> myLoad = Glide.with(context).load(myRank.getAvatar());
                RequestOptions placeholder2 = new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_personal_default_72dp);
                myLoad.apply(RequestOptions.bitmapTransform(new CircleCrop())).into(headerViewHolder.headerImage);
                headerViewHolder.nameText.setText(myRank.getUser_name());
                String ownRank = myRank.getRank();
                headerViewHolder.myRankText.setText(ownRank);
                // A best score of "无" is shown as "--"; calling equals on the literal also
                // tolerates a null score.
                if ("无".equals(myRank.getMax_score())){
                    headerViewHolder.pointText.setText("--");
                }else {
                    headerViewHolder.pointText.setText(myRank.getMax_score() + "分");
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, which matches getHeaderCount returning 1.
        if (position == 0) return TYPE_HEADER2;
        else return TYPE_ITEM;
    }

    @Override
    protected int getHeaderCount() {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type but TYPE_HEADER2 gets an item row.
        if (viewType==TYPE_HEADER2){
            // Inflates the header layout that holds both first place and the user's own entry.
            return new TrainAllRankAdapter.myHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.train_rank_all_heade, parent,false));
        }else {
            return createDataViewHolder(parent);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // Inflates one ranking row without attaching it, because the RecyclerView attaches it
        // later.
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.train_rank_adapter, parent, false);
        return new TrainAllRankAdapter.myItemViewHolder(view);
    }


    /**
     * Stores the user's entry for the next header binding; it does not refresh the list itself.
     */
    public void setMyRank(RankData.DataBean.MyBean myRank){
        this.myRank = myRank;
    }

    /**
     * Caches the four views of a ranking row so binding skips repeated lookups.
     */
    static class myItemViewHolder extends RecyclerView.ViewHolder{
        private TextView rankNumText;
        private ImageView headerImage;
        private TextView nameText;
        private TextView pointText;

        public myItemViewHolder(View itemView) {
            super(itemView);
            rankNumText = (TextView) itemView.findViewById(R.id.train_rank_num);
            headerImage = (ImageView) itemView.findViewById(R.id.train_rank_header);
            nameText = (TextView) itemView.findViewById(R.id.train_rank_name);
            pointText = (TextView) itemView.findViewById(R.id.train_rank_point);
        }
    }

    /**
     * Header holder: the rank, avatar, name and point views are for the current user, and the
     * remaining three show first place.
     */
    static class myHeaderViewHolder extends RecyclerView.ViewHolder{
        private TextView myRankText;
        private ImageView headerImage;
        private TextView nameText;
        private TextView pointText;
        private ImageView oneImage;
        private TextView topPointText;
        private TextView firstNameText;

        public myHeaderViewHolder(View itemView) {
            super(itemView);
            myRankText = (TextView) itemView.findViewById(R.id.train_my_rank);
            headerImage = (ImageView) itemView.findViewById(R.id.train_rank_header);
            nameText = (TextView) itemView.findViewById(R.id.train_rank_name);
            pointText = (TextView) itemView.findViewById(R.id.train_rank_point);
            oneImage = (ImageView) itemView.findViewById(R.id.train_rank_one);
            topPointText = (TextView) itemView.findViewById(R.id.top_point);
            firstNameText = (TextView) itemView.findViewById(R.id.train_first_name);
        }
    }

}
