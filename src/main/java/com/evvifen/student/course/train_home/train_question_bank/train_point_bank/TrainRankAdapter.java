/*
 * Feeds a RecyclerView with a ranking screen. Position 0 is a summary header, up to five ranked
 * users follow, and a footer row is added only when more than five entries exist. getItemCount
 * caps the list and stores the shown count in displayCount, and getItemViewType reads that count
 * to place the footer, so a position's type depends on the last count computed. onCreateViewHolder
 * picks a layout for each view type, and onBindViewHolder fills it from the inherited data list,
 * headerData and myBean. Callers supply the header stats through setHeaderData, the viewer's own
 * rank through setMyBean and a footer tap handler through setListener.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_point_bank;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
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
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class TrainRankAdapter extends AbsRecyclerAdapter<ArrayList<RankData.DataBean.ListBean>> {

   /**
    * Must be set through setListener before the footer is tapped, because the footer's click
    * handler calls it directly.
    */
   private setOnclick listener;

   /**
    * These start as fresh instances so the header has objects to read before setHeaderData or
    * setMyBean is called.
    */
   private HeaderData headerData = new HeaderData();
   private RankData.DataBean.MyBean myBean = new RankData.DataBean.MyBean();



   /**
    * Number of ranked rows shown, from 0 to 5. getItemCount writes it and getItemViewType reads it
    * to find the footer position.
    */
   private int displayCount = 0;

   /**
    * View-type codes returned by getItemViewType and matched in onCreateViewHolder and
    * onBindViewHolder.
    */
   private static final int TYPE_HEADER3 = 1;
   private static final int TYPE_ITEM = 2;
   private static final int TYPE_FOOT = 3;


   public TrainRankAdapter(Context context) {
      super(context);
   }

   /**
    * One header row always takes position 0, so data row i sits at adapter position i + 1.
    */
   @Override
   protected int getHeaderCount() {
      return 1;
   }

   // 超过5条时显示底部条目
   private int getMoreCount() {
      return (getDataCount() > 5) ? 1 : 0;
   }

   /**
    * Shows at most five users, plus the header and, past five entries, the footer. With 8 entries
    * this gives 5 + 1 + 1 = 7 rows, with the footer at position 6; with 3 entries it gives 3 + 1 +
    * 0 = 4 rows and no footer. It also stores the shown count in displayCount.
    */
   @Override
   public int getItemCount() {
      int size;
      if (getDataCount() > 5) {
         size = 5;
         displayCount = size;
      } else {
         size = getDataCount();
         displayCount = size;
      }
      return size + getHeaderCount() + getMoreCount();
   }


   @Override
   public int getItemViewType(int position) {
      if (position == 0) {
         return TYPE_HEADER3;
      }
      // With fewer than six entries, displayCount + 1 equals getItemCount, a position that is
      // never bound, so no footer type is produced. For 3 entries the positions run 0 to 3 and 4
      // is never asked for.
      if (position == displayCount + 1) {
         return TYPE_FOOT;
      }
      return TYPE_ITEM;
   }



   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);

      int viewType = holder.getItemViewType();
      if (viewType == TYPE_ITEM) {
         myItemViewHolder holder1 = (myItemViewHolder) holder;
         // Adapter positions 1, 2 and 3 are ranks one to three, and each gets its own color for
         // the rank number and the name; other positions get no color call here.
         switch (position) {
            case 1:
               try {
                  holder1.rankNumText.setTextColor(context.getResources().getColor(R.color.color_fc8231));
                  holder1.nameText.setTextColor(context.getResources().getColor(R.color.color_fc8231));
               } catch (Exception e) {
                  e.printStackTrace();
               }

               break;
            case 2:
               try {
                  holder1.rankNumText.setTextColor(context.getResources().getColor(R.color.color_fbac30));
                  holder1.nameText.setTextColor(context.getResources().getColor(R.color.color_fbac30));
               } catch (Exception e) {
                  e.printStackTrace();
               }

               break;
            case 3:
               try {
                  holder1.rankNumText.setTextColor(context.getResources().getColor(R.color.color_56a9e9));
                  holder1.nameText.setTextColor(context.getResources().getColor(R.color.color_56a9e9));
               } catch (Exception e) {
                  e.printStackTrace();
               }
               break;
            default:
               break;
         }
         // Because the header takes position 0, the position is itself the displayed rank and
         // position - 1 indexes the data list. For position 3 the rank shows "3" and the user
         // comes from data.get(2).
         holder1.rankNumText.setText(position + "");
         holder1.nameText.setText(data.get(position - 1).getUser_name() + "");
         // The score is followed by 分, the points unit.
         holder1.pointText.setText(data.get(position - 1).getMax_score() + "分");


         // Glide loads the avatar URL, crops it to a circle and puts it in the row's image view.
         RequestBuilder<Drawable> builder = Glide.with(context).load(data.get(position - 1).getAvatar());
         RequestOptions options = new RequestOptions().dontAnimate().placeholder(R.drawable.ic_personal_default_72dp);
         builder.apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder1.headerImage);
      } else if (viewType == TYPE_HEADER3) {
         myHeaderViewHolder holder1 = (myHeaderViewHolder) holder;
         String brush_num = headerData.getBrush_num();
         String correct_rate = headerData.getCorrect_rate();
         String total_score = headerData.getTotal_score();
         String len_time = headerData.getLen_time();
         String question_num = headerData.getQuestion_num();
         // Without an answer_id the three result fields show "--". With one, an empty correct_rate
         // falls back to "0%", while len_time and total_score are shown as given.
         if (TextUtils.isEmpty(headerData.getAnswer_id())) {
            holder1.accuracyText.setText("--");
            holder1.finishTimeText.setText("--");
            holder1.highestPointText.setText("--");
         } else {
            if (!TextUtils.isEmpty(correct_rate)) {
               holder1.accuracyText.setText(correct_rate + "");
            } else {
               holder1.accuracyText.setText("0%");

            }
            holder1.finishTimeText.setText(len_time);
            holder1.highestPointText.setText(total_score);
         }
         // The question-total line is HTML built from the train_rank_gather format with
         // question_num and brush_num, and it is cleared when question_num is empty.
         if (!TextUtils.isEmpty(question_num)) {
            holder1.leftTotalText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.train_rank_gather), question_num, brush_num)));

         } else {
            holder1.leftTotalText.setText("");
         }
         String rank = myBean.getRank();
         String max_score = myBean.getMax_score();


         if (myBean != null) {
            // The markers 未上榜 (not ranked) and 无 (none) use their own format strings. Any other
            // non-null value goes into the normal rank or score format, and a null value leaves
            // the text view as it was.
            if ("未上榜".equals(rank)) {
               holder1.myRankText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.train_rank_no), "未上榜")));
            } else if (rank != null) {
               holder1.myRankText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.train_rank), rank)));
            }
            if ("无".equals(max_score)) {
               holder1.myPointText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.train_rank_point_no), "无")));
            } else if (max_score != null) {
               holder1.myPointText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.train_rank_point), max_score)));
            }
         }

      } else if (viewType == TYPE_FOOT) {
         myFootViewHolder holder1 = (myFootViewHolder) holder;
         // The click listener is attached again on every bind; after forwarding the tap it reports
         // the click to the Sensors Data tracker.
         holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

               listener.onFootClick();
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
         });
      }


   }




   /**
    * Header and footer get their own layouts; every other type goes through createDataViewHolder.
    */
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == TYPE_HEADER3) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.train_rank_heade, parent, false);
         return new myHeaderViewHolder(view);
      } else if (viewType == TYPE_FOOT) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.train_foot_item, parent, false);
         return new myFootViewHolder(view);
      } else {
         return createDataViewHolder(parent);
      }
   }

   @Override
   protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.train_rank_adapter, parent, false);
      return new myItemViewHolder(view);
   }


   public void setListener(setOnclick listener) {
      this.listener = listener;
   }

   /**
    * Replaces the header stats and redraws the whole list so the header shows them.
    */
   public void setHeaderData(HeaderData data) {
      this.headerData = data;
      notifyDataSetChanged();
   }

   /**
    * Does not trigger a redraw, so the new rank shows only at the next bind, such as the one
    * setHeaderData causes. When setting both, call this one first.
    */
   public void setMyBean(RankData.DataBean.MyBean myBean) {
      this.myBean = myBean;
   }

   /**
    * Looks up the rank number, avatar, name and score views of one ranked row once, when the row
    * view is created.
    */
   static class myItemViewHolder extends RecyclerView.ViewHolder {
      private TextView rankNumText;
      private ImageView headerImage;
      private TextView nameText;
      private TextView pointText;

      public myItemViewHolder(View view) {
         super(view);
         rankNumText = (TextView) view.findViewById(R.id.train_rank_num);
         headerImage = (ImageView) view.findViewById(R.id.train_rank_header);
         nameText = (TextView) view.findViewById(R.id.train_rank_name);
         pointText = (TextView) view.findViewById(R.id.train_rank_point);
      }
   }

   static class myHeaderViewHolder extends RecyclerView.ViewHolder {
      private TextView accuracyText;
      private TextView leftTotalText;
      private TextView finishTimeText;
      private TextView highestPointText;
      private TextView myRankText;
      private TextView myPointText;

      public myHeaderViewHolder(View view) {
         super(view);
         myRankText = (TextView) view.findViewById(R.id.train_my_rank);
         myPointText = (TextView) view.findViewById(R.id.train_my_point);
         leftTotalText = (TextView) view.findViewById(R.id.train_left_total);
         accuracyText = (TextView) view.findViewById(R.id.train_accuracy);
         finishTimeText = (TextView) view.findViewById(R.id.train_finish_time);
         highestPointText = (TextView) view.findViewById(R.id.train_highest_point);
      }
   }

   static class noDataViewHolder extends RecyclerView.ViewHolder {
      public noDataViewHolder(View itemView) {
         super(itemView);
      }
   }

   static class myFootViewHolder extends RecyclerView.ViewHolder {
      public myFootViewHolder(View itemView) {
         super(itemView);
      }
   }

   interface setOnclick {

      void onFootClick();
   }


}
