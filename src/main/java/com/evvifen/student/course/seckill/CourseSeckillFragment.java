/*
 * Shows a horizontal strip of flash-sale courses inside a host screen. A caller builds the
 * fragment through newInstance, which packs a title, a course list and a status into the
 * arguments. onCreate unpacks them, and onViewCreated hands the list and status to
 * SeckillFeatureAdapter. Each row is a CourseVerticalVH that fills a VCourseView. On click, a row
 * logs analytics, opens the flash-sale page for its course and asks the home screen to refresh
 * through EventBus.
 */
package com.evvifen.student.course.seckill;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.course.featured.Seckill;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickListener;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.event.RefreshHomeEvent;
import com.evvifen.student.views.VCourseView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class CourseSeckillFragment extends BaseFragment {
    private int status;
    private RecyclerView recyclerView;
    private String title;
    /**
     * Set from the arguments in onCreate and stays null if the fragment was created without
     * arguments. The adapter's getItemCount reads its size, so it must be set before the view is
     * created.
     */
    private ArrayList<Seckill.CourseList> courseItems;
    private SeckillFeatureAdapter adapter;

    /**
     * Arguments are saved when the fragment is re-created, so the list goes in as Serializable and
     * its elements must be Serializable too.
     */
    public static CourseSeckillFragment newInstance(String title, ArrayList<Seckill.CourseList> courseItems,int status) {
        Bundle args = new Bundle();

        CourseSeckillFragment fragment = new CourseSeckillFragment();
        args.putString("title",title);
        args.putSerializable("courseItems",courseItems);
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            // The unchecked cast mirrors the putSerializable call in newInstance. Both places must
            // use the same key string.
            courseItems = (ArrayList<Seckill.CourseList>)arguments.getSerializable("courseItems");
            status = arguments.getInt("status");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_seckill, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_course_seckill);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter keeps this same list reference, so it shows whatever courseItems held when
        // the view was created.
        adapter = new SeckillFeatureAdapter(getContext(),courseItems,status);
        recyclerView.setAdapter(adapter);
        // Adds a 10dp left inset only to the item at adapter position 0. The first card is spaced
        // from the screen edge, and later cards keep the spacing of their own layout.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // getChildAdapterPosition returns NO_POSITION (-1) for views being removed, so
                // those views get no inset.
                if(childAdapterPosition == 0)
                    outRect.left = DisplayUtil.dip2px(getContext(), 10.0F);
            }
        });
    }

    private void initViews(View rootView) {

    }

    public void setCourseItems(ArrayList<? extends ICourseItem> courseItems, int status) {
      
    }

    @Override
    protected void onSwipeRefresh() {

    }

    @Override
    protected void removeFooterView() {

    }

    @Override
    protected void showFooterView() {

    }

    /**
     * Builds one row per element of courseItems. Every row uses the vertical_course_item layout
     * and the same status value.
     */
    private static class SeckillFeatureAdapter extends RecyclerView.Adapter<CourseVerticalVH> {
        private Context context;
        private ArrayList<Seckill.CourseList> courseItems;
        private int status;

        public SeckillFeatureAdapter(Context context,ArrayList<Seckill.CourseList> courseItems, int status) {
            this.context=context;
            this.courseItems=courseItems;
            this.status = status;
        }

        @Override
        public int getItemCount() {
            return courseItems.size();
        }

        @Override
        public void onBindViewHolder(CourseVerticalVH holder, int position) {
            holder.bind(courseItems.get(position), status,position);
        }

        @Override
        public CourseVerticalVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.vertical_course_item, parent, false);
            CourseVerticalVH holder = new CourseVerticalVH(itemView);
            return holder;
        }
    }

    static class CourseVerticalVH extends RecyclerView.ViewHolder {

        /**
         * These fields are refreshed on every bind because a recycled holder is reused for other
         * list entries.
         */
        private int position;
        private String courseId;
        private String courseTitle;
        private final VCourseView courseView;

        CourseVerticalVH(View itemView) {
            super(itemView);
            courseView = (VCourseView)itemView.findViewById(R.id.sec_course_item);
        }

        void bind(Seckill.CourseList courseItem, int status,int position) {
            this.courseId = courseItem.getCourseId();
            this.courseTitle = courseItem.getTitle();
            this.position = position;

            courseView.setCourseImg(courseItem.getImgUrl());
            courseView.setCourseName(courseItem.getTitle());

            // One format string serves both prices, so the pay price and the old price are
            // rendered in the same pattern.
            String priceFormat = courseView.getResources().getString(R.string.course_cur_price_format_text);
            courseView.setCoursePrice(String.format(priceFormat, courseItem.getPayPrice()));
            courseView.setOldPrice(String.format(priceFormat,courseItem.getOldPrice()));

            courseView.setStatusColor(R.color.white);
            courseView.setStatusBg(R.drawable.seckill_item_btn_shape);
            courseView.setStatusText(R.string.seckill_now1);
            courseView.setGone(courseItem.getHasBuy());
            courseView.setPeopleText(courseItem.getHasBuy()+"人已抢");

            // A new listener is set on every bind. It reads courseId from the holder field and the
            // position passed to this call, so a click always reports the entry last bound.
            courseView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Without an id there is no page to open, so the click is ignored entirely,
                    // analytics included.
                    if (courseId == null) return;
                    MobclickAgent.onEvent(
                            itemView.getContext(),
                            StringUtils.joinChars(Constant.PVRefer.refer025, Constant.PVRefer.refer055));
                    IntentUtils.openReSeckill(courseView.getContext(),
                            courseId);
                    // Posted after the page is launched so that listeners on the home screen
                    // reload their data.
                    EventBus.getDefault().post(new RefreshHomeEvent());
                    // The slot label is 1-based: the card at position 0 is reported with suffix 1,
                    // and position 2 with suffix 3.
                    BuriedUtils.trackBannerClickWithImpressions(
                            "首页",
                            "APP首页",
                            "中部",
                            6,
                            "banner",
                            "天天秒杀",
                            2,
                            "课程位"+(position+1),
                            -1);
                }
            });

        }

    }

}
