/*
 * Feeds a full-screen list of short videos, one per page, to a RecyclerView and turns taps on each
 * row into SVListener callbacks. A full bind sets up the MyVideoPlayer, starting playback only for
 * the first row. It fills in the lecturer, the counters and the like and collect icons, and wires
 * click handlers that read the row's current bean from data at click time. Partial refreshes go
 * through notifyItemChanged with an SVSingleBean payload; the payload overload stores that bean
 * into data and updates the counter, follow, like, collect and linked-course views without
 * touching the player. The adapter also registers itself as each player's JzVideoListener and
 * forwards play, pause, back, error and seek events to the single listener from setListener,
 * dropping them while none is set.
 */
package com.evvifen.student.course.shortVideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.Utils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放短视频适配器
 * <p>
 * payload refresh全量刷新，区域刷新，单个刷新
 */
public class SVAdapter extends AbsRecyclerAdapter<ArrayList<SVSingleBean>> implements MyVideoPlayer.JzVideoListener {

    /**
     * Receives every forwarded player event and row action. Each call site checks it for null, so
     * events that arrive before setListener are dropped.
     */
    private SVListener listener;
    /**
     * Last progress value, rate and touch flag that the player reported through onTouchProgress.
     */
    private int progress;
    private float ratio;
    private boolean touching;
    /**
     * After setData this holds the same list reference as data.
     */
    private ArrayList<SVSingleBean> svList;

    /**
     * Package-private, so only classes in this package create the adapter. The inherited context
     * is used for inflation, Glide, toasts and starting screens.
     */
    SVAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < data.size()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, this does the full bind. A payload comes from refreshItemPayload and
        // updates only the state views.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The cast holds because refreshItemPayload sends payloads only to indexes inside
            // data, and those are video rows.
            NormalViewHolder myholder = (NormalViewHolder) holder;
            // Only the first payload is read, so when RecyclerView merges several pending payloads
            // into one bind, the rest are ignored.
            SVSingleBean obj = (SVSingleBean) payloads.get(0);
            // Storing the bean keeps the click handlers, which read data at click time, in step
            // with what is shown. A null bean is stored too but changes no view.
            data.set(position, obj);
            if (obj != null) {
                SVSingleBean.Lec_info lec_info = obj.getLec_info();
                if (lec_info != null) {
                    // Uses the same follow rendering as the full bind: 1 means followed, which
                    // hides the tag icon and uses the alternate background; any other value shows
                    // the follow prompt.
                    int is_follow = lec_info.getIs_follow();
                    if (is_follow == 1) {
                        myholder.tvFollow.setText("已关注");
                        myholder.ivFollowTag.setVisibility(View.GONE);
                        myholder.ll_follow.setBackgroundResource(R.drawable.sv_follow_drawable3);
                    } else {
                        myholder.tvFollow.setText("关注");
                        myholder.ivFollowTag.setVisibility(View.VISIBLE);
                        myholder.ll_follow.setBackgroundResource(R.drawable.sv_follow_drawable);
                    }
                }
                int likeCount = obj.getLike_count();
                // A zero count shows a call-to-action label instead of the number. For example, 0
                // likes shows the first-like prompt, while 12 shows "12".
                if (likeCount == 0) {
                    myholder.tvStarCount.setText("抢首赞");
                } else {
                    myholder.tvStarCount.setText(String.valueOf(likeCount));
                }
                int commentCount = obj.getComment_count();
                if (commentCount == 0) {
                    myholder.tvCommentTime.setText("抢沙发");
                } else {
                    myholder.tvCommentTime.setText(String.valueOf(commentCount));
                }
                int collectCount = obj.getCollect_count();
                if (collectCount == 0) {
                    myholder.tvCollectTime.setText("收藏");
                } else {
                    myholder.tvCollectTime.setText(String.valueOf(collectCount));
                }
                if (obj.getIsLike() == 1) {
                    myholder.ivStar.setImageResource(R.drawable.sv_stared);
                } else {
                    myholder.ivStar.setImageResource(R.drawable.sv_star);
                }
                if (obj.getCollect()) {
                    myholder.ivCollect.setImageResource(R.drawable.sv_collected);
                } else {
                    myholder.ivCollect.setImageResource(R.drawable.sv_collect);
                }
                SVSingleBean.Link_course link_course = obj.getLink_course();

                // A missing linked course hides the course bar. An empty title leaves the label's
                // text as it was.
                if (link_course != null) {
                    if (!TextUtils.isEmpty(link_course.getTitle())) {
                        myholder.tvLinkCourse.setText(link_course.getTitle());

                    }
                    myholder.ll_course.setVisibility(View.VISIBLE);
                } else {
                    myholder.ll_course.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEADER positions, which lie past the data, get the base class's default footer
        // holder; every other type gets a video row.
        if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(parent);
        }
        return createDataViewHolder(parent);
    }

