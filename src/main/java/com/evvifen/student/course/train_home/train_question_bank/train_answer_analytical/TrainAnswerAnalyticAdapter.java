/*
 * Feeds a RecyclerView that shows answered questions, one item per DataBean: the question, the
 * user's answer next to the correct or reference answer, an analysis and an optional explanation
 * video. getItemCount sorts every entry by question_type into one of three view types and records
 * them in viewTypes, which getItemViewType then reads. onCreateViewHolder and onBindViewHolder
 * dispatch on that type. Each bind builds a fresh TrainAnswerAnalyticItemAdapter wrapped in a
 * SmartRecyclerAdapter, with header and footer views inflated for that bind. HTML passes through
 * loadHtml and answers through setAnswerText. Image taps from spans, answer-image strips and the
 * nested item adapter all end at the one ImageClickListener the host sets.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.course.shortVideo.MyJzvdStdNoTitleNoClarity;
import com.evvifen.student.course.train_home.train_question_bank.video_parse.VideoParseBean;
import com.evvifen.student.course.train_home.train_question_bank.video_parse.VideoParserManager;
import com.evvifen.student.utils.DisplayUtil;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.UIUtils;
import com.evvifen.student.utils.Utils;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.DragLinearLayout;
import com.evvifen.student.views.htmlTextView.ClickableImageSpan;
import com.evvifen.student.views.htmlTextView.ClickableTableSpan;
import com.evvifen.student.views.htmlTextView.DrawTableLinkSpan;
import com.evvifen.student.views.htmlTextView.HtmlHttpImageGlideGetter;
import com.evvifen.student.views.htmlTextView.HtmlTextView;
import com.evvifen.student.views.recyclerview.DividerItemDecoration;
import com.evvifen.student.views.recyclerview.SmartRecyclerAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sobot.chat.camera.util.ScreenUtils;

import java.util.List;

/**
 * Besides being the outer list adapter, it acts as the image and item listener for every nested
 * TrainAnswerAnalyticItemAdapter it creates. It is also the JzVideoListener for each footer video
 * player, so those callbacks arrive here with the player's position.
 */
public class TrainAnswerAnalyticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements TrainAnswerAnalyticItemAdapter.OnImageItemClickListener, MyJzvdStdNoTitleNoClarity.JzVideoListener {

    /**
     * Pixel sizes are read once in the constructor from the context's display metrics. They are
     * then reused by every bind as HTML layout widths, so a later change in screen width is not
     * picked up.
     */
    private int contentWidth, displayHeight, marginPx, statusBarHeight, screenWidth;
    /**
     * Overwritten by each bind with that item's new wrapper, so it only ever refers to the most
     * recently bound item. Each bind installs its own local value before any later bind replaces
     * it.
     */
    private SmartRecyclerAdapter smartAdapter;
    private Context context;
    /**
     * The three view-type codes are 1, 2 and 3. SparseIntArray returns 0 for a position it has not
     * recorded, and 0 matches none of them, so such a position gets the blank fallback holder.
     */
    private int typeBuDing = 1;
    private int typeAnalytic = 2;
    private int typeMatrail = 3;
    /**
     * Holds the caller's list itself, not a copy. Changes made to that list show up only after
     * setData or another notify call makes RecyclerView ask for the count again.
     */
    private List<DataBean> dataList;
    /**
     * Maps adapter position to view type and is rebuilt by getItemCount. The initial capacity of
     * 20 is only a sizing hint; the array grows for longer lists.
     */
    private SparseIntArray viewTypes = new SparseIntArray(20);
    private int itemCount = 0;
    /**
     * Stays null until setImageClickListener is called, and every forwarding path checks for null
     * first, so taps are dropped silently until a listener is set.
     */
    private ImageClickListener imageClickListener;

    /**
     * contentWidth is the screen width less 30dp and serves as the HTML width for question titles.
     * At 1080px wide and density 3 it is 1080 − 90 = 990px.
     */
    public TrainAnswerAnalyticAdapter(Context context) {
        this.context = context;
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        statusBarHeight = UIUtils.getStatusBarHeight(this.context);
        contentWidth = screenWidth - ViewUtils.dpToPx(this.context, 30);
        displayHeight = UIUtils.getDisplayHeight(this.context);
        marginPx = ViewUtils.dpToPx(this.context, 45);
    }


