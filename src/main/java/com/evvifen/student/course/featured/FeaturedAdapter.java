/*
 * Feeds a RecyclerView page that stacks many optional sections in a fixed order, ending with an
 * optional loading footer. Setters store section data and call notifyDataSetChanged. getItemCount
 * then walks the sections in order. For each row it writes a view type into viewTypes and a group
 * key or ad flag into itemIndexes, and it records in groupStarts where each course group's rows
 * begin. getItemViewType, onBindViewHolder and the bind helpers read those maps back, so they
 * depend on getItemCount having run for the current data. Most sections take one row whose holder
 * receives the whole list; only the two course groups expand to a label row plus one row per
 * course.
 */
package com.evvifen.student.course.featured;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.util.ScreenUtils;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.CourseViewHolder;
import com.evvifen.student.course.course_list.ICourseItem;
import com.evvifen.student.foundation.FooterLoadingViewHolder;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.CountdownSecView;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选科目条目适配器
 */
public class FeaturedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /*条目类型*/
    public static final int TYPE_COURSE_GROUP_A = 4; //A课程组
    private static final int TYPE_TRAIN_AD = 8; //就业培训推荐
    /**
     * Equal to TYPE_COURSE_GROUP_A, the value used as the key of the A course group.
     */
    private static final int TYPE_SPARE_4 = TYPE_COURSE_GROUP_A;
    private static final int TYPE_NAVIGATE = 3; //导航科目
    private static final int TYPE_SECKILL = 5;
    private static final int TYPE_COMPLEX_LABEL = 6;  //最新科目标题
    /**
     * Both the view type of every course row and, in itemIndexes, the key of the label row placed
     * before the job-ad section.
     */
    private static final int TYPE_COURSE =7; // 课程列表项
    private static final int TYPE_COLUMN = 9;
    private static final int TYPE_TRAIN_AD_NEW = 10;
    private static final int TYPE_AD_LIVE = 11;  //直播广告
    private static final int TYPE_RANKING_LIST = 21; //排行榜
    private static final int TYPE_LIVE_TRAINING = 22;   //直播
    /**
     * Row whose holder receives both kingAds and productAds.
     */
    private static final int TYPE_TRANSFROM = 23;
    public static final int TYPE_ADVERTISE = 1; //广告轮播
    public static final int TYPE_AD_LINK = 2;   // 广告链接
    public static final int TYPE_SPARE_3 = 3;   //导航科目和导航类型
    /**
     * Used only as the key of the B course group in itemIndexes and groupStarts. Its value equals
     * TYPE_SECKILL, but the two live in different maps: viewTypes holds view types, while
     * itemIndexes and groupStarts hold group keys.
     */
    public static final int TYPE_SPARE_5 = 5;   //备用type5 ; 秒杀
    public static final int TYPE_SPARE_6 = 6;   //备用type6: 标签
    public static final int TYPE_SPARE_7 = 7;   //备用type7: 课程
    private static final int TYPE_ADVERTISE_SINGLE = 20;  //单个广告
    /**
     * Written into itemIndexes for ad rows. FLAG_AD_FIRST selects singleAd and FLAG_AD_SECOND
     * selects secondAd when an ad row is bound.
     */
    private static final int FLAG_AD_FIRST = 1;
    private static final int FLAG_AD_SECOND = 2;
    /**
     * Reported for any position at or past itemCount, which is where the loading row sits while
     * footerVisible is set.
     */
    private static final int TYPE_FOOTER = -1;
    private static final int SUB_TYPE_ONE = 1;
    private static final int SUB_TYPE_TWO = 2;
    /**
     * Given to every label row as its jump target when the label is bound.
     */
    private String pvRefer;
    private final Context context;
    /*条目与其类型的映射*/
    private final SparseIntArray viewTypes = new SparseIntArray(20);
    /*条目复用 多种条目特征的混合类型*/
    private final SparseIntArray itemIndexes = new SparseIntArray(20);
    /**
     * Maps a course group key (TYPE_COURSE_GROUP_A or TYPE_SPARE_5) to the adapter position of
     * that group's first course row, just after its label. bindCourse subtracts this start from a
     * row's position to get the index into the group's list.
     */
    private final SparseIntArray groupStarts = new SparseIntArray();
    /**
     * Row count without the footer, as last computed by getItemCount. It is also the footer's
     * position and the insert point used by setFooterVisible and appendCourseList.
     */
    private int itemCount = 0;
    private boolean footerVisible;
    private ArrayList<Advertise> advertises;
    private ArrayList<Navigate> navigates;
    private ArrayList<WejobAd> wejobAds;  //新版小广告
    private ArrayList<Advertise> trainAds;  //老版大广告
    private ArrayList<Blog> blogs;
    private Advertise singleAd;
    private Advertise secondAd;
    private SecInfo secInfo;
    /*A课程组*/
    private ArrayList<ICourseItem> courseListFirst;
    /*B课程组*/
    private ArrayList<ICourseItem> courseListSecond;
    private ArrayList<ICourseItem> courseItems;
    private ArrayList<PersonalColumn> columns;
    /**
     * Let the carousel and train ad holders receive their lists only once per setData call;
     * setData clears both flags.
     */
    private boolean advertiseBound = false;
    private boolean trainAdBound = false;
    /**
     * Display width in pixels from the system resources, handed to each carousel holder.
     */
    private int screenWidth;
    private MasterLive masterLive; //直播课
    private ArrayList<LiveTraining> liveTrainings;
    private RankingList rankingList;
    private ArrayList<KingAd> kingAds;
    private ArrayList<ProductAd> productAds;
    private ArrayList<Seckill> seckills;
    /**
     * Most recently created carousel holder, kept so its animation can be started and stopped from
     * outside; null until the first carousel row is created.
     */
    private FeaturedAdvertiseViewHolder advertiseHolder;
    private final FeaturedAdvertiseViewHolder.OnViewPagerFocusListener viewPagerListener;
    private CountdownSecView.OnTimerFinished timerListener;
    private final TrainAdNew2ViewHolder.TrainAdClickListner trainAdListener;
    //直播广告按钮监听
    private AdLiveViewHolder.OnLiveBtnClickListener liveBtnListener;

    /**
     * Keeps the listeners for holders created later: viewPagerListener goes to carousel holders,
     * timerListener to seckill holders and trainAdListener to job-ad holders.
     */
    public FeaturedAdapter(Context ctx, FeaturedAdvertiseViewHolder.OnViewPagerFocusListener listener, CountdownSecView.OnTimerFinished timerListener,
                           TrainAdNew2ViewHolder.TrainAdClickListner listner) {
        this.context = ctx;
        this.viewPagerListener = listener;
        this.trainAdListener = listner;
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        this.timerListener = timerListener;
    }

    @Override
    public int getItemCount() {
        // The layout is rebuilt from scratch on every call, in on-screen order. Only itemCount is
        // reset: viewTypes keeps stale entries past the new end, which getItemViewType never reads
        // because it compares the position with itemCount first.
        itemCount = 0;
        // The whole carousel list takes one row; with addSpareTitle false, the -1 header key is
        // never written.
        addGroup(false , advertises , TYPE_ADVERTISE , -1);
        if (null != navigates && navigates.size() > 0) {
            viewTypes.put(itemCount, TYPE_NAVIGATE);
            itemCount++;
        }
        if(masterLive != null){
            viewTypes.put(itemCount, TYPE_AD_LIVE);
            itemCount++;
        }
        // Either list alone is enough for the row: a non-empty kingAds adds it directly; otherwise
        // productAds must be non-empty.
        if (kingAds == null || kingAds.size() == 0){
            if (productAds != null && productAds.size() != 0){
                viewTypes.put(itemCount, TYPE_TRANSFROM);
                itemCount++;
            }
        }else{
            viewTypes.put(itemCount , TYPE_TRANSFROM);
            itemCount++;
        }
        // Tagged FLAG_AD_FIRST so onBindViewHolder binds singleAd into this row.
        if (singleAd != null) {
            itemIndexes.put(itemCount, FLAG_AD_FIRST);
            viewTypes.put(itemCount, TYPE_ADVERTISE_SINGLE);
            itemCount++;
        }
        addGroup(false, liveTrainings, TYPE_LIVE_TRAINING, TYPE_COURSE);
        addGroup(false, seckills, TYPE_SECKILL, -1);
        if (rankingList != null) {
            viewTypes.put(itemCount, TYPE_RANKING_LIST);
            itemCount++;
        }
        // Adds a label row keyed TYPE_COURSE so the label knows which section it heads, then one
        // row holding all job ads.
        addGroup(true, wejobAds, TYPE_TRAIN_AD_NEW, TYPE_COURSE);//b&c课程组 就业培训广告
        // Example: with only the carousel, navigation and single ad before it and three A courses,
        // the label lands at 3, groupStarts[TYPE_COURSE_GROUP_A] becomes 4 and the courses fill
        // positions 4 to 6.
        addCourseGroup(courseListFirst, TYPE_COURSE, TYPE_COURSE_GROUP_A); //正式培训课程
        if (null != secondAd) {
            // Tagged FLAG_AD_SECOND, so bindAdLink fills this row from secondAd and calls
            // setLayoutMode(true).
            itemIndexes.put(itemCount, FLAG_AD_SECOND);
            viewTypes.put(itemCount, TYPE_AD_LINK);
            itemCount++;
        }
        // The B group is placed last. appendCourseList relies on this when it announces new rows
        // at the old itemCount.
        addCourseGroup(courseListSecond, TYPE_COURSE, TYPE_SPARE_5);
        //当显示可见时 添加尾部加载进度条条目
        if (footerVisible) {
            // The footer is one extra row at index itemCount and is never written into viewTypes.
            return itemCount + 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on getItemCount having just rebuilt viewTypes for the current data.
        return (position < itemCount) ? viewTypes.get(position) : TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type. Each branch casts to the class
        // onCreateViewHolder builds for that type, so the two methods must stay in step.
        int viewType = holder.getItemViewType();
        // The carousel list is handed over only on the first bind after setData. Later binds,
        // including a recycled carousel holder, leave the holder as it is.
        if (viewType == TYPE_ADVERTISE && !advertiseBound) {
            FeaturedAdvertiseViewHolder viewHolder = (FeaturedAdvertiseViewHolder) holder;
            viewHolder.setAdvertiseDataset(advertises);
            advertiseBound = true;
        } else if (viewType == TYPE_AD_LINK) {
            bindAdLink((AdLinkViewHolder) holder, position);
        } else if (viewType == TYPE_ADVERTISE_SINGLE) {
            // Bound only when the row carries FLAG_AD_FIRST, which getItemCount sets for every
            // single-ad row.
            if (itemIndexes.get(position) == 1) {
                AdLinkViewHolder adLinkViewHolder = (AdLinkViewHolder) holder;
                adLinkViewHolder.bind(singleAd.getUrl(), singleAd.getImageUrl(),
                        singleAd.getLink(), singleAd.getTitle(),singleAd.getId());
            }
        }else if (viewType == TYPE_COMPLEX_LABEL) {   //最新课程头部
            bindComplexLabel((ComplexLabelViewHolder) holder, position);
        } else if (viewType == TYPE_COURSE) {       //课程列表item
            CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
            bindCourse(courseViewHolder, position);
        } else if (viewType == TYPE_TRAIN_AD && !trainAdBound) {
            FeaturedTrainAdViewHolder adHolder = (FeaturedTrainAdViewHolder) holder;
            adHolder.setAds(trainAds);
            trainAdBound = true;
        } else if (viewType == TYPE_TRAIN_AD_NEW){
            TrainAdNew2ViewHolder adHolderNew = (TrainAdNew2ViewHolder) holder;
            adHolderNew.setAdList(wejobAds);
        } else if (viewType == TYPE_RANKING_LIST){
            RankingListViewHolder rankingListViewHolder = (RankingListViewHolder) holder;
            rankingListViewHolder.updateRankingList(rankingList);
        } else if (viewType == TYPE_LIVE_TRAINING){
            LiveTrainingViewHolder liveTrainingViewHolder = (LiveTrainingViewHolder) holder;
            liveTrainingViewHolder.setList2(liveTrainings);
        } else if (viewType == TYPE_TRANSFROM){
            TransfromViewHolder transfromViewHolder = (TransfromViewHolder) holder;
            transfromViewHolder.bindData(kingAds, productAds);
        }else if (viewType == TYPE_SECKILL) {
            CourseSeckillViewHolder sHoler = (CourseSeckillViewHolder) holder;
            sHoler.bindSeckills(seckills);
        } else if (viewType == TYPE_COLUMN) {
            bindColumn((ColumnViewHolder) holder);
        }
        else if (viewType == TYPE_NAVIGATE) {
            // When navigates is null or empty, the holder is released rather than bound.
            if (null != navigates && navigates.size() > 0)
                bindNavigate((FeaturedNavigateViewHolder) holder);
            else
                ((FeaturedNavigateViewHolder) holder).release();
        } else if (viewType == TYPE_AD_LIVE){
            bindAdLive((AdLiveViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The new carousel holder replaces advertiseHolder, so start and stop calls reach the last
        // one created.
        if (viewType == TYPE_ADVERTISE) {
            FeaturedAdvertiseViewHolder adHolder = new FeaturedAdvertiseViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.main_advertise_view_fl, parent, false), screenWidth, context);
            advertiseHolder = adHolder;
            adHolder.setViewPagerFocusListener(viewPagerListener);
            return adHolder;
        } else if (viewType == TYPE_AD_LINK) {
            ImageView imageView = new ImageView(context);
            // The dip_10 offset becomes equal top and bottom margins around the ImageView.
            int margin = context.getResources().getDimensionPixelOffset(R.dimen.dip_10);
            // The height is fixed at 110dp.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 110.0F));
            params.topMargin = margin;
            params.bottomMargin = margin;
            imageView.setLayoutParams(params);
            return new AdLinkViewHolder(imageView, context);
        } else if (viewType == TYPE_ADVERTISE_SINGLE) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            int space = context.getResources().getDimensionPixelOffset(R.dimen.dip_10);
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int leftSpace = ScreenUtils.dp2px(context, 32);
            int screenWidthWithoutSpace = width - leftSpace;
            // Height keeps a 5.5:1 ratio to the screen width minus 32dp. For example, a width of
            // 1080px, with 32dp converting to 96px, gives (1080 - 96) / 5.5 = 178.9, truncated to
            // 178px.
            int height = (int) (screenWidthWithoutSpace / 5.5);

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_16);
            params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_5);
            params.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.dip_16);
            params.rightMargin=context.getResources().getDimensionPixelOffset(R.dimen.dip_16);
            imageView.setLayoutParams(params);
            return new AdLinkViewHolder(imageView, context);
        }

        else if (viewType == TYPE_NAVIGATE) {
            View view = LayoutInflater.from(context).inflate(R.layout.featured_nav_circle, parent, false);
            return new FeaturedNavigateViewHolder(view, context);
        }

        else if (viewType == TYPE_COMPLEX_LABEL) {
            View view = LayoutInflater.from(context).inflate(R.layout.complex_label_layout, parent, false);
            return new ComplexLabelViewHolder(view, context);
        } else if (viewType == TYPE_SECKILL) {
            // The seckill holder gets timerListener, so countdown completion reaches the listener
            // given to the constructor.
            return new CourseSeckillViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_course_seckill, parent, false), context, timerListener);
        }

        else if (viewType == TYPE_TRAIN_AD) {
            View trainView = LayoutInflater.from(context).inflate(R.layout.train_ad_layout, parent, false);
            return new FeaturedTrainAdViewHolder(trainView, context);
        }

        else if (viewType == TYPE_TRAIN_AD_NEW) {  //新新版就业培训小广告
            View trainView = LayoutInflater.from(context).inflate(R.layout.train_ad_new_layout2, parent, false);
            TrainAdNew2ViewHolder trainAdNewViewHolder = new TrainAdNew2ViewHolder(trainView, context);
            // Category clicks in the job-ad row go to the listener given to the constructor.
            trainAdNewViewHolder.setCateClickListener(trainAdListener);
            return trainAdNewViewHolder;
        }

        else if (viewType == TYPE_COURSE) {  //课程列表item
            View courseView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_custom_item_view_ll, parent, false);
            return new CourseViewHolder(courseView, context);
        } else if (viewType == TYPE_COLUMN) {
            View colView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_column_item, parent, false);
            return new ColumnViewHolder(colView, context);
        }

        //广告直播
        else if (viewType == TYPE_AD_LIVE){
            View liveView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_live_ad, parent, false);
            return new AdLiveViewHolder(liveView, context);
        }

        else if (viewType == TYPE_FOOTER) {
            // The loading row is a plain footer whose text is set to the loading-more string.
            View footerView = LayoutInflater.from(context)
                    .inflate(R.layout.footer_loading_view_ll, parent, false);
            TextView msg = (TextView) footerView.findViewById(R.id.footer_loading_tv);
            msg.setText(R.string.loading_more);
            return new FooterLoadingViewHolder(footerView);
        }

        else if (viewType == TYPE_RANKING_LIST){
            View rankingList = LayoutInflater.from(context).inflate(R.layout.homepage_ranking_list_layout, parent, false);
            return new RankingListViewHolder(rankingList, context);
        }

        else if (viewType == TYPE_LIVE_TRAINING){
            View rankingList = LayoutInflater.from(context).inflate(R.layout.homepage_live_training_layout, parent, false);
            return new LiveTrainingViewHolder(rankingList, context, 0);
        }

        else if (viewType == TYPE_TRANSFROM){
            View rankingList = LayoutInflater.from(context).inflate(R.layout.layout_feature_navigate, parent, false);
            return new TransfromViewHolder(rankingList, context);
        }else {
            // An unrecognised view type gets an empty placeholder View; onBindViewHolder has no
            // branch for it.
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }
    }

    /**
     * Null or empty input is ignored and triggers no refresh. The first list given is stored as
     * is; after that, the existing list's contents are replaced in place.
     */
    public void setCourseListSecond(ArrayList<ICourseItem> list) {
        if (null != list && list.size() != 0) {
            if (courseListSecond == null) {
                courseListSecond = list;
            } else {
                courseListSecond.clear();
                courseListSecond.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    public MasterLive getMasterLive() {
        return masterLive;
    }

    /**
     * 开始广告视图viewPager动画
     */
    void startAdvertiseAnim() {
        // Does nothing until a carousel holder has been created.
        if (advertiseHolder != null)
            advertiseHolder.startAnim();
    }

    /**
     * 停止广告视图viewPager动画
     */
    void stopAdvertiseAnim() {
        if (advertiseHolder != null)
            advertiseHolder.stopAnim();
    }

    public void setSingleAd(Advertise singleAd) {
        // Setting null removes the single-ad row on the next layout pass.
        this.singleAd = singleAd;
        notifyDataSetChanged();
    }

    public void setBlogs(ArrayList<Blog> blogs) {
        this.blogs = blogs;
        notifyDataSetChanged();
    }

    public void setColumns(ArrayList<PersonalColumn> columns) {
        this.columns = columns;
        notifyDataSetChanged();
    }

    public void setData(ArrayList<Advertise> advertiseList, ArrayList<Navigate> navigateList,
                        Advertise singleAd,  ArrayList<WejobAd> wejobAds, ArrayList<Advertise> trainAds, Advertise blogAd,
                        ArrayList<Blog> blogList, SecInfo secInfo, ArrayList<ICourseItem> courseList2,
                        ArrayList<ICourseItem> courseListFirst, ArrayList<PersonalColumn> columns, String pvRefer,
                        MasterLive masterLive, ArrayList<LiveTraining> liveTrainings, RankingList rankingList,
                        ArrayList<KingAd> kingAds, ArrayList<ProductAd> productAds, ArrayList<Seckill> seckills) {
        this.advertises = advertiseList;
        this.navigates = navigateList;
        this.wejobAds = wejobAds;
        this.trainAds = trainAds;
        this.secondAd = blogAd;
        this.blogs = blogList;
        this.secInfo = secInfo;
        this.courseItems = courseList2;
        this.courseListFirst = courseListFirst;
        this.columns = columns;
        this.pvRefer = pvRefer;
        // Clearing both flags lets the next bind hand the new carousel and train ad lists to their
        // holders.
        this.trainAdBound = false;
        this.advertiseBound = false;
        this.masterLive = masterLive;

        this.liveTrainings = liveTrainings;
        this.rankingList = rankingList;
        this.kingAds = kingAds;
        this.productAds = productAds;
        this.seckills = seckills;

        notifyDataSetChanged();
    }

    /**
     * 设置加载中可见性
     *
     * @param visible 可见
     */
    public void setFooterVisible(boolean visible) {
        // Inserts or removes the row at itemCount, so itemCount must reflect the current layout
        // when this is called.
        this.footerVisible = visible;
        if (visible)
            notifyItemInserted(itemCount);
        else
            notifyItemRemoved(itemCount);
    }

    /**
     * 追加课程列表
     *
     * @param courseList 课程列表
     */
    public void appendCourseList(ArrayList<ICourseItem> courseList) {
        // For example, appending 10 courses when courseListSecond is null stores the given list
        // itself, so both sizes are 10 and 11 rows are announced; appending 10 to an existing 20
        // announces 10.
        if (null != courseList && courseList.size() != 0) {
            if (courseListSecond == null) {
                courseListSecond = courseList;
            } else {
                courseListSecond.addAll(courseList);
            }
            // The range starts at the old itemCount, which is where the appended rows land, since
            // the B group comes last. A B list that was empty before also gains its label row.
            notifyItemRangeInserted(itemCount, courseListSecond.size() == courseList.size() ? courseList.size() + 1 : courseList.size());
        }
    }

    public void setMasterLive(MasterLive live){
        // Null drops the live ad row; a non-null value places it after the carousel and navigation
        // rows.
        this.masterLive = live;
        this.notifyDataSetChanged();
    }

    /**
     * 绑定科目导航条目
     *
     * @param holder 科目导航条目容器
     */

    private void bindNavigate(FeaturedNavigateViewHolder holder) {
        holder.bindData(navigates);
    }

    /**
     * 绑定秒杀条目
     *
     * @param holder 秒杀容器
     */
    private void bindSeckill(FeaturedSecViewHolder holder) {
        holder.setTabIndex(secInfo.getSecStatus());
        holder.setTitle(secInfo.getSeckillDesc());
        holder.setCountdownTime(secInfo.getSecTimeTo());
        holder.bindCourses(secInfo.getSeckillList());
    }

    private void bindColumn(ColumnViewHolder holder) {
        holder.bindColumns(columns);
    }

    /**
     * 绑定课程视图
     *
     * @param holder   容器
     * @param position 条目位置
     */
    private void bindCourse(CourseViewHolder holder, int position) {
        // Finds the list and index for a course row: itemIndexes gives the group key, groupStarts
        // gives that group's first course position, and the difference is the index. For example,
        // groupStarts[TYPE_COURSE_GROUP_A] = 4 and position 6 yield courseListFirst.get(2). The
        // page source set on the holder differs by group.
        int type = itemIndexes.get(position);
        int startPos = groupStarts.get(type);
        int courseIndex = position - startPos;
        ICourseItem itemObj = null;
        if (type == TYPE_COURSE_GROUP_A) {
            holder.setPageSource(StringUtils.joinChars(Constant.PVRefer.refer022,Constant.PVRefer.refer200));
            itemObj = courseListFirst.get(courseIndex);
        } else if (type == TYPE_SPARE_5) {
            holder.setPageSource(StringUtils.joinChars(Constant.PVRefer.refer023,Constant.PVRefer.refer200));
            itemObj = courseListSecond.get(courseIndex);
        }
        // Any other key leaves itemObj null and the holder unbound.
        if (itemObj != null)
            holder.bind(itemObj, courseIndex);
    }

    private void bindComplexLabel(ComplexLabelViewHolder holder, int position) {
        // The label type is the key written by getItemCount: TYPE_COURSE for the job-ad label, and
        // TYPE_COURSE_GROUP_A or TYPE_SPARE_5 for the course groups.
        holder.setJumpUrl(pvRefer);
        holder.setLabelType(itemIndexes.get(position));
    }

    private void bindAdLink(AdLinkViewHolder holder, int position) {
        // The flag decides both data source and layout mode: FLAG_AD_FIRST uses singleAd with
        // setLayoutMode(false), and any other value uses secondAd with setLayoutMode(true).
        if (itemIndexes.get(position) == FLAG_AD_FIRST) {
            holder.bind(singleAd.getUrl(), singleAd.getImageUrl(),
                    singleAd.getLink(), singleAd.getTitle(),singleAd.getId());
            holder.setLayoutMode(false);
        } else {
            holder.bind(secondAd.getUrl(), secondAd.getImageUrl(),
                    secondAd.getLink(), secondAd.getTitle(),secondAd.getId());
            holder.setLayoutMode(true);
        }
    }

    private void bindAdLive(AdLiveViewHolder holder){
        holder.bind(masterLive);
        // The listener is applied again on every bind, so one set later through setLiveBtnListener
        // reaches a holder when it is next bound.
        holder.setListener(liveBtnListener);
    }

    public void setLiveBtnListener(AdLiveViewHolder.OnLiveBtnClickListener liveBtnListener){
        this.liveBtnListener = liveBtnListener;
    }

    private void addCourseGroup(ArrayList<ICourseItem> group, int groupType, int headerType) {
        // A null or empty group adds nothing, not even its label or groupStarts entry. Otherwise a
        // label row keyed headerType comes first, then one groupType row per course. Each course
        // row is also keyed headerType so bindCourse can find its list.
        int size = group == null ? 0 : group.size();
        if (group != null && size > 0) {
            viewTypes.put(itemCount, TYPE_COMPLEX_LABEL);
            itemIndexes.put(itemCount, headerType);
            itemCount++;
            groupStarts.put(headerType, itemCount);
            for (int i = 0; i < size; i++) {
                viewTypes.put(itemCount, groupType);
                itemIndexes.put(itemCount, headerType);
                itemCount++;
            }
        }
    }

    /**
     * Unlike addCourseGroup, this puts the whole list in a single groupType row; headerType is
     * used only as the key of the optional label row.
     */
    private void addGroup(boolean addSpareTitle, List group, int groupType, int headerType) {
        int size = group == null ? 0 : group.size();
        if (group != null && size > 0) {
            if (addSpareTitle) {
                itemIndexes.put(itemCount, headerType);
                viewTypes.put(itemCount, TYPE_COMPLEX_LABEL);
                itemCount++;
            }
            viewTypes.put(itemCount, groupType);
            itemCount++;
        }
    }

    private void bindBlog(BlogViewHolder holder) {
    }
}
