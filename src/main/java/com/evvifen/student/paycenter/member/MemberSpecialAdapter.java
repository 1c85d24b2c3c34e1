/*
 * Shows member-only course sections in a RecyclerView, one row per NewCourseBean, with the section
 * title and up to two course cards from the bean's list. onCreateViewHolder inflates
 * rv_item_member_special and the holder binds its views. onBindViewHolder fills the first card
 * from list item 0 and the second from item 1, formatting the price, the struck-through old price
 * and the VIP discount text. Taps on a card or on the more-courses link go to the
 * OnItemClickListener set by setItemClickListener and are then reported to the Sensors analytics
 * helper. Items after the second in a list are never shown.
 */
package com.evvifen.student.paycenter.member;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.R;
import com.evvifen.student.views.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MemberSpecialAdapter extends RecyclerView.Adapter<MemberSpecialAdapter.MemberCourseViewHolder> {
    /**
     * Section list, held by reference. It stays null unless a constructor that takes courses sets
     * it, and while null getItemCount reports zero rows.
     */
    private ArrayList<NewCourseBean> courses;

    private Context context;
    /**
     * Optional callback. Each click handler reads and null-checks it at click time, so setting it
     * after rows are bound still takes effect.
     */
    private   OnItemClickListener itemClickListener;
    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position in a null
        // list.
        return courses==null?0:courses.size();
    }

    //内部类构造键获取各个控件的id
    static class MemberCourseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_img)
        RoundedImageView ivImg;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_lecturer)
        TextView tvLecturer;
        @BindView(R.id.tv_price)
        TextView tvPrice;
        @BindView(R.id.tv_old_price)
        TextView tvOldPrice;
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_tag_des)
        TextView tvTagDes;
        @BindView(R.id.tv_people)
        TextView tvStudyNum;
        @BindView(R.id.iv_img1)
        RoundedImageView ivImg1;
        @BindView(R.id.tv_title1)
        TextView tvTitle1;
        @BindView(R.id.tv_lecturer1)
        TextView tvLecturer1;
        @BindView(R.id.tv_price1)
        TextView tvPrice1;
        @BindView(R.id.tv_old_price1)
        TextView tvOldPrice1;
        @BindView(R.id.tv_tag1)
        TextView tvTag1;
        @BindView(R.id.tv_tag_des1)
        TextView tvTagDes1;
        @BindView(R.id.tv_people1)
        TextView tvStudyNum1;
        @BindView(R.id.tv_course_title)
        TextView tvCourseTitle;
        @BindView(R.id.ll_item_content)
        LinearLayout llItemContent;
        @BindView(R.id.ll_item_content1)
        LinearLayout llItemContent1;
        @BindView(R.id.ll_item_content2)
        LinearLayout llItemContent2;
        @BindView(R.id.ll_discount_bottom1)
        LinearLayout llbottom1;
        @BindView(R.id.ll_discount_bottom2)
        LinearLayout llbottom2;
        @BindView(R.id.tv_more_course)
        TextView tvMoreCourse;


        MemberCourseViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public MemberSpecialAdapter(Context context) {
        this.context = context;
    }

    @Override
    @NonNull
    public MemberCourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Inflated with attachToRoot false because RecyclerView attaches the row itself; parent is
        // passed so the layout's root parameters are applied.
        view = LayoutInflater.from(context).inflate(R.layout.rv_item_member_special, parent, false);

        return new MemberCourseViewHolder(view);
    }

    //设置回调接口
    public interface OnItemClickListener {
        /**
         * Receives the single course card that was tapped.
         */
        void onCourseClick(NewCourseBean.CourseList course);

        /**
         * Receives the whole section bean, not one course, when its more-courses link is tapped.
         */
        void onMoreCourseClick(NewCourseBean course);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MemberSpecialAdapter(Context context, ArrayList<NewCourseBean> courses) {
        this.context = context;
        this.courses = courses;
    }

    public MemberSpecialAdapter(Context context, ArrayList<NewCourseBean> courses, boolean compactMode) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public void onBindViewHolder(@NonNull MemberCourseViewHolder holder, int position) {
        NewCourseBean course = courses.get(position);
        List<NewCourseBean.CourseList> list = course.getList();
        // A section with a null or empty course list hides its whole content block and returns
        // before any card, title or listener is bound.
        if (list == null || list.isEmpty()) {
            holder.llItemContent.setVisibility(View.GONE);
            return;
        }
        // Rows are recycled, so a block hidden by an earlier empty section must be made visible
        // again here.
        holder.llItemContent.setVisibility(View.VISIBLE);
        if (list.size() >= 1) {
            holder.llItemContent1.setVisibility(View.VISIBLE);
            NewCourseBean.CourseList course1=list.get(0);
            holder.tvCourseTitle.setText(course.getTitle());
            Glide.with(context).load(course1.getImage_url()).apply(new RequestOptions()
                    .dontAnimate()).into(holder.ivImg);
            holder.tvTitle.setText(course1.getTitle());
            holder.tvLecturer.setText(course1.getReal_name());
            // The old price is always drawn struck through. Only the exact string "0" hides it, so
            // a value such as "0.00" still shows as "¥0.00".
            holder.tvOldPrice.setText("¥"+course1.getOld_price());
            holder.tvOldPrice.getPaint().setStrikeThruText(true);
            if ("0".equals(course1.getOld_price())){
                holder.tvOldPrice.setVisibility(View.GONE);
            }else {
                holder.tvOldPrice.setVisibility(View.VISIBLE);
            }
            holder.tvStudyNum.setText(course1.getStudy_nums());
            NewCourseBean.CourseList.VipInfo vipInfo = course1.getVip_discount_info();
            // TextUtils.isEmpty already covers both null and the empty string. A non-empty
            // price_txt is shown as it is; otherwise the numeric price gets a ¥ prefix.
            if (!TextUtils.isEmpty(course1.getPrice_txt())&&!"".equals(course1.getPrice_txt())){
                holder.tvPrice.setText(course1.getPrice_txt());
            }else {
                holder.tvPrice.setText("¥"+course1.getPrice());
            }
            // No VIP info or a zero rate hides the discount row. The tag text is set in both
            // branches, so this card never keeps a recycled row's value.
            if (vipInfo==null||vipInfo.getCheap_rate()==0){
                holder.llbottom1.setVisibility(View.GONE);
                holder.tvTagDes.setText("0折");
            }else{
                holder.llbottom1.setVisibility(View.VISIBLE);
                // The rate times ten gives the figure shown before 折, printed as an integer when
                // its first decimal is zero. For example, 8.0 gives (int)80.0 % 10 = 0, so the
                // text is "8折", and 8.5 gives 85 % 10 = 5, so the text is "8.5折". Only the first
                // decimal is checked, and the int casts truncate.
                float discount=vipInfo.getCheap_rate()*10;
                //整数折扣不显示小数
                if ((int)(discount*10)%10==0){
                    holder.tvTagDes.setText((int)discount+"折");
                }else {
                    holder.tvTagDes.setText(discount+"折");
                }
            }
            holder.tvTag.setText("VIP");
            // The listener captures course1, so rebinding a recycled row replaces its old listener
            // with one tied to the new course.
            holder.llItemContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onCourseClick(course1);
                    }
                    // Analytics tracking runs after the callback, whether or not a listener is
                    // set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // INVISIBLE, not GONE, so the second card still takes up its space in the layout.
            if (list.size()==1){
                holder.llItemContent2.setVisibility(View.INVISIBLE);
            }
            // The more-courses link is bound only for a non-empty list, and it hands back the
            // whole section.
            holder.tvMoreCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onMoreCourseClick(course);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }
        if (list.size()>=2){
            // Re-shows a second card that a recycled one-course row left invisible.
            holder.llItemContent2.setVisibility(View.VISIBLE);
            // The same steps as the first card, but on the views ending in 1 and the llbottom2
            // row. Here a missing discount clears the tag text to empty.
            NewCourseBean.CourseList course1=list.get(1);

            Glide.with(context).load(course1.getImage_url()).apply(new RequestOptions()
                    .dontAnimate()).into(holder.ivImg1);
            holder.tvTitle1.setText(course1.getTitle());
            holder.tvLecturer1.setText(course1.getReal_name());
            holder.tvOldPrice1.setText("¥"+course1.getOld_price());
            holder.tvOldPrice1.getPaint().setStrikeThruText(true);
            if ("0".equals(course1.getOld_price())){
                holder.tvOldPrice1.setVisibility(View.GONE);
            }else {
                holder.tvOldPrice1.setVisibility(View.VISIBLE);
            }
            holder.tvStudyNum1.setText(course1.getStudy_nums());
            NewCourseBean.CourseList.VipInfo vipInfo = course1.getVip_discount_info();
            if (!TextUtils.isEmpty(course1.getPrice_txt())&&!"".equals(course1.getPrice_txt())){
                holder.tvPrice1.setText(course1.getPrice_txt());
            }else {
                holder.tvPrice1.setText("¥"+course1.getPrice());
            }
            if (vipInfo==null||vipInfo.getCheap_rate()==0){
                holder.llbottom2.setVisibility(View.GONE);
                holder.tvTagDes1.setText("");
            }else{
                holder.llbottom2.setVisibility(View.VISIBLE);
                float discount=vipInfo.getCheap_rate()*10;
                //整数折扣不显示小数
                if ((int)(discount*10)%10==0){
                    holder.tvTagDes1.setText((int)discount+"折");
                }else {
                    holder.tvTagDes1.setText(discount+"折");
                }
            }
            holder.tvTag1.setText("VIP");
            holder.llItemContent2.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onCourseClick(course1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }

    }
}
