/*
 * Shows a lecturer's profile page: header stats, an expandable description, an optional vote
 * banner, a follow button, a coupon link, a share action and a row of tabbed content pages.
 * onCreate reads the teacher id from the launching Intent, sets up the toolbar and views, then
 * asks a LecturerDetailPresenter for vote info and category data. The presenter answers through
 * the LecturerContract.DetailView methods below. showCateDetail fills the header and keeps the
 * LecturerCate that the share and coupon clicks later read, and showCate builds one page per
 * recognised category. Follow, unfollow and vote results arrive through showVideoCount,
 * showCourseCount and clearDetail, which show a toast and update the follow state or vote count.
 */
package com.evvifen.student.lecturer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.ActivityZoneFragment;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.search.SearchResultListFragment;
import com.evvifen.student.course.shortVideo.SVListBean;
import com.evvifen.student.foundation.FragmentNofixVpAdapter;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.NoDoubleClickUtils;
import com.evvifen.student.utils.ui.ShareTool;
import com.evvifen.student.views.CircleImageView;
import com.evvifen.student.views.NoSlidingViewPager;
import com.evvifen.student.views.dialog.CouponDialog;
import com.evvifen.student.views.text.ExpandableTextView;
import com.google.android.material.tabs.TabLayout;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the back, coupon and share views and as the presenter's
 * DetailView.
 */