    @Override
    public void onPauseState() {
        // This and the other player callbacks pass the event on only when a listener is set.
        if (listener != null) {
            listener.onPauseState();
        }
    }

    @Override
    public void onPlayState() {
        if (listener != null) {
            listener.onPlayState();
        }
    }

    /**
     * Stores the caller's list itself, so later data.set calls change the caller's list too, then
     * rebinds every row.
     */
    public void setData(ArrayList<SVSingleBean> svList) {
        this.svList = svList;
        this.data = svList;
        notifyDataSetChanged();
    }

    @Override
    public void onBackClick() {
        if (listener != null) {
            listener.onBackClick();
        }
    }

    @Override
    public void onError() {
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView adds the row itself while the parent still
        // supplies the layout params.
        View root = LayoutInflater.from(context).inflate(R.layout.item_sv, parent, false);
        return new NormalViewHolder(root);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    /**
     * Copies list entries start to end-1 into data, but only those below the current size, then
     * notifies the clamped range. For example, with size 10, start 8 and end 12, items 8 and 9 are
     * replaced and 2 items from 8 are notified. list must hold at least end items; any exception
     * is printed and skips the notify.
     */
    public void refreshRange(ArrayList<SVSingleBean> list, int start, int end) {
        try {
            int currentLength = data.size();
            for (int i = start; i < end; i++) {
                SVSingleBean singleBean = list.get(i);
                if (i < currentLength) {
                    data.set(i, singleBean);
                }
            }
            // Clamps the notified count to rows that exist.
            if (end > currentLength) {
                notifyItemRangeChanged(start, currentLength - start);
            } else {
                notifyItemRangeChanged(start, end - start);
            }
            System.out.println("SHORTVIDEO--------refreshSomeData-" + start + ":" + end);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 单个刷新（payload）
    public void refreshItemPayload(int index, SVSingleBean singleBean) {
        try {
            // Indexes at or past the end are ignored. Otherwise the bean travels as the payload,
            // and the payload overload of onBindViewHolder stores it into data, not this method.
            if (data.size() <= index) {
                return;
            }
            notifyItemChanged(index, singleBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the bean and rebinds the whole row, which runs setUp on the player again, unlike
     * refreshItemPayload. index must be within data or set throws.
     */
    public void updateItem(int index, SVSingleBean singleBean) {
        data.set(index, singleBean);
        notifyItemChanged(index);
        System.out.println("SHORTVIDEO--------refreshSingleData-" + index);
    }

    /**
     * Writes the same bean into positions 0 through 7, so data must hold at least 8 items; index
     * is only logged. Every row is then rebound.
     */
    public void updateAll(int index, SVSingleBean singleBean) {
        data.set(0, singleBean);
        data.set(1, singleBean);
        data.set(2, singleBean);
        data.set(3, singleBean);
        data.set(4, singleBean);
        data.set(5, singleBean);
        data.set(6, singleBean);
        data.set(7, singleBean);
        System.out.println("SHORTVIDEO--------refreshSingleData-" + index);
        notifyDataSetChanged();
    }


    /**
     * Callbacks for player events and row actions. Position arguments are adapter positions, which
     * equal data indexes since there are no headers. Follow, like and collect receive the state
     * from before the tap, so the receiver can toggle it.
     */
    public interface SVListener {

        void onPauseState();

        void onPlayState();

        void onBackClick();

        void onFullScreenBack();

        void onError();

        void onCommentCountClick(String lessonId, String commentCount, String videoId);

        void onUnfollow(int position, String userId);

        void onLike(int position, String sv_id, int like);

        void onCollect(int position, String sv_id, boolean collect);

        void onSeek(long position);

        void onCommentInputClick(TextView content, String sv_id);

        void onFollow(int position, String userId, String sv_id);
    }

    /**
     * Replaces any earlier listener; passing null silences every callback.
     */
    public void setListener(SVListener listener) {
        this.listener = listener;
    }


    @Override
    public void onSeek(long position) {
        if (listener != null) {
            listener.onSeek(position);
        }
    }

    @Override
    public void onTouchProgress(boolean isTouch, int progress, float rate) {
        this.touching = isTouch;
        this.progress = progress;
        this.ratio = rate;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only video rows are bound here; the footer row needs no data.
        if (holder.getItemViewType() == TYPE_FOOTER) {
            NormalViewHolder myholder = (NormalViewHolder) holder;
            // Each row fills the list, so only one video shows at a time.
            final int layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            myholder.itemView.getLayoutParams().height = layoutHeight;
            // The handlers below call data.get(position) again at click time, so they see beans
            // that later payload refreshes stored.
            final SVSingleBean singleBean =  data.get(position);
            String mp4 = singleBean.getVideo_mp4();
            if (!TextUtils.isEmpty(mp4)) {
                myholder.mp_video.setUp(mp4, singleBean.getTitle(), 0);
                // Only the first row starts playing on bind; the other rows are set up and left
                // idle.
                if (position == 0) {
                    myholder.mp_video.startVideo();
                }
            } else {
                // An empty mp4 still gets a fixed source string, so the player is configured with
                // this bean's title.
                myholder.mp_video.setUp("https://v9.media.example", singleBean.getTitle(), 0);
            }
            // Each bind points the player's events back at this adapter, which passes them to
            // listener.
            myholder.mp_video.setJzVideoListener(this);
            SVSingleBean.Link_course link_course = singleBean.getLink_course();

            if (link_course != null) {
                if (!TextUtils.isEmpty(link_course.getTitle())) {
                    myholder.tvLinkCourse.setText(link_course.getTitle());
                }
                myholder.ll_course.setVisibility(View.VISIBLE);
            } else {
                myholder.ll_course.setVisibility(View.GONE);
            }

            SVSingleBean.Lec_info lec_info = singleBean.getLec_info();
            if (lec_info != null) {
                String avatar = lec_info.getAvatar();
                // An empty avatar or name leaves the previous image or text in place.
                if (!TextUtils.isEmpty(avatar)) {
                    Glide.with(context)
                            .load(avatar)
                            .into(myholder.ivLecturePortrait);
                }
                String lec_name = lec_info.getLec_name();
                if (!TextUtils.isEmpty(lec_name)) {
                    myholder.tvLectureName.setText(lec_name);
                }
                int is_follow = lec_info.getIs_follow();
                if (is_follow == 1) {
                    myholder.tvFollow.setText("已关注");
                    myholder.ivFollowTag.setVisibility(View.GONE);
                    myholder.ll_follow.setBackgroundResource(R.drawable.sv_follow_drawable3);
                } else {
                    myholder.tvFollow.setText("关注");
                    myholder.ivFollowTag.setVisibility(View.VISIBLE);
                    myholder.ll_follow.setBackgroundResource(R.drawable.sv_follow_drawable);
                }
            }
            String title = singleBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                myholder.tvContent.setText(title);
            }

            // Follows the same zero-label rules as the payload bind above.
            int likeCount = singleBean.getLike_count();
            if (likeCount == 0) {
                myholder.tvStarCount.setText("抢首赞");
            } else {
                myholder.tvStarCount.setText(String.valueOf(likeCount));
            }
            int commentCount = singleBean.getComment_count();
            if (commentCount == 0) {
                myholder.tvCommentTime.setText("抢沙发");
            } else {
                myholder.tvCommentTime.setText(String.valueOf(commentCount));
            }
            int collectCount = singleBean.getCollect_count();
            if (collectCount == 0) {
                myholder.tvCollectTime.setText("收藏");
            } else {
                myholder.tvCollectTime.setText(String.valueOf(collectCount));
            }
            if (singleBean.getIsLike() == 1) {
                myholder.ivStar.setImageResource(R.drawable.sv_stared);
            } else {
                myholder.ivStar.setImageResource(R.drawable.sv_star);
            }
            if (singleBean.getCollect()) {
                myholder.ivCollect.setImageResource(R.drawable.sv_collected);
            } else {
                myholder.ivCollect.setImageResource(R.drawable.sv_collect);
            }
            // These are captured at bind time, so unlike the bean lookups inside the handlers they
            // keep the values from this bind.
            final String userId = singleBean.getUser_id();
            final String lessonId = singleBean.getLesson_id();
            final String sv_id = singleBean.getId();
            myholder.ll_course.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    System.out.println("SHORTVIDEO---------ll_course");
                    // Reads the course at click time, so a payload refresh that changed the linked
                    // course takes effect. An empty id shows a toast and opens nothing.
                    SVSingleBean.Link_course link_course = data.get(position).getLink_course();
                    String course_id = "";
                    if (link_course != null) {
                        course_id = link_course.getCourse_id();
                    }
                    if (TextUtils.isEmpty(course_id)) {
                        CtoApplication.getInstance().showCenterToast("无效的课程id");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    Intent intent = new Intent(context, CoursePlayActivity.class);
                    intent.putExtra("course_id", course_id);
                    intent.putExtra("orig_type", "3");
                    intent.putExtra("formSv", true);
                    IntentUtils.startCourseDetailTrackedIntent(context, intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            myholder.ll_teacher.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    System.out.println("SHORTVIDEO---------ll_teacher");
                    // userId must be numeric here, because parseInt throws NumberFormatException
                    // otherwise.
                    if (TextUtils.isEmpty(userId)) {
                        CtoApplication.getInstance().showCenterToast("无效的讲师id");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    IntentUtils.openLecturerDetail(context, Integer.parseInt(userId), true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            myholder.ll_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Fast repeated taps are ignored but still reported to SensorsData before
                    // returning, as on every exit path of every handler here.
                    if (NoDoubleClickUtils.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    System.out.println("SHORTVIDEO---------ll_follow");
                    // Logged-out users are sent to login with request code 1, and the cast
                    // requires context to be an Activity.
                    if (Constant.isLogin()) {
                        if (listener != null) {
                            SVSingleBean singleBean = data.get(position);
                            String sv_id = singleBean.getId();
                            SVSingleBean.Lec_info lec_info = singleBean.getLec_info();
                            if (lec_info != null) {
                                int is_follow = lec_info.getIs_follow();
                                // 1 means already followed, so the tap unfollows; any other value
                                // follows. With no lecturer info, the tap does nothing.
                                if (is_follow == 1) {
                                    listener.onUnfollow(position, userId);
                                } else {
                                    listener.onFollow(position, userId, sv_id);
                                }
                            }
                        }
                    } else {
                        // 登录
                        IntentUtils.openLoginOrOneKey((Activity) context, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            myholder.comment_input.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    System.out.println("SHORTVIDEO---------comment_input");
                    if (Constant.isLogin()) {
                        if (listener != null) {
                            // Passes the input view so the listener can work with it, along with
                            // the lesson id captured at bind time as the id argument.
                            listener.onCommentInputClick(myholder.comment_input, lessonId);
                        }
                    } else {
                        // 登录
                        IntentUtils.openLoginOrOneKey((Activity) context, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            myholder.ll_star.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (NoDoubleClickUtils.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    System.out.println("SHORTVIDEO---------ll_star");
                    if (Constant.isLogin()) {
                        if (listener != null) {
                            SVSingleBean singleBean = data.get(position);
                            // Sends the like flag from before the tap, together with the lesson
                            // id.
                            int like = singleBean.getIsLike();
                            listener.onLike(position, lessonId, like);
                        }
                    } else {
                        // 登录
                        IntentUtils.openLoginOrOneKey((Activity) context, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            try {
                // When comments are off, the input becomes INVISIBLE and keeps its space, while
                // the comment button becomes GONE and collapses.
                myholder.comment_input.setVisibility(Constant.showSVComment ? View.VISIBLE : View.INVISIBLE);
                myholder.ll_comment.setVisibility(Constant.showSVComment ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            myholder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (NoDoubleClickUtils.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    System.out.println("SHORTVIDEO---------ll_comment");
                    if (Constant.isLogin()) {
                        if (listener != null) {
                            SVSingleBean singleBean = data.get(position);
                            int commentCount = singleBean.getComment_count();
                            // With no comments yet, the tap opens the input instead of the comment
                            // list.
                            if (commentCount == 0) {
                                listener.onCommentInputClick(myholder.comment_input, lessonId);
                            } else {
                                listener.onCommentCountClick(lessonId,
                                        String.valueOf(commentCount), sv_id);
                            }
                        }
                    } else {
                        // 登录
                        IntentUtils.openLoginOrOneKey((Activity) context, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            myholder.ll_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (NoDoubleClickUtils.isFastDoubleClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    System.out.println("SHORTVIDEO---------ll_collect");
                    if (Constant.isLogin()) {
                        if (listener != null) {
                            SVSingleBean singleBean = data.get(position);
                            boolean collect = singleBean.getCollect();
                            // Like the star handler, this sends the collect flag from before the
                            // tap, with the lesson id.
                            listener.onCollect(position, lessonId, collect);
                        }
                    } else {
                        // 登录
                        IntentUtils.openLoginOrOneKey((Activity) context, 1);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            myholder.iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    System.out.println("SHORTVIDEO---------iv_back");
                    if (listener != null) {
                        // This back button reports onFullScreenBack, which is separate from the
                        // player's own back event that onBackClick passes on.
                        listener.onFullScreenBack();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            try {
                // When the full-screen flag is set, the back button gets a 25 dp top margin and
                // the player's bottom margin is removed. Both casts assume RelativeLayout parents,
                // and any failure is only printed.
                if (Constant.mSvFullTag) {
                    RelativeLayout.LayoutParams newLp = (RelativeLayout.LayoutParams) myholder.iv_back.getLayoutParams();
                    newLp.topMargin = Utils.dp2px(context, 25.0F);
                    ((RelativeLayout.LayoutParams) myholder.mp_video.getLayoutParams()).bottomMargin = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Row holder whose constructor fills the annotated fields through ButterKnife.bind, which uses
     * SVAdapter$NormalViewHolder_ViewBinding. The fields are package-private so that class can
     * assign them.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mp_video)
        MyVideoPlayer mp_video;
        @BindView(R.id.ll_course)
        LinearLayout ll_course;
        @BindView(R.id.ll_teacher)
        LinearLayout ll_teacher;
        @BindView(R.id.ll_follow)
        LinearLayout ll_follow;
        @BindView(R.id.comment_input)
        TextView comment_input;
        @BindView(R.id.ll_star)
        LinearLayout ll_star;
        @BindView(R.id.ll_comment)
        LinearLayout ll_comment;
        @BindView(R.id.ll_collect)
        LinearLayout ll_collect;
        @BindView(R.id.iv_back)
        ImageView iv_back;
        @BindView(R.id.tv_link_course)
        TextView tvLinkCourse;
        @BindView(R.id.iv_lecturer_header)
        ImageView ivLecturePortrait;
        @BindView(R.id.tv_lecture_name)
        TextView tvLectureName;
        @BindView(R.id.tv_follow)
        TextView tvFollow;
        @BindView(R.id.iv_follow_tag)
        ImageView ivFollowTag;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_star_count)
        TextView tvStarCount;
        @BindView(R.id.tv_comment_count)
        TextView tvCommentTime;
        @BindView(R.id.tv_collect_count)
        TextView tvCollectTime;
        @BindView(R.id.iv_star)
        ImageView ivStar;
        @BindView(R.id.iv_collect)
        ImageView ivCollect;


        public NormalViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
