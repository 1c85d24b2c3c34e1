/*
 * Fills a RecyclerView list of training-camp courses, one row per CourseBean plus a trailing
 * footer row. Rows are bound in onBindViewHolder. It loads the cover and corner-marker images,
 * fills the text, and picks which price fields to show by the course type. It then shows or hides
 * view groups per type and rebuilds a flexbox of small tag views made by createTagView. Because
 * holders are recycled, each bind resets the visibility and tags it depends on. A click on a row
 * passes its bean to the listener set through setOnItemClickListener and also reports the click to
 * the analytics helper.
 */
package com.evvifen.student.course.course_list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.StringUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

//精品训练营
public class CourseTrainAdapter extends AbsRecyclerAdapter<ArrayList<CourseBean>> {

    /**
     * Context given to the constructor; used for image loading, inflation, string formats and
     * dimension lookups in every bind.
     */
    private final Context context3;
    /**
     * Stays null until setOnItemClickListener is called; clicks are checked against null, so rows
     * work without a listener.
     */
    private CourseTrainAdapter.OnItemClickListener onItemClickListener;

    public CourseTrainAdapter(Context context) {
        super(context);
        context3 = context;
    }

    /**
     * No header rows, so an adapter position is used directly as an index into data.
     */
    @Override

    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Positions below dataSize bind as course rows; every later position gets the footer type.
     */
    @Override
    public int getItemViewType(int position) {
        // For example, with dataSize 5, positions 0 to 4 are course rows and position 5 is the
        // footer.
        if (position < dataSize) {
            return TYPE_DATA;
        } else {
            return TYPE_FOOTER ;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Footer holders fall through and are not bound here.
        if (holder.getItemViewType() == TYPE_DATA) {//课程recyclerView
            final CourseViewHolder holder1 = (CourseViewHolder) holder;
            // The price fields are read up front because the switch below both displays them and
            // compares them.
            int course_type = data.get(position).getCourse_type();
            List<String> saleTag = data.get(position).getSaleTag();
            String price = data.get(position).getGoldCoin();
            String mPrice = data.get(position).getOldPrice();
            String xPrice = data.get(position).getPrice();
            String gPrice = data.get(position).getOriginal_price();
            int isVip = data.get(position).getIsVip();//isVip == 1 表示是vip课程，这个判断放到免费判断之前
            // If the cover image fails to load, the default lesson drawable is shown instead.
            Glide.with(context3)
                    .load(data.get(position).getImage_url())
                    .error(R.drawable.lesson_default1)
                    .into(holder1.ivIcon);//课程封面图
            if (!TextUtils.isEmpty(data.get(position).getImageMarker())) {//左上角 角标
                Glide.with(context3).load(data.get(position).getImageMarker()).into(holder1.ivLeftTag);
                holder1.ivLeftTag.setVisibility(View.VISIBLE);
            } else {
                // Hiding the marker is needed because a recycled holder may still show the
                // previous course's marker.
                holder1.ivLeftTag.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.get(position).getTag_img())) {//右上角 角标
                Glide.with(context3).load(data.get(position).getTag_img()).into(holder1.ivRightTag);
                holder1.ivRightTag.setVisibility(View.VISIBLE);
            } else {
                holder1.ivRightTag.setVisibility(View.GONE);
            }
            holder1.tvTitle.setText(data.get(position).getTitle());//课程标题
            holder1.tvName.setText(data.get(position).getReal_name());//老师名字
            // Type 2 rows count from getCourse_nums; every other type counts from getLesson_nums.
            if (data.get(position).getCourse_type() == 2) {
                holder1.tvLessonNum.setText(data.get(position).getCourse_nums() + "课时");//课时
            } else {
                holder1.tvLessonNum.setText(data.get(position).getLesson_nums() + "课时");//课时
            }
            holder1.tvCountLearn.setText(data.get(position).getStudy_nums() + "人学习");//学习人数
            holder1.tvScore.setText(data.get(position).getScore_new() + "分");//评分

            // Type 2 shows getPrice over getOriginal_price, and other types show getGoldCoin over
            // getOldPrice; the switch below decides which of the two views stay visible.
            holder1.tvDiscountPrice.setText(course_type != 2 ? price : xPrice);

            holder1.tvOriginalPrice.setText(course_type != 2 ? mPrice : gPrice);

            // Set on each bind so that every holder strikes through the original price, whichever
            // holder is reused.
            holder1.tvOriginalPrice.getPaint().setStrikeThruText(true);//加中间横线
            // The divider is hidden only under the last course row.
            holder1.line.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
            // Recycled holders keep the previous row's tags, so without clearing here the tags
            // would pile up across binds.
            holder1.flexboxTag.removeAllViews();//移除所有之前的标签

            Course.VipDiscountInfoEntity vipDiscountInfo = data.get(position).getVipDiscountInfo();//vip折扣信息
            // The VIP discount tag is added before any type-specific tags, so it always comes
            // first in the flexbox. It is added only when the rate is positive and formats to a
            // non-empty string.
            if (vipDiscountInfo != null && vipDiscountInfo.getCheap_rate() > 0) {
                String disStr = StringUtils.formatFloat(vipDiscountInfo.getCheap_rate());
                if (!TextUtils.isEmpty(disStr)) {
                    String format = String.format(context3.getString(R.string.str_vip_dis), disStr);
                    holder1.flexboxTag.addView(createTagView(1, format));
                }
            }

            switch (course_type) {
                case 4:
                    holder1.tvName.setVisibility(View.VISIBLE);//老师名字
                    holder1.tvLessonNum.setVisibility(View.VISIBLE);
                    holder1.ivDot2.setVisibility(View.VISIBLE);
                    holder1.tvScore.setVisibility(View.VISIBLE);
                    holder1.space.setVisibility(View.GONE);
                    holder1.tvVipFree.setVisibility(View.VISIBLE);
                    break;


                // Type 1 checks three cases in order: VIP course, paid course, then free course.
                case 1:
                    holder1.tvName.setVisibility(View.VISIBLE);//老师名字
                    holder1.tvLessonNum.setVisibility(View.GONE);
                    holder1.ivDot2.setVisibility(View.VISIBLE);
                    holder1.tvScore.setVisibility(View.VISIBLE);
                    holder1.space.setVisibility(View.GONE);
                    holder1.tvVipFree.setVisibility(View.GONE);
                    if (isVip == 1) {//vip课程
                        holder1.tvVipFree.setText(data.get(position).getVipStr());//vip   课程 标志
                        holder1.tvVipFree.setVisibility(View.VISIBLE);
                        holder1.tvDiscountPrice.setVisibility(View.GONE);
                        holder1.tvOriginalPrice.setVisibility(View.GONE);//让位置
                        holder1.layoutOne.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price)) {
                        // Equal strings mean no discount, so only the current price is shown. For
                        // example, price "9.9" with old price "19.9" shows both prices plus any
                        // sale tags.
                        if (price.equals(mPrice)) {//没有限时折扣
                            holder1.tvDiscountPrice.setVisibility(View.VISIBLE);
                            holder1.tvOriginalPrice.setVisibility(View.GONE);//让位置
                            holder1.layoutOne.setVisibility(View.VISIBLE);
                        } else {
                            holder1.tvDiscountPrice.setVisibility(View.VISIBLE);
                            holder1.tvOriginalPrice.setVisibility(View.VISIBLE);//原价
                            holder1.layoutOne.setVisibility(View.VISIBLE);
                            if (saleTag != null && !saleTag.isEmpty()) {
                                for (String sale : saleTag) {
                                    holder1.flexboxTag.addView(createTagView(3, sale));
                                }
                            }
                        }
                        holder1.tvVipFree.setVisibility(View.GONE);//vip  限免 课程 标志
                    } else {//免费课程
                        holder1.tvVipFree.setText("免费");//限免课程 免费
                        holder1.tvVipFree.setVisibility(View.VISIBLE);
                        holder1.tvDiscountPrice.setVisibility(View.GONE);
                        holder1.tvOriginalPrice.setVisibility(View.GONE);
                        holder1.layoutOne.setVisibility(View.VISIBLE);
                    }
                    break;
                // Type 2 always adds a savings tag built from getSave_price and shows both prices.
                case 2:
                    holder1.tvName.setVisibility(View.GONE);//老师名字
                    holder1.tvLessonNum.setVisibility(View.VISIBLE);
                    holder1.ivDot2.setVisibility(View.GONE);
                    holder1.tvScore.setVisibility(View.GONE);
                    holder1.space.setVisibility(View.GONE);

                    holder1.tvVipFree.setVisibility(View.GONE);
                    String offPrice = "立省" + data.get(position).getSave_price() + "元";
                    holder1.flexboxTag.addView(createTagView(3, offPrice));

                    holder1.tvDiscountPrice.setVisibility(View.VISIBLE);
                    holder1.tvOriginalPrice.setVisibility(View.VISIBLE);
                    holder1.layoutOne.setVisibility(View.VISIBLE);
                    break;

                // Type 3 hides the whole first row of layoutOne, so its prices and VIP label are
                // not shown.
                case 3:
                    holder1.tvName.setVisibility(View.VISIBLE);//老师名字
                    holder1.tvLessonNum.setVisibility(View.GONE);
                    holder1.ivDot2.setVisibility(View.GONE);
                    holder1.tvScore.setVisibility(View.GONE);
                    holder1.space.setVisibility(View.GONE);

                    holder1.tvVipFree.setVisibility(View.GONE);
                    holder1.layoutOne.setVisibility(View.GONE);
                    break;
            }

            // With tags, the row and the title wrap their content. Without tags, the row fills its
            // parent and the title gets height 0 with weight 1, so it takes up the space left
            // free.
            if (holder1.flexboxTag.getChildCount() > 0) {
                holder1.flexboxTag.setVisibility(View.VISIBLE);
                holder1.layoutItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder1.tvTitle.setLayoutParams(lp);
            } else {
                holder1.flexboxTag.setVisibility(View.GONE);
                holder1.layoutItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
                holder1.tvTitle.setLayoutParams(lp);
            }
            // The listener is replaced on every bind and reads the bean at the position given to
            // this bind. It calls the item listener first and then reports the click to the
            // analytics helper.
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(data.get(position));
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only data and footer types are built here; any other type goes to the base adapter.
        if (viewType == TYPE_DATA) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_FOOTER) {
            return createDefaultFooterViewHolder(parent);
        } else
            return super.onCreateViewHolder(parent, viewType);
    }


    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, so RecyclerView attaches the row itself while the
        // parent still provides layout params.
        return new CourseTrainAdapter.CourseViewHolder(LayoutInflater.from(context3).inflate(R.layout.item_course, parent, false));
    }


    /**
     * Holds the views of one course row; the generated binding fills these fields by id when the
     * holder is created.
     */
    static class CourseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_item)
        LinearLayout layoutItem;//最外层布局

        @BindView(R.id.layout_one)
        LinearLayout layoutOne;//第一行布局

        @BindView(R.id.course_item_sale_tag)
        FlexboxLayout flexboxTag;//标签布局

        @BindView(R.id.iv_icon)
        ImageView ivIcon;//icon

        @BindView(R.id.iv_left_tag)
        ImageView ivLeftTag;//左标签

        @BindView(R.id.iv_right_tag)
        ImageView ivRightTag;//右标签

        @BindView(R.id.tv_title)
        TextView tvTitle;//标题

        @BindView(R.id.tv_name)
        TextView tvName;//名字

        @BindView(R.id.tv_lesson_num)
        TextView tvLessonNum;//几课时

        @BindView(R.id.tv_count_learn)
        TextView tvCountLearn;//多少人学习过

        @BindView(R.id.tv_score)
        TextView tvScore;//评分

        @BindView(R.id.tv_discount_price)
        TextView tvDiscountPrice;//当前价格 打折/正常

        @BindView(R.id.tv_original_price)
        TextView tvOriginalPrice;//原价

        @BindView(R.id.tv_vip_free)
        TextView tvVipFree;//vip 限免

        @BindView(R.id.space)
        Space space;

        @BindView(R.id.iv_dot1)
        ImageView ivDot1;

        @BindView(R.id.iv_dot2)
        ImageView ivDot2;

        @BindView(R.id.line)
        View line;//分割线


        CourseViewHolder(View view) {
            super(view);
            // Binding once here means onBindViewHolder can use the fields directly on every
            // rebind.
            ButterKnife.bind(this, view);
        }
    }

    // type 1: vip折扣标签，type 2: 带秒杀图标的标签，其他: 普通标签
    private View createTagView(int type, String tag) {
        // Inflated with no parent, so FlexboxLayout params with top margin dip_4 and right margin
        // dip_5 are set by hand. Type 1 writes its text into a child TextView. Any other type
        // casts the layout root itself to TextView, and type 2 also puts the seckill icon at its
        // start.
        View view;
        if (type == 1) {
            view = LayoutInflater.from(context3).inflate(R.layout.layout_vip_dis_tag, null);
            TextView tvVipDis = (TextView) view.findViewById(R.id.tv_vip_dis);
            ViewGroup.MarginLayoutParams mlp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mlp.topMargin = context3.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            mlp.rightMargin = context3.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            view.setLayoutParams(mlp);
            tvVipDis.setText(tag);
        } else {
            view = LayoutInflater.from(context3).inflate(R.layout.selected_course_activity_tag, null);
            ViewGroup.MarginLayoutParams mlp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mlp.topMargin = context3.getResources().getDimensionPixelOffset(R.dimen.dip_4);
            mlp.rightMargin = context3.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            view.setLayoutParams(mlp);
            ((TextView) view).setText(tag);
            if (type == 2) {
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_seckill, 0, 0, 0);
            }
        }
        return view;
    }



    /**
     * Replaces any earlier listener; passing null stops item callbacks, while analytics tracking
     * still runs.
     */
    public void setOnItemClickListener(CourseTrainAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback for row clicks; it receives the CourseBean shown in the clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(CourseBean bean);
    }
}