public class RevisionLecturerDetailActivity extends BaseCompatActivity
        implements View.OnClickListener, LecturerContract.DetailView<ArrayList<Course>> {

    /**
     * Intent extra key for the lecturer id; onCreate reads it into teacherId, which every
     * presenter request and tab fragment here receives.
     */
    public static final String TEACHER_ID_KEY = "teacherId";
    private static final int MODE_FOUR = 4;
    private static final int MODE_THREE = 3;
    private static final int MODE_TWO = 2;
    private static final int MODE_FIVE = 5;
    /**
     * Value of followState that means followed; any other value, including the default 0, is shown
     * and handled as not followed.
     */
    private static final int FOLLOWED_STATE = 1;
    private CircleImageView headerImage;
    private TextView nameText;
    private TextView courseCountText;
    private TextView courseCountTagText;
    private TextView studentCountText;
    private TextView studentCountTagText;
    private TextView levelText;
    private TextView rateText;
    private TextView rateTagText;
    private TextView collectCouponText;
    private TabLayout tabLayout;
    private NoSlidingViewPager viewPager;
    private FragmentNofixVpAdapter pagerAdapter;

    private ExpandableTextView descTextView;
    private String teacherId;
    /**
     * Built with this activity as its view during construction, so it exists before onCreate runs.
     */
    private final LecturerContract.DetailPresenter presenter = new LecturerDetailPresenter(this);
    /**
     * Last lecturer data from showCateDetail; it stays null until that callback arrives, which is
     * why the coupon and share clicks check it.
     */
    private LecturerCate lecturerCate;
    private TextView toolbarTitleText;
    private LecturerFragment lecturerFragment;
    /**
     * Vote count as the string from the server, stored by bindVoteInfo and incremented by
     * clearDetail after a vote.
     */
    private String voteNums;
    private TextView voteDescText;
    private TextView voteNumberText;
    private TextView voteButton;
    private LinearLayout lectureVoteLayout;

    private LinearLayout followLayout;
    private TextView followText;
    private ImageView followIcon;
    /**
     * Starts at 0 and changes only inside updateFollowState, so the button reads as not followed
     * until a follow result arrives.
     */
    private int followState;

    /**
     * Looks up every view the callbacks later write to and creates the pager adapter, so it must
     * run after setContentView and before any presenter result reaches showCate or showCateDetail.
     */
    private void initView() {
        headerImage = (CircleImageView) findViewById(R.id.iv_lecturer_header);
        nameText = (TextView) findViewById(R.id.tv_lecturer_name);
        courseCountText = (TextView) findViewById(R.id.tv_lecturer_course_count);
        courseCountTagText = (TextView) findViewById(R.id.tv_lecturer_course_count_tag);
        studentCountText = (TextView) findViewById(R.id.tv_lecturer_student_count);
        studentCountTagText = (TextView) findViewById(R.id.tv_lecturer_student_count_tag);
        levelText = (TextView) findViewById(R.id.tv_lecturer_level);
        rateText = (TextView) findViewById(R.id.tv_lecturer_rate);
        rateTagText = (TextView) findViewById(R.id.tv_lecturer_rate_tag);
        descTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        collectCouponText = (TextView) findViewById(R.id.tv_collect_coupon);
        voteDescText = (TextView) findViewById(R.id.tv_vote_desc);
        voteNumberText = (TextView) findViewById(R.id.tv_vote_number);
        voteButton = (TextView) findViewById(R.id.tv_vote_vote);
        lectureVoteLayout = (LinearLayout) findViewById(R.id.ll_lecture_vote);

        //关注或者取消关注
        followLayout = (LinearLayout) findViewById(R.id.ll_follow);
        followText = (TextView) findViewById(R.id.tv_follow);
        followIcon = (ImageView) findViewById(R.id.iv_follow_tag);
        viewPager = (NoSlidingViewPager) findViewById(R.id.view_pager);
        descTextView.setOnClickListener(this);
        collectCouponText.setOnClickListener(this);

        // Created empty here; showCate adds one fragment per category and only then attaches it to
        // viewPager.
        pagerAdapter = new FragmentNofixVpAdapter(getSupportFragmentManager());
        followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("DEMO---------ll_follow");
                // Logged-out users are sent to login with request code 1 instead of calling the
                // presenter.
                if (Constant.isLogin()) {
                    //已登录
                    if (followState == FOLLOWED_STATE) {
                        //已关注，再次点击变成取消关注
                        presenter.loadCourseList(0, teacherId);
                    } else {
                        presenter.loadCateList(0, teacherId);
                    }
                } else {
                    //未登录
                    IntentUtils.openLoginOrOneKey(RevisionLecturerDetailActivity.this, 1);
                }
            }
        });
    }

    /**
     * Inflates tab_item with its title set; updateTabStyle later finds tv_title and view_tab
     * inside it. No parent is given, so the root's layout attributes are dropped and TabLayout
     * sizes the view itself.
     */
    private View createTabView(String text) {
        View tabItem = LayoutInflater.from(this).inflate(R.layout.tab_item,
                null,
                false);
        TextView textView = (TextView) tabItem.findViewById(R.id.tv_title);
        textView.setText(text);
        return tabItem;
    }


    /**
     * Sends the two opening requests for this teacherId; the page stays empty until the presenter
     * answers through showCateDetail and showCate.
     */
    private void loadLecturerData() {
        presenter.loadVoteInfo(teacherId, "1");
        presenter.loadCate(teacherId);
    }

    /**
     * Fills the header; bindCreatorStats may overwrite three of these counts afterwards, so this
     * must run first.
     */
    private void bindLecturerInfo(LecturerCate lecturer) {
        // The avatar is loaded at 120x120 with a default head placeholder only when a URL exists;
        // otherwise the layout's image stays.
        if (!TextUtils.isEmpty(lecturer.getLecUrl())) {
            Glide.with(this).load(lecturer.getLecUrl())
                    .apply(new RequestOptions().fitCenter().override(120, 120)
                            .placeholder(R.drawable.icon_default_head).dontAnimate())
                    .into(headerImage);
        }

        nameText.setText(lecturer.getLecName());
        // An empty course count shows 0; a value such as "07" is parsed and shown as 7.
        int courseCount = 0;
        if (!TextUtils.isEmpty(lecturer.getCourseNum())) {
            courseCount = Integer.parseInt(lecturer.getCourseNum());
        }
        courseCountText.setText(String.valueOf(courseCount));

        // An empty student count leaves the existing text in place.
        if (!TextUtils.isEmpty(lecturer.getStudentNum())) {
            studentCountText.setText(lecturer.getStudentNum());
        }
        if (!TextUtils.isEmpty(lecturer.getHonor())) {
            levelText.setText(lecturer.getHonor());
            levelText.setVisibility(View.VISIBLE);
        } else {
            levelText.setVisibility(View.GONE);
        }
        // Appends a percent sign, e.g. a rate of 98 shows as "98%".
        rateText.setText(lecturer.getGoodRate() + "%");
        descTextView.setContent(lecturer.getDesc(), new SparseBooleanArray(), 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Passes every result on to the Umeng share SDK; any exception it throws is printed
            // and ignored.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back arrow, the coupon link and the toolbar image that onResumeHook turned
        // into a share button.
        switch (v.getId()) {
            case R.id.toolbar_back_img:
                finish();
                break;
            case R.id.tv_collect_coupon:
                if (NoDoubleClickUtils.isFastClick()) {
                    return;
                }
                // Falls back to lecturer id 0 when the detail has not arrived yet; the dialog
                // opens only if Constant.isLogin(this) returns true.
                int lecId = 0;
                if (lecturerCate != null) {
                    lecId = lecturerCate.getLecId();
                }
                if (Constant.isLogin(this)) {
                    CouponDialog.newInstance(String.valueOf(lecId), false)
                            .show(getSupportFragmentManager(), "CouponDialog");
                }
                break;
            case R.id.toolbar_search_img:
                // Sharing needs the loaded detail, so before showCateDetail runs the click only
                // shows an error toast.
                if (lecturerCate == null) {
                    showErrorToast(-1, getString(R.string.lecturer_data_null));
                    return;
                }
                String honor = lecturerCate.getHonor();
                // A null honor is matched as empty and stays null. The honors 认证讲师 and 中级讲师 are
                // both shared as 特约培训讲师; any other honor passes through unchanged.
                switch (honor == null ? "" : honor) {
                    case "认证讲师":
                    case "中级讲师":
                        honor = "特约培训讲师";
                        break;
                    default:
                        break;
                }
                // Title and content come from format strings in resources; if building or sharing
                // them throws, the share falls back to the plain name and description.
                try {
                    String format = String.format(
                            getString(R.string.share_lecturer_title_format),
                            honor,
                            lecturerCate.getLecName()
                    );
                    String format1 = String.format(
                            getString(R.string.share_lecturer_content_format),
                            lecturerCate.getLecField(),
                            lecturerCate.getLecDuty()
                    );
                    new ShareTool(this).setShareContent(
                            format,
                            format1,
                            lecturerCate.getLecUrl(),
                            lecturerCate.getShareUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    new ShareTool(this).setShareContent(
                            lecturerCate.getLecName(),
                            lecturerCate.getDesc(),
                            lecturerCate.getLecUrl(),
                            lecturerCate.getShareUrl());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before any lookup, and initView must create the
        // views and adapter before loadLecturerData starts requests whose callbacks use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revision_lecturer_detail);
        // Null if the extra was not supplied.
        teacherId = getIntent().getStringExtra(TEACHER_ID_KEY);
        // Called directly here to set up the toolbar before the other views.
        onResumeHook();
        initView();
        loadLecturerData();
    }

    @Override
    protected void onResumeHook() {
        // Configures the shared toolbar layout for this page: back arrow shown, title set, the
        // search image reused as a share button handled by onClick, and the dropdown arrow hidden.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search_has_tv);

        // Removes the toolbar's default start and end content insets so the custom views sit at
        // its edges.
        toolbar.setContentInsetsAbsolute(0, 0);

        View backImg = findViewById(R.id.toolbar_back_img);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);

        toolbarTitleText = (TextView) findViewById(R.id.toolbar_search_text);
        toolbarTitleText.setText(R.string.lecturer_desc_text);

        ImageView imgSearch = (ImageView) findViewById(R.id.toolbar_search_img);
        imgSearch.setImageResource(R.drawable.ic_share_black_23dp);
        imgSearch.setOnClickListener(this);

        //隐藏下拉
        findViewById(R.id.toolbar_arrow_iv).setVisibility(View.GONE);
    }

    /**
     * scrollTo, setLecturer, showShortVideos, showVoteInfo, onBusinessFailed and onBusinessSuccess
     * are left empty, so those presenter results change nothing on this page.
     */
    @Override
    public void scrollTo(int position) {

    }

    @Override
    public boolean canScrollMore() {
        // Always reports that there is no more content to scroll.
        return false;
    }

    @Override
    public void setLecturer(Lecturer lecturerDesc) {
    }

    @Override
    public void showVideoCount(int videoCount) {
        // The toast reads "followed successfully"; the button then switches to the followed look.
        CtoApplication.getInstance().showCenterToast("关注成功");
        updateFollowState(1);
    }

    /**
     * State 1 gives grey 已关注 text with the icon hidden; any other state gives white 关注 text with
     * the icon shown. followState is set before styling, so it holds even if styling throws and
     * the error is swallowed.
     */
    public void updateFollowState(int state) {
        try {
            followState = state;
            if (state == FOLLOWED_STATE) {
                followText.setText("已关注");
                followText.setTextColor(Color.parseColor("#979797"));
                followIcon.setVisibility(View.GONE);
                followLayout.setBackgroundResource(R.drawable.sv_follow_drawable1);
            } else {
                followText.setText("关注");
                followText.setTextColor(Color.parseColor("#ffffff"));
                followIcon.setVisibility(View.VISIBLE);
                followLayout.setBackgroundResource(R.drawable.sv_follow_drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showCourseCount(int courseCount) {
        // The toast reads "unfollowed successfully"; the button resets to state 0.
        CtoApplication.getInstance().showCenterToast("取关成功");
        updateFollowState(0);
    }

    @Override
    public void showShortVideos(ArrayList<SVListBean> list) {

    }

    @Override
    public void showShareInfo(String message, String code) {
        // Only a non-empty message is shown; code is ignored.
        if (!TextUtils.isEmpty(message)) {
            CtoApplication.getInstance().showCenterToast(message);
        }
    }

    @Override
    public void showVoteInfo(String msg, String code) {

    }

    @Override
    public void onBusinessFailed(String message, String code) {
    }

    @Override
    public void clearDetail() {
        // The toast reads "vote succeeded". The count is bumped locally rather than reloaded, e.g.
        // voteNums "12" becomes 13, shows as 13票 and is stored back as "13" so the next vote
        // continues from it. It relies on bindVoteInfo having stored a numeric voteNums first.
        CtoApplication.getInstance().showCenterToast("投票成功");
        int votesNum = Integer.valueOf(voteNums) + 1;
        voteNumberText.setText("" + votesNum + "票");
        voteNums = "" + votesNum;
    }

    @Override
    public void onBusinessSuccess(ArrayList<Course> courseCategory) {

    }

    /**
     * 创作者绑定
     *
     * @param lecturerCate
     */
    private void bindCreatorStats(LecturerCate lecturerCate) {
        try {
            // Only an identity of exactly "creator" switches the three stat boxes to play count,
            // like count and video count, relabels them and retitles the toolbar as a creator
            // introduction. For everyone else, the values from bindLecturerInfo and the layout's
            // labels stay.
            String lec_identity = lecturerCate.getLecIdentity();
            if (!TextUtils.isEmpty(lec_identity) && lec_identity.equals("creator")) {
                rateText.setText("" + lecturerCate.getPlayCount());
                rateTagText.setText("播放量");

                studentCountText.setText("" + lecturerCate.getLikeCount());
                studentCountTagText.setText("点赞量");

                courseCountText.setText("" + lecturerCate.getVideoCount());
                courseCountTagText.setText("视频数");

                //修改标题
                toolbarTitleText.setText("创作者介绍");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void showCateDetail(LecturerCate lecturerCate) {
        // Ignores a null result; otherwise stores the data for later share and coupon clicks and
        // binds header, vote banner and creator stats in that order, since the creator stats
        // overwrite header counts.
        if (lecturerCate == null) {
            return;
        }
        this.lecturerCate = lecturerCate;

        bindLecturerInfo(lecturerCate);
        bindVoteInfo(lecturerCate);
        bindCreatorStats(lecturerCate);

        // The coupon link is shown only when the lecturer has a coupon.
        collectCouponText.setVisibility(lecturerCate.isHasCoupon() ? View.VISIBLE : View.GONE);
    }

    private void bindVoteInfo(LecturerCate lecturerCate) {
        try {
            // Hides the vote banner when there is no vote info or its title is empty; otherwise it
            // shows title and count and wires both clicks. Calling it again replaces the earlier
            // listeners.
            if (lecturerCate == null ||
                    lecturerCate.getVoteInfo() == null ||
                    TextUtils.isEmpty(lecturerCate.getVoteInfo().getVote_adv_title())) {
                lectureVoteLayout.setVisibility(View.GONE);
                return;
            }
            lectureVoteLayout.setVisibility(View.VISIBLE);
            final LecturerCate.VoteInfo voteInfo = lecturerCate.getVoteInfo();
            String voteListTitle = voteInfo.getVote_adv_title();
            voteNums = voteInfo.getVote_nums();
            voteDescText.setText(voteListTitle);
            // Shows the count with the 票 suffix, e.g. "12" shows as 12票.
            voteNumberText.setText("" + voteNums + "票");
            voteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-in tap sends loadLecturerInfo for this teacher; logged-out users go
                    // to login with request code 1.
                    if (Constant.isLogin()) {
                        if (presenter != null) {
                            presenter.loadLecturerInfo(teacherId);
                        }
                    } else {
                        IntentUtils.openLoginOrOneKey(RevisionLecturerDetailActivity.this, 1);
                    }
                }
            });
            lectureVoteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the banner opens its activity page in a web view, and does nothing
                    // when the URL is empty.
                    String activityUrl = voteInfo.getActivity_url();
                    if (!TextUtils.isEmpty(activityUrl)) {
                        IntentUtils.openWebviewPage(RevisionLecturerDetailActivity.this, activityUrl, null, false);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCate(final LecturerCate lecturerCate) {
        // Each category whose type is course, video, wejob or activity gets a fragment and a label
        // appended in step, so tab i matches tabLabels.get(i). Entries with an empty or other type
        // are skipped.
        if (lecturerCate == null) {
            return;
        }
        try {
            final List<LecturerCate.CateBean> cate = lecturerCate.getCate();
            final List<String> tabLabels = new ArrayList<>();
            if (cate != null && cate.size() > 0) {
                Fragment fragment;
                for (int j = 0; j < cate.size(); j++) {
                    String type = cate.get(j).getType();
                    if (TextUtils.isEmpty(type)) {
                        continue;
                    }
                    if (type.equals("course")) {
                        // The course page's fragment is also kept in lecturerFragment.
                        lecturerFragment = LecturerFragment.newInstance(teacherId);
                        fragment = lecturerFragment;

                        pagerAdapter.addFragment(fragment, cate.get(j).getLabel());
                        tabLabels.add(cate.get(j).getLabel());
                    } else if (type.equals("video")) {
                        fragment = CourseSvFragment.newInstance(teacherId);
                        pagerAdapter.addFragment(fragment, cate.get(j).getLabel());
                        tabLabels.add(cate.get(j).getLabel());
                    } else if (type.equals("wejob")) {
                        // Lists training results for this lecturer's id with an empty keyword.
                        fragment = SearchResultListFragment.newInstance(
                                SearchResultListFragment.SearchType.TRAIN.getValue(),
                                "",
                                String.valueOf(lecturerCate.getLecId()));
                        pagerAdapter.addFragment(fragment, cate.get(j).getLabel());
                        tabLabels.add(cate.get(j).getLabel());
                    } else if (type.equals("activity")) {
                        fragment = ActivityZoneFragment.newInstance(cate.get(j).getChild());
                        pagerAdapter.addFragment(fragment, cate.get(j).getLabel());
                        tabLabels.add(cate.get(j).getLabel());
                    }
                }
                // The limit uses the full category count, skipped entries included, so every built
                // page stays alive; e.g. 4 categories with one unknown type give 3 pages and a
                // limit of 4.
                viewPager.setOffscreenPageLimit(cate.size());
                viewPager.setAdapter(pagerAdapter);
                // Creates one tab per adapter page; the loop below then gives each a custom view.
                tabLayout.setupWithViewPager(viewPager);
            }

            if (cate != null && cate.size() > 0) {
                for (int i = 0; i < tabLabels.size(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(createTabView(tabLabels.get(i)));
                    // The selection listener is attached only after this, so the first tab gets no
                    // onTabSelected for its initial selection and is styled here by hand. The
                    // others keep the tab_item defaults until they are first unselected.
                    if (i == 0) {
                        updateTabStyle(tab, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added even when the list was empty or building failed; it restyles tabs through their
        // custom views.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // Both states use 16sp text and the same underline drawable. Selected adds the medium
        // font, dark text and a visible underline. Unselected uses the normal font and the
        // third_text color, and hides the underline with INVISIBLE, which keeps its space so the
        // tab height does not jump. The tab must carry a custom view from createTabView.
        View customView = tab.getCustomView();
        if (isSelected) {
            TextView tvTitle = customView.findViewById(R.id.tv_title);
            View v = customView.findViewById(R.id.view_tab);
            tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.black_333333));//选中颜色
            tvTitle.setTextSize(16);
            v.setVisibility(View.VISIBLE);//设置底线
            v.setBackgroundResource(R.drawable.shape_home_tab_bg);
        } else {
            TextView tvTitle = customView.findViewById(R.id.tv_title);
            View v = customView.findViewById(R.id.view_tab);
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.third_text));//未选择的颜色
            tvTitle.setTextSize(16);
            v.setVisibility(View.INVISIBLE);//取消底线
            v.setBackgroundResource(R.drawable.shape_home_tab_bg);
        }
    }


}