    /**
     * Inflating with a null root means the item's root view gets no layout params from the
     * RecyclerView at this point. The parent argument is not used.
     */
    private RecyclerView.ViewHolder createAnalyticViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        return new AnswerAnalyticViewHolder(rootView);
    }

    private RecyclerView.ViewHolder createMatrailViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.rv_drag_item, null, false);
        return new MatrailViewHolder(rootView);
    }


    /**
     * Uses the same layout and the same two fields as the analytic holder. The separate class
     * keeps the cast in onBindViewHolder tied to the view type that created the holder.
     */
    private RecyclerView.ViewHolder createBuDingViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        return new BuDingViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // Counting has a side effect: each call walks the whole list and rewrites viewTypes.
        // getItemViewType reads only this map, so it reflects dataList only after this method has
        // run since the last change.
        itemCount = 0;
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                int questionType = dataList.get(i).getQuestion_type();
                // question_type 7 becomes typeBuDing, 8 to 14 become typeMatrail, and every other
                // value, including unknown ones, becomes typeAnalytic. For example, types [1, 7,
                // 10] give the entries 0→2, 1→1 and 2→3.
                if (questionType == 7) {
                    viewTypes.put(itemCount, typeBuDing);
                } else if (questionType == 10 || questionType == 11 || questionType == 12 || questionType == 13 || questionType == 14 || questionType == 9 || questionType == 8) {
                    viewTypes.put(itemCount, typeMatrail);
                } else {
                    viewTypes.put(itemCount, typeAnalytic);
                }
                itemCount++;
            }
        }
        // With a null or empty list this returns 0 and leaves old map entries in place. Those
        // entries are harmless because no position is then asked for.
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // A position never recorded by getItemCount yields 0, which onCreateViewHolder turns into
        // an empty placeholder view.
        return viewTypes.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own type rather than recomputing it from dataList, so each
        // cast matches the class that onCreateViewHolder built for that type.
        int viewType = holder.getItemViewType();
        if (viewType == typeAnalytic) {
            bindAnalyticItem((AnswerAnalyticViewHolder) holder, position);
        } else if (viewType == typeBuDing) {
            bindBuDingItem((BuDingViewHolder) holder, position);
        } else if (viewType == typeMatrail) {
            bindMatrailItem((MatrailViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeBuDing) {
            return createBuDingViewHolder(parent);
        } else if (viewType == typeAnalytic) {
            return createAnalyticViewHolder(parent);
        } else if (viewType == typeMatrail) {
            return createMatrailViewHolder(parent);
        } else {
            // Fallback for any unmatched type, such as the 0 that an unrecorded position returns.
            // It shows a bare View and onBindViewHolder does not touch it.
            return new RecyclerView.ViewHolder(new View(context)) {
            };
        }
    }


    /**
     * Stores the reference and calls notifyDataSetChanged, which leads RecyclerView to call
     * getItemCount again and so rebuild viewTypes for the new list.
     */
    public void setData(List<DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        if (imageClickListener != null) {
            imageClickListener.onQuestionClick(dataList.get(position), position);
        }
    }

    @Override
    public void onImageClick(String imageUrl) {
        if (imageClickListener != null) {
            imageClickListener.onImageClick(imageUrl);
        }
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Binds an ordinary question: the header carries the type, difficulty and title, and the
     * footer carries the answers, answer images, analysis and video. Everything except the
     * holder's own two views is inflated fresh on each call, so rebinding a recycled holder
     * replaces the whole inner adapter, header and footer instead of updating them.
     */
    private void bindAnalyticItem(AnswerAnalyticViewHolder myViewHolder, int position) {
        DataBean bean = dataList.get(position);
        // The item adapter takes the bean directly; wrapping it in SmartRecyclerAdapter is what
        // lets the header and footer below scroll with the option rows.
        TrainAnswerAnalyticItemAdapter analyticItemAdapter = new TrainAnswerAnalyticItemAdapter(context, bean);
        smartAdapter = new SmartRecyclerAdapter(analyticItemAdapter);
        // Inflated against the RecyclerView's parent only to get matching layout params; with
        // attach set to false, the view is shown solely through setHeaderView.
        View header = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header, (ViewGroup) myViewHolder.rvTrainExerciseItem.getParent(), false);
        RelativeLayout rl_header = header.findViewById(R.id.rl_header);
        TextView tv_type = header.findViewById(R.id.tv_type);
        TextView tv_num_score = header.findViewById(R.id.tv_num_score);
        TextView tv_difficult = header.findViewById(R.id.tv_difficult);
        TextView tv_current_postion = header.findViewById(R.id.tv_current_postion);
        // The position label is hidden but keeps its space, and it still receives position + 1
        // further down, so making it visible needs no other change.
        tv_current_postion.setVisibility(View.INVISIBLE);
        HtmlTextView htv_title = header.findViewById(R.id.tv_title);
        ViewUtils.setBackgroundByTheme(context, myViewHolder.rlContent);
        ViewUtils.setBackgroundByTheme(context, rl_header);
        ViewUtils.setTextColorByTheme(context, tv_type, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_num_score, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, tv_current_postion, R.color.color_008CFF, R.color.color_008CFF);
        smartAdapter.setHeaderView(header);
        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) myViewHolder.rvTrainExerciseItem.getParent(), false);
        LinearLayout ll_answer_card = footerView.findViewById(R.id.ll_answer_card);
        View line = footerView.findViewById(R.id.line);
        LinearLayout ll_your_answer = footerView.findViewById(R.id.ll_your_answer);
        TextView tv_your_answer_title = footerView.findViewById(R.id.tv_your_answer_title);
        HtmlTextView tv_your_answer = footerView.findViewById(R.id.tv_your_answer);
        RelativeLayout ll_right_answer = footerView.findViewById(R.id.ll_right_answer);
        TextView tv_right_answer_title = footerView.findViewById(R.id.tv_right_answer_title);
        TextView tv_player_title = footerView.findViewById(R.id.tv_player_title);
        HtmlTextView tv_right_answer = footerView.findViewById(R.id.tv_right_answer);
        TextView tv_analytic_title = footerView.findViewById(R.id.tv_analytic_title);
        HtmlTextView htv_analytic = footerView.findViewById(R.id.htv_analytic);
        RecyclerView rv_img = footerView.findViewById(R.id.rv_img);
        ViewUtils.setBackgroundByTheme(context, ll_answer_card);
        ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
        ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_player_title);
        ViewUtils.setTextSizeFromSetting(tv_analytic_title);
        // Answer images scroll sideways in their own strip; each tap in the strip is forwarded to
        // the host through the anonymous listener below.
        rv_img.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The footer is inflated fresh on each bind, so this RecyclerView never has an adapter yet
        // here and the 5px transparent divider is added exactly once per footer.
        if (rv_img.getAdapter() == null) {
            rv_img.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
        }
        TrainAnswerImgAdapter imgAdapter = new TrainAnswerImgAdapter(context, bean.getAnswer_imgs());
        rv_img.setAdapter(imgAdapter);
        imgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
            @Override
            public void onImgClick(String url) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(url);
                }
            }
        });
        smartAdapter.setFooterView(footerView);
        String strTitle = bean.getQuestion_title();
        // A null title is skipped, which leaves the freshly inflated header title empty.
        if (strTitle != null) {
            loadHtml(strTitle, htv_title, contentWidth);
        }
        tv_type.setText(bean.getShow_type_name());
        tv_current_postion.setText((position + 1) + "");
        int difficulty = bean.getDifficulty_id();
        // Difficulty levels 1 to 5 each set a label and a badge drawable; any other value leaves
        // the inflated label unchanged.
        switch (difficulty) {
            case 1:
                tv_difficult.setText("轻松");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                tv_difficult.setText("简单");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                tv_difficult.setText("一般");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                tv_difficult.setText("较难");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);

                break;
            case 5:
                tv_difficult.setText("困难");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;
            default:
                break;
        }
        int question_type = bean.getQuestion_type();
        // question_type 4 hides both the user's answer row and the correct-answer row. The
        // colouring further down still runs on them, but with no visible effect.
        if (question_type == 4) {
            ll_your_answer.setVisibility(View.GONE);
            ll_right_answer.setVisibility(View.GONE);
        } else {
            ll_your_answer.setVisibility(View.VISIBLE);
            ll_right_answer.setVisibility(View.VISIBLE);
            // isBlank marks the blank types 5 and 6, and hasImg records whether the user attached
            // answer images. Together they make setAnswerText show an empty string instead of the
            // no-answer placeholder when the user answered only with images.
            boolean isBlank = (question_type == 5 || question_type == 6);
            boolean hasImg = (bean.getAnswer_imgs() != null && bean.getAnswer_imgs().size() > 0);
            // Each answer's HTML width is the screen width minus its measured title width minus
            // 19dp. For example, with a 1080px screen, a 210px title and density 3: 1080 − 210 −
            // 57 = 813px.
            int youAnswerTitleWidth = measureWidth(tv_your_answer_title);
            int yourLayoutWidth = computeContentWidth(context, youAnswerTitleWidth, 19);
            setAnswerText(tv_your_answer, bean.getUser_answer(), yourLayoutWidth, isBlank, hasImg);
            int titleWidth = measureWidth(tv_right_answer_title);
            int rightLayoutWidth = computeContentWidth(context, titleWidth, 19);
            setAnswerText(tv_right_answer, bean.getAnswer(), rightLayoutWidth, false, false);
        }
        // Types 5 and 6 get a reference-answer title and neutral colours, because the answers are
        // free text and are not judged right or wrong.
        if (question_type == 5 || question_type == 6) {
            tv_right_answer_title.setText("参考答案：");
            ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
        } else {
            tv_right_answer_title.setText("正确答案：");
            // The check compares the text as rendered after the HTML has loaded, despite the
            // variable names. The user's answer gets the match colours only when the
            // correct-answer text is non-empty and exactly equal to it. For example, "AC" against
            // "AC" matches, while "AC" against "A C" does not.
            String rightText = tv_your_answer.getText().toString();
            String yourText = tv_right_answer.getText().toString();
            if (TextUtils.isEmpty(yourText) || !yourText.equals(rightText)) {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
            } else {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
            }
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
        }

        // The analysis is loaded only when present. Its colour is set after loadHtml because
        // loadHtml applies its own default grey, which this call replaces.
        if (bean.getAnalyze() != null) {
            int htvWidth = measureWidth(tv_analytic_title);
            int analyticLayoutWidth = computeContentWidth(context, htvWidth, 19);
            loadHtml(bean.getAnalyze(), htv_analytic, analyticLayoutWidth);
            ViewUtils.setTextColorByTheme(context, htv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
        }
        myViewHolder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        myViewHolder.rvTrainExerciseItem.setHasFixedSize(true);
        // The holder's list is reused across binds, so checking for an existing adapter limits the
        // 20px divider to the first bind; later binds would otherwise stack further dividers.
        if (myViewHolder.rvTrainExerciseItem.getAdapter() == null) {
            myViewHolder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        //设置试题选项列表Adapter
        myViewHolder.rvTrainExerciseItem.setAdapter(smartAdapter);
        // Registering this adapter routes the item adapter's image taps to onImageClick and its
        // row taps to onItemClick.
        analyticItemAdapter.setOnImageItemClickListener(this);
        // The video section sits in the same footer, so it must be bound against this footer
        // instance after the footer has been created.
        bindVideoPlayer(footerView, position);
    }

    /**
     * Shows or hides the footer's video block from analyze_video_id, sizes it from the screen
     * width, then asks VideoParserManager for the real URL and duration. Errors are caught step by
     * step, so a failure in sizing or fetching does not stop the rest of the bind.
     */
    private void bindVideoPlayer(View footerView, int position) {
        DataBean bean;
        RelativeLayout rl_player_cover;
        MyJzvdStdNoTitleNoClarity player;
        TextView tv_playcount;
        TextView tv_time;
        LinearLayout ll_playcount;
        try {
            bean = dataList.get(position);
            rl_player_cover = footerView.findViewById(R.id.rl_player_cover);
            String videoID = bean.getAnalyze_video_id();
            // A null id or one that parses to 0 hides the video block. A non-numeric id throws
            // NumberFormatException, which the catch below handles by returning with the block
            // left at its inflated visibility.
            if (videoID == null || Integer.valueOf(videoID) == 0) {//为空，则说明视频不存在，隐藏
                rl_player_cover.setVisibility(View.GONE);
                return;
            } else {
                rl_player_cover.setVisibility(View.VISIBLE);
            }
            player = footerView.findViewById(R.id.video_player);
            tv_time = footerView.findViewById(R.id.tv_time);
            tv_playcount = footerView.findViewById(R.id.tv_playcount);
            ll_playcount = footerView.findViewById(R.id.ll_playcount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        try {
            // The player block is 32dp narrower than the screen and 0.6 times as tall as it is
            // wide. For example, 1080 − 96 = 984px wide gives (int) 590.4 = 590px high.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_player_cover.getLayoutParams();
            linearParams.width = ScreenUtils.getScreenWidth(context) - DisplayUtil.dpToPx(context, 32);
            linearParams.height = (int) (linearParams.width * 0.6);
            rl_player_cover.setLayoutParams(linearParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ll_playcount.setVisibility(View.INVISIBLE);
            player.posterImageView.setImageResource(R.drawable.answer_player_cover);
            // The callback fills in the duration and hands the URL to the player. When the parsed
            // URL is empty it passes a fixed fallback URL instead, so setUp is still called.
            // Exceptions inside the callback are printed and ignored.
            VideoParserManager.fetchVideoInfo(bean.getAnalyze_video_id(), new VideoParserManager.OnVideoInfoFetchedListener() {
                @Override
                public void onVideoInfoFetched(String videoId, VideoParseBean bean) {
                    try {
                        String duration = Utils.formatDuration(bean.getDuration());
                        if (!TextUtils.isEmpty(duration)) {
                            tv_time.setText(duration);
                        }
                        String url = bean.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            player.setUp(url, "", 0);
                        } else {
                            player.setUp("https://v9.video.example", "", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Position and listener are set right away, without waiting for the callback, so the
            // player reports this item's position even before a URL arrives.
            player.setPos(position);
            player.setJzVideoListener(this);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds a question_type 7 entry with the same header and footer layouts as bindAnalyticItem.
     * It differs in that it builds no answer-image strip, never marks the answer as blank, always
     * uses correct-answer colouring and leaves both answer rows visible.
     */
    private void bindBuDingItem(BuDingViewHolder myViewHolder, int position) {
        DataBean bean = dataList.get(position);
        TrainAnswerAnalyticItemAdapter analyticItemAdapter = new TrainAnswerAnalyticItemAdapter(context, bean);
        smartAdapter = new SmartRecyclerAdapter(analyticItemAdapter);
        View header = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header, (ViewGroup) myViewHolder.rvTrainExerciseItem.getParent(), false);
        RelativeLayout rl_header = header.findViewById(R.id.rl_header);
        TextView tv_type = header.findViewById(R.id.tv_type);
        TextView tv_num_score = header.findViewById(R.id.tv_num_score);
        TextView tv_difficult = header.findViewById(R.id.tv_difficult);
        TextView tv_current_postion = header.findViewById(R.id.tv_current_postion);
        tv_current_postion.setVisibility(View.INVISIBLE);
        HtmlTextView htv_title = header.findViewById(R.id.tv_title);
        ViewUtils.setBackgroundByTheme(context, myViewHolder.rlContent);
        ViewUtils.setBackgroundByTheme(context, rl_header);
        ViewUtils.setTextColorByTheme(context, tv_type, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_num_score, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, tv_current_postion, R.color.color_008CFF, R.color.color_008CFF);
        // The type text is set on the header before the header is handed to the wrapper; the order
        // does not matter because the header is the same view object either way.
        tv_type.setText(bean.getShow_type_name());
        smartAdapter.setHeaderView(header);
        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) myViewHolder.rvTrainExerciseItem.getParent(), false);
        View line = footerView.findViewById(R.id.line);
        LinearLayout ll_answer_card = footerView.findViewById(R.id.ll_answer_card);
        LinearLayout ll_your_answer = footerView.findViewById(R.id.ll_your_answer);
        TextView tv_your_answer_title = footerView.findViewById(R.id.tv_your_answer_title);
        HtmlTextView tv_your_answer = footerView.findViewById(R.id.tv_your_answer);
        RelativeLayout ll_right_answer = footerView.findViewById(R.id.ll_right_answer);
        TextView tv_right_answer_title = footerView.findViewById(R.id.tv_right_answer_title);
        TextView tv_player_title = footerView.findViewById(R.id.tv_player_title);
        HtmlTextView tv_right_answer = footerView.findViewById(R.id.tv_right_answer);
        TextView tv_analytic_title = footerView.findViewById(R.id.tv_analytic_title);
        HtmlTextView htv_analytic = footerView.findViewById(R.id.htv_analytic);
        ViewUtils.setBackgroundByTheme(context, ll_answer_card);
        ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
        ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
        ViewUtils.setTextSizeFromSetting(tv_player_title);
        ViewUtils.setTextSizeFromSetting(tv_analytic_title);
        smartAdapter.setFooterView(footerView);
        int difficulty = bean.getDifficulty_id();
        switch (difficulty) {
            case 1:
                tv_difficult.setText("轻松");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                tv_difficult.setText("简单");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                tv_difficult.setText("一般");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                tv_difficult.setText("较难");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);

                break;
            case 5:
                tv_difficult.setText("困难");
                tv_difficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;
            default:
                break;
        }
        tv_current_postion.setText((position + 1) + "");
        // Unlike the analytic bind there is no null check here. A null title throws inside
        // loadHtml's try block and is swallowed, leaving the title empty.
        loadHtml(bean.getQuestion_title(), htv_title, contentWidth);
        myViewHolder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        myViewHolder.rvTrainExerciseItem.setHasFixedSize(true);
        if (myViewHolder.rvTrainExerciseItem.getAdapter() == null) {
            myViewHolder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        //设置试题选项列表Adapter
        myViewHolder.rvTrainExerciseItem.setAdapter(smartAdapter);
        analyticItemAdapter.setOnImageItemClickListener(this);
        int question_type = bean.getQuestion_type();
        // isBlank and hasImg are both false, so a missing or blank user answer always shows the
        // no-answer placeholder text.
        boolean isBlank = false;
        int youAnswerTitleWidth = measureWidth(tv_your_answer_title);
        int yourLayoutWidth = computeContentWidth(context, youAnswerTitleWidth, 19);
        setAnswerText(tv_your_answer, bean.getUser_answer(), yourLayoutWidth, isBlank, false);
        int titleWidth = measureWidth(tv_right_answer_title);
        int rightLayoutWidth = computeContentWidth(context, titleWidth, 19);
        setAnswerText(tv_right_answer, bean.getAnswer(), rightLayoutWidth, false, false);
        // Same rendered-text comparison as the analytic bind: the match colours apply only when
        // the correct answer is non-empty and equal to the user's answer.
        String rightText = tv_your_answer.getText().toString();
        String yourText = tv_right_answer.getText().toString();
        if (TextUtils.isEmpty(yourText) || !yourText.equals(rightText)) {
            ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
        } else {
            ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
        }
        ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
        if (bean.getAnalyze() != null) {
            int htvWidth = measureWidth(tv_analytic_title);
            int analyticLayoutWidth = computeContentWidth(context, htvWidth, 19);
            loadHtml(bean.getAnalyze(), htv_analytic, analyticLayoutWidth);
            ViewUtils.setTextColorByTheme(context, htv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
        }
        bindVideoPlayer(footerView, position);
    }

    /**
     * Binds question types 8 to 14 into the drag layout. Types 8 and 9 put the question title in
     * the top area and give the options list only a footer. The other types put material text on
     * top and the question title in an options header. Both paths then set the difficulty badge
     * and wire up the drag handle, which resizes the nested scroll view above the drag layout.
     */
    private void bindMatrailItem(MatrailViewHolder myViewHolder, int position) {
        // Unlike the other binds, these views belong to the recycled holder itself, so they are
        // re-themed on every bind.
        ViewUtils.setBackgroundByTheme(context, myViewHolder.slidingLayout);
        ViewUtils.setBackgroundByTheme(context, myViewHolder.llTopLayout);
        ViewUtils.setBackgroundByTheme(context, myViewHolder.rlHeader);
        ViewUtils.setBackgroundByTheme(context, myViewHolder.dragView);
        ViewUtils.setBackgroundColorByTheme(context, myViewHolder.dragLine, R.color.color_CBCBCB, R.color.color_393D45);
        ViewUtils.setTextColorByTheme(context, myViewHolder.tvType, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context, myViewHolder.tvNumScore, R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context, myViewHolder.tvCurrentPostion, R.color.color_008CFF, R.color.color_008CFF);
        ViewUtils.setTextColorByTheme(context, myViewHolder.tvQuestionNum, R.color.black_333333, R.color.white);
        ViewUtils.setBackgroundResByTheme(myViewHolder.tvQuestionNum, R.drawable.corner_stroke_333333, R.drawable.corner_stroke_night_333333);
        ViewUtils.setBackgroundResByTheme((View) myViewHolder.ivDrag, R.drawable.icon_drag, R.drawable.icon_drag_night);
        DataBean bean = dataList.get(position);
        int question_type = bean.getQuestion_type();
        myViewHolder.tvType.setText(bean.getShow_type_name());
        myViewHolder.tvCurrentPostion.setText((position + 1) + "");
        myViewHolder.tvCurrentPostion.setVisibility(View.INVISIBLE);
        // The question-number label is built from sort_son, the entry's index within its material.
        myViewHolder.tvQuestionNum.setText("问题" + bean.getSort_son());
        // Types 8 and 9 show the question title in the holder's title view and hide the
        // answer-type tag; their options list gets a footer but no header.
        if (question_type == 8 || question_type == 9) {
            loadHtml(bean.getQuestion_title(), myViewHolder.tvTitle, contentWidth);
            myViewHolder.tvQuestionType.setVisibility(View.GONE);
            TrainAnswerAnalyticItemAdapter analyticItemAdapter = new TrainAnswerAnalyticItemAdapter(context, bean);
            smartAdapter = new SmartRecyclerAdapter(analyticItemAdapter);
            // The footer is inflated against the options list's parent only for layout params;
            // SmartRecyclerAdapter is what actually shows it.
            View footerView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) myViewHolder.rvOptions.getParent(), false);
            LinearLayout ll_answer_card = footerView.findViewById(R.id.ll_answer_card);
            View line = footerView.findViewById(R.id.line);
            LinearLayout ll_your_answer = footerView.findViewById(R.id.ll_your_answer);
            TextView tv_your_answer_title = footerView.findViewById(R.id.tv_your_answer_title);
            HtmlTextView tv_your_answer = footerView.findViewById(R.id.tv_your_answer);
            RelativeLayout ll_right_answer = footerView.findViewById(R.id.ll_right_answer);
            TextView tv_right_answer_title = footerView.findViewById(R.id.tv_right_answer_title);
            TextView tv_player_title = footerView.findViewById(R.id.tv_player_title);
            HtmlTextView tv_right_answer = footerView.findViewById(R.id.tv_right_answer);
            TextView tv_analytic_title = footerView.findViewById(R.id.tv_analytic_title);
            HtmlTextView htv_analytic = footerView.findViewById(R.id.htv_analytic);
            RecyclerView rv_img = footerView.findViewById(R.id.rv_img);
            ViewUtils.setBackgroundByTheme(context, ll_answer_card);
            ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
            ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_player_title);
            ViewUtils.setTextSizeFromSetting(tv_analytic_title);
            rv_img.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (rv_img.getAdapter() == null) {
                rv_img.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
            }
            TrainAnswerImgAdapter imgAdapter = new TrainAnswerImgAdapter(context, bean.getAnswer_imgs());
            rv_img.setAdapter(imgAdapter);
            imgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String url) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(url);
                    }
                }
            });
            smartAdapter.setFooterView(footerView);
            boolean isBlank = false;
            int youAnswerTitleWidth = measureWidth(tv_your_answer_title);
            int yourLayoutWidth = computeContentWidth(context, youAnswerTitleWidth, 19);
            setAnswerText(tv_your_answer, bean.getUser_answer(), yourLayoutWidth, isBlank, false);
            int titleWidth = measureWidth(tv_right_answer_title);
            int rightLayoutWidth = computeContentWidth(context, titleWidth, 19);
            setAnswerText(tv_right_answer, bean.getAnswer(), rightLayoutWidth, false, false);
            String rightText = tv_your_answer.getText().toString();
            String yourText = tv_right_answer.getText().toString();
            if (TextUtils.isEmpty(yourText) || !yourText.equals(rightText)) {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
            } else {
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
            }
            ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
            if (bean.getAnalyze() != null) {
                int htvWidth = measureWidth(tv_analytic_title);
                int analyticLayoutWidth = computeContentWidth(context, htvWidth, 19);
                loadHtml(bean.getAnalyze(), htv_analytic, analyticLayoutWidth);
                ViewUtils.setTextColorByTheme(context, htv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
            }
            myViewHolder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            myViewHolder.rvOptions.setHasFixedSize(true);
            if (myViewHolder.rvOptions.getAdapter() == null) {
                myViewHolder.rvOptions.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            //设置试题选项列表Adapter
            myViewHolder.rvOptions.setAdapter(smartAdapter);
            analyticItemAdapter.setOnImageItemClickListener(this);
            bindVideoPlayer(footerView, position);
        } else {
            // Types 10 to 14 reach this branch, since getItemCount sends only 8 to 14 here. The
            // top area holds the shared material text, and the question title moves into a header
            // inside the options list.
            myViewHolder.tvQuestionType.setVisibility(View.VISIBLE);
            String questionType = "";
            int answerType = bean.getAnswer_type();
            // answer_type 1 to 5 picks a bracketed tag; any other value leaves an empty string, so
            // the tag view shows nothing.
            switch (answerType) {
                case 1: {
                    questionType = "[单选]";
                    break;
                }
                case 2: {
                    questionType = "[多选]";
                    break;
                }
                case 3: {
                    questionType = "[判断]";
                    break;
                }
                case 4: {
                    questionType = "[填空]";
                    break;
                }
                case 5: {
                    questionType = "[问答]";
                    break;
                }
            }
            myViewHolder.tvQuestionType.setText(questionType);
            loadHtml(bean.getMaterial_text(), myViewHolder.tvTitle, contentWidth);
            // The score label is hidden only on this branch.
            myViewHolder.tvNumScore.setVisibility(View.GONE);//隐藏分值
            TrainAnswerAnalyticItemAdapter analyticItemAdapter = new TrainAnswerAnalyticItemAdapter(context, bean);
            smartAdapter = new SmartRecyclerAdapter(analyticItemAdapter);
            View header = LayoutInflater.from(context).inflate(R.layout.header_matrial_title, (ViewGroup) myViewHolder.rvOptions.getParent(), false);
            HtmlTextView htv_title = header.findViewById(R.id.htv_title);
            // The header title gets the screen width minus 20dp, wider than the 30dp inset of
            // contentWidth. At 1080px and density 3 that is 1080 − 60 = 1020px.
            int titleWidth = screenWidth - ViewUtils.dpToPx(context, 20);
            loadHtml(bean.getQuestion_title(), htv_title, titleWidth);
            smartAdapter.setHeaderView(header);
            View footerView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup) myViewHolder.rvOptions.getParent(), false);
            LinearLayout ll_answer_card = footerView.findViewById(R.id.ll_answer_card);
            View line = footerView.findViewById(R.id.line);
            LinearLayout ll_your_answer = footerView.findViewById(R.id.ll_your_answer);
            TextView tv_your_answer_title = footerView.findViewById(R.id.tv_your_answer_title);
            HtmlTextView tv_your_answer = footerView.findViewById(R.id.tv_your_answer);
            RelativeLayout ll_right_answer = footerView.findViewById(R.id.ll_right_answer);
            TextView tv_right_answer_title = footerView.findViewById(R.id.tv_right_answer_title);
            TextView tv_player_title = footerView.findViewById(R.id.tv_player_title);
            HtmlTextView tv_right_answer = footerView.findViewById(R.id.tv_right_answer);
            TextView tv_analytic_title = footerView.findViewById(R.id.tv_analytic_title);
            HtmlTextView htv_analytic = footerView.findViewById(R.id.htv_analytic);
            RecyclerView rv_img = footerView.findViewById(R.id.rv_img);
            ViewUtils.setBackgroundByTheme(context, ll_answer_card);
            ViewUtils.setBackgroundColorByTheme(context, line, R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(context, tv_your_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_right_answer_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_player_title, R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context, tv_analytic_title, R.color.color_666666, R.color.color_CFD0D2);
            ViewUtils.setTextSizeFromSetting(tv_your_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_right_answer_title);
            ViewUtils.setTextSizeFromSetting(tv_player_title);
            ViewUtils.setTextSizeFromSetting(tv_analytic_title);
            rv_img.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (rv_img.getAdapter() == null) {
                rv_img.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), ViewUtils.dpToPx(context, 5)));
            }
            TrainAnswerImgAdapter imgAdapter = new TrainAnswerImgAdapter(context, bean.getAnswer_imgs());
            rv_img.setAdapter(imgAdapter);
            imgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String url) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(url);
                    }
                }
            });
            smartAdapter.setFooterView(footerView);
            // The answer counts as blank for question_type 10 with answer_type 5, and for every
            // question_type 14. With answer images attached, such an answer then shows empty
            // rather than the placeholder.
            boolean isBlank = ((question_type == 10 && answerType == 5) || question_type == 14);
            boolean hasImg = (bean.getAnswer_imgs() != null && bean.getAnswer_imgs().size() > 0);
            int youAnswerTitleWidth = measureWidth(tv_your_answer_title);
            int yourLayoutWidth = computeContentWidth(context, youAnswerTitleWidth, 19);
            setAnswerText(tv_your_answer, bean.getUser_answer(), yourLayoutWidth, isBlank, hasImg);
            int titleWidth2 = measureWidth(tv_right_answer_title);
            int rightLayoutWidth = computeContentWidth(context, titleWidth2, 19);
            setAnswerText(tv_right_answer, bean.getAnswer(), rightLayoutWidth, false, false);
            // answer_type 5 is treated like the free-text types elsewhere: it gets a
            // reference-answer title and neutral colours, with no right-or-wrong judgement.
            if (answerType == 5) {
                //问答
                tv_right_answer_title.setText("参考答案：");
                ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_666666, R.color.color_D2D3D5);
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_666666, R.color.color_D2D3D5);
            } else {
                tv_right_answer_title.setText("正确答案：");
                String rightText = tv_your_answer.getText().toString();
                String yourText = tv_right_answer.getText().toString();
                if (TextUtils.isEmpty(yourText) || !yourText.equals(rightText)) {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_FF5559, R.color.color_B63845);
                } else {
                    ViewUtils.setTextColorByTheme(context, tv_your_answer, R.color.color_68D279, R.color.color_009E5F);
                }
                ViewUtils.setTextColorByTheme(context, tv_right_answer, R.color.color_68D279, R.color.color_009E5F);
            }
            if (bean.getAnalyze() != null) {
                int htvWidth = measureWidth(tv_analytic_title);
                int analyticLayoutWidth = computeContentWidth(context, htvWidth, 19);
                loadHtml(bean.getAnalyze(), htv_analytic, analyticLayoutWidth);
                ViewUtils.setTextColorByTheme(context, htv_analytic, R.color.content_txt_3, R.color.color_B7B7B7);
            }
            myViewHolder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            myViewHolder.rvOptions.setHasFixedSize(true);
            if (myViewHolder.rvOptions.getAdapter() == null) {
                myViewHolder.rvOptions.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            //设置试题选项列表Adapter
            myViewHolder.rvOptions.setAdapter(smartAdapter);
            analyticItemAdapter.setOnImageItemClickListener(this);
            bindVideoPlayer(footerView, position);
        }
        // The difficulty badge is set after either branch, using the same 1 to 5 mapping as the
        // other binds; other values leave the inflated text.
        int difficulty = bean.getDifficulty_id();
        switch (difficulty) {
            case 1:
                myViewHolder.tvDifficult.setText("轻松");
                myViewHolder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                myViewHolder.tvDifficult.setText("简单");
                myViewHolder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                myViewHolder.tvDifficult.setText("一般");
                myViewHolder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                myViewHolder.tvDifficult.setText("较难");
                myViewHolder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);

                break;
            case 5:
                myViewHolder.tvDifficult.setText("困难");
                myViewHolder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;
            default:
                break;
        }
        //设置右侧问题齿轮拖拽
        myViewHolder.rlDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //拖拽的齿轮图标下侧依赖与底部DragLayout的距离,这样使的齿轮图标拖拽到任意位置都保持与底部齿轮图标与DragLayout的距离
                int dragHeight = myViewHolder.rlDrag.getHeight() - DisplayUtil.dpToPx(context, 20);
                // dragHeight is the handle's height less 20dp. slidingMargin is how far the drag
                // layout may travel. For example, a 120px handle at density 3 gives 60; a 1800px
                // sliding area gives 1800 − 60 = 1740; subtracting a 150px top bar passes 1590 to
                // onDrag as the limit.
                int slidingLayoutHeight = myViewHolder.slidingLayout.getHeight();//包含齿轮图标与DragLayout
                int dragLayoutHeight = myViewHolder.dragLayout.getHeight();//DragLayout的高度
                int slidingMargin = slidingLayoutHeight - dragHeight;//可拖动距离:顶部top=0， 底部top=slidingLayoutHeight - dragHeight - rlTop.getHeight()
                int nestLayoutHeight = myViewHolder.rlHeader.getHeight();//上侧NetsetView切换距离
                //根据齿轮拖动更新DragLayout的top
                myViewHolder.dragLayout.onDrag(slidingMargin - myViewHolder.rlTop.getHeight(), v, event);  //dragLayout动态的位置高度 即切换距离
                // Once the drag layout has been pulled high enough that the room left below it is
                // less than the header height minus dragHeight, its width and height are fixed to
                // their current values. Further upward drags then move it rather than squeeze it.
                if (slidingLayoutHeight - dragLayoutHeight < nestLayoutHeight - dragHeight) {
                    //dragLayout拖动到上侧顶部时,固定dragLayout的宽高
                    ViewGroup.LayoutParams paramsDrag = myViewHolder.dragLayout.getLayoutParams();
                    ((RelativeLayout.LayoutParams) paramsDrag).width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ((RelativeLayout.LayoutParams) paramsDrag).height = dragLayoutHeight;
                    myViewHolder.dragLayout.setLayoutParams(paramsDrag);
                }
                // Returning true consumes every touch on the handle, so touch handling stays
                // inside this listener and DragLinearLayout.
                return true;
            }
        });
        // As the drag layout moves, the nested scroll view's bottom margin follows its top. The
        // content above therefore always ends where the drag layout begins.
        myViewHolder.dragLayout.setTouchListener(new DragLinearLayout.TouchListener() {
            @Override
            public void onPositionChanged(int leftMargin, int topMargin, int moveXrange, int moveYrange) {

                int dragHeight = myViewHolder.rlDrag.getHeight() - DisplayUtil.dpToPx(context, 20);
                //根据dragLayout距离顶部的距离实时更新显示NestedScrollView的高度
                int slidingLayoutHeight = myViewHolder.slidingLayout.getHeight();//包含齿轮图标与DragLayout
                int dragLayoutHeight = myViewHolder.dragLayout.getHeight();//DragLayout的高度
                ViewGroup.LayoutParams paramsNested = myViewHolder.nestedSv.getLayoutParams();
                ((RelativeLayout.LayoutParams) paramsNested).bottomMargin = slidingLayoutHeight - topMargin - dragHeight;
                // bottomMargin = slidingLayoutHeight − topMargin − dragHeight. For example, 1800 −
                // 1200 − 60 = 540px reserved at the bottom for the drag layout.
                myViewHolder.nestedSv.setLayoutParams(paramsNested);

            }
        });
        // Sets the scroll view's starting margin once the layout has been measured; see
        // updateNestedMargin for the deferral.
        updateNestedMargin(myViewHolder);
        myViewHolder.rlDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A click puts the drag layout back at 400dp from the top and then recomputes the
                // scroll view's margin for that position.
                ViewGroup.LayoutParams params = myViewHolder.dragLayout.getLayoutParams();
                ((RelativeLayout.LayoutParams) params).topMargin = DisplayUtil.dpToPx(context, 400);
                myViewHolder.dragLayout.setLayoutParams(params);
                updateNestedMargin(myViewHolder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Each bind resets a recycled holder's drag layout to 400dp. Layout params are applied
        // only when the margin differs, which avoids an extra layout request when the value is
        // already right.
        ViewGroup.LayoutParams params = myViewHolder.dragLayout.getLayoutParams();
        if (((RelativeLayout.LayoutParams) params).topMargin != DisplayUtil.dpToPx(context, 400)) {
            ((RelativeLayout.LayoutParams) params).topMargin = DisplayUtil.dpToPx(context, 400);
            myViewHolder.dragLayout.setLayoutParams(params);
            updateNestedMargin(myViewHolder);
        }

    }

    /**
     * 拼接答案并加载,没有答案时显示"无";
     * isBlank 且 hasImg 时无答案显示为空
     */
    private void setAnswerText(HtmlTextView htvContent, List<String> userAnswer, int width, boolean isBlank, boolean hasImg) {
        // Starts from the no-answer placeholder text and replaces it only when the answer list
        // yields non-blank text.
        String content = "无";
        if (userAnswer != null) {
            // Answers are joined with no separator and the result is trimmed. For example, ["A",
            // "C"] becomes "AC", and [" ", ""] trims to empty, which falls back to the
            // placeholder.
            StringBuffer stringBuffer = new StringBuffer("");
            for (String answer : userAnswer) {
                stringBuffer.append(answer);
            }
            if (!TextUtils.isEmpty(stringBuffer.toString().trim())) {
                content = stringBuffer.toString().trim();
            } else if (isBlank && hasImg) {
                content = "";
            }

        } else if (isBlank && hasImg) {
            content = "";
        }
        loadHtml(content, htvContent, width);
    }

    /**
     * Measures with UNSPECIFIED specs in both directions, so the result is the title's natural
     * single-line width regardless of the screen. The call also overwrites the view's previous
     * measured size.
     */
    private int measureWidth(TextView textView) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        textView.measure(w, h);
        return textView.getMeasuredWidth();
    }

    /**
     * Returns screenWidth − titleWidth − margin in dp converted to pixels, using the adapter's own
     * context. A title wider than the screen gives a negative width.
     */
    private int computeContentWidth(Context context, int titleWidth, int margin)
    {
        return screenWidth - titleWidth - ViewUtils.dpToPx(this.context, margin);
    }

    /**
     * Host-side callbacks. onImageClick receives image URLs from HTML spans, answer-image strips
     * and nested item adapters. onQuestionClick receives the tapped entry and position from a
     * nested item adapter.
     */
    public interface ImageClickListener {
        void onImageClick(String url);

        void onQuestionClick(DataBean dataBean, int position);
        void onPositionClick(int position);
    }

    /**
     * Holds the list that carries the question header, option rows and answer footer, plus the
     * container whose background is themed on each bind.
     */
    static class AnswerAnalyticViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;

        AnswerAnalyticViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Has the same fields and layout as AnswerAnalyticViewHolder. A separate class lets the view
     * type alone decide which bind method casts it.
     */
    static class BuDingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;

        BuDingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the drag-layout views for material questions. The adapter reads their heights while
     * dragging and changes the margins of dragLayout and nestedSv, so the ids must match the drag
     * item layout.
     */
    static class MatrailViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_top_content)
        LinearLayout llTopLayout;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_num_score)
        TextView tvNumScore;
        @BindView(R.id.tv_difficult)
        TextView tvDifficult;
        @BindView(R.id.tv_current_postion)
        TextView tvCurrentPostion;
        @BindView(R.id.tv_title)
        HtmlTextView tvTitle;
        @BindView(R.id.tv_question_num)
        TextView tvQuestionNum;
        @BindView(R.id.tv_question_type)
        TextView tvQuestionType;
        @BindView(R.id.tv_collapse_status)
        TextView tvCollapseStatus;
        @BindView(R.id.rl_top)
        RelativeLayout rlTop;

        @BindView(R.id.rv_options)
        RecyclerView rvOptions;
        @BindView(R.id.rl_header)
        RelativeLayout rlHeader;
        @BindView(R.id.sliding_layout)
        RelativeLayout slidingLayout;  //齿轮拖拽中里层
        @BindView(R.id.drag_layout)
        DragLinearLayout dragLayout; //整个底部答案解析包含齿轮
        @BindView(R.id.iv_drag)
        ImageView ivDrag; //齿轮
        @BindView(R.id.rl_drag)
        RelativeLayout rlDrag;
        @BindView(R.id.nested_sv)
        NestedScrollView nestedSv;
        @BindView(R.id.drag_view)
        LinearLayout dragView;
        @BindView(R.id.drag_line)
        View dragLine;

        MatrailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    //拖拽齿轮重新定位布局
    private void updateNestedMargin(MatrailViewHolder viewHolder) {
        //初始化 nestedSv bottomMargin
        viewHolder.slidingLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs through post on slidingLayout so the heights are read on a later UI-thread
                // turn, not during the bind. The resulting bottomMargin is the drag layout's
                // height minus the handle icon's height, which lets the scroll view end where the
                // drag layout begins.
                ViewGroup.LayoutParams paramsNested = viewHolder.nestedSv.getLayoutParams();
                ((RelativeLayout.LayoutParams) paramsNested).bottomMargin = viewHolder.dragLayout.getHeight() - viewHolder.ivDrag.getHeight();
                viewHolder.nestedSv.setLayoutParams(paramsNested);
            }
        });
    }

    //去掉</style>之前的内容后加载HTML
    private void loadHtml(String html, HtmlTextView htmlTextView, int width) {
        // Both branches install fresh table and image click spans, an empty table-link text and a
        // Glide image getter limited to the given width, then apply the text size and a default
        // theme colour. Any exception, including from a null html string, is printed and leaves
        // the view as it was.
        try {
            if (html.contains("</style>")) {
                // Only the text after the first closing style tag is shown. If nothing follows the
                // tag, split returns a single element and the index throws, which the catch
                // absorbs.
                String content = html.split("</style>")[1];
                htmlTextView.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setTableLinkText("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                // The width given here limits how wide the getter draws inline images, which is
                // why each caller passes the space left beside its title.
                htmlTextView.setHtml(content, new HtmlHttpImageGlideGetter(htmlTextView, null, true, width));
            } else {
                htmlTextView.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setTableLinkText("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                htmlTextView.setHtml(html, new HtmlHttpImageGlideGetter(htmlTextView, null, true, width));
            }
            // Size and colour are applied after setHtml. Callers that want another colour must set
            // it after this method returns, as the analysis binds do.
            ViewUtils.setTextSizeFromSetting(htmlTextView);
            ViewUtils.setTextColorByTheme(context, htmlTextView, R.color.color_666666, R.color.color_B7B7B7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void retryPlay() {

    }

    @Override
    public void onCompletion(int pos) {

    }

    /**
     * Inner rather than static so that clicks can reach the adapter's imageClickListener.
     * newInstance returns another ClickableImageSpanImpl, so any span created through it forwards
     * clicks the same way.
     */
    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {
        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Logs the span's image URL at debug level, forwards it to the host listener if one is
            // set, then reports the click to the Sensors analytics helper.
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());
            if (imageClickListener != null) {
                imageClickListener.onImageClick(getImgUrl());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Table taps only reach the analytics helper; nothing is forwarded to the host listener.
     */
    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {
        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
