/*
 * Renders a scrollable list of answered questions, each showing its stem, the user's answer, the
 * correct or reference answer, an analysis text, answer images and an optional analysis video.
 * getItemCount walks dataList and records one view type per position from question_type,
 * getItemViewType reads that record, and onCreateViewHolder and onBindViewHolder dispatch to one
 * of three holder and bind pairs. Each bind wraps a new CHTrainAnswerAnalyticItemAdapter in a
 * SmartRecyclerAdapter with an inflated header and footer, fills text through setHtmlContent and
 * setUserAnswerText, and passes the footer to bindVideoPlayer. Clicks from the inner adapters and
 * the HTML spans all go to the single ImageClickListener set from outside, and the third type also
 * wires a drag handle that resizes a nested scroll area.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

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
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerImgAdapter;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.TrainAnswerMultiAdapter;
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

public class CHTrainAnswerAnalyticAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CHTrainAnswerAnalyticItemAdapter.OnImageItemClickListener, MyJzvdStdNoTitleNoClarity.JzVideoListener {

    /**
     * Set only by setData and kept by reference. Every bind and click callback indexes it by
     * adapter position, so it has to stay in step with the viewTypes map that getItemCount builds
     * from it.
     */
    private List<DataBean> dataList;
    private Context context;
    /**
     * These type codes go straight to RecyclerView. They must stay distinct and non-zero, because
     * viewTypes.get returns 0 for a position it never stored, and 0 falls through to the blank
     * placeholder holder in onCreateViewHolder.
     */
    private int viewTypeBuDing = 1;
    private int viewTypeAnswerAnalytic = 2;
    private int viewTypeMatrail = 3;
    /**
     * Maps each position to a type code and is rewritten on every getItemCount call; 20 is only
     * the initial capacity, and the array grows for longer lists.
     */
    private SparseIntArray viewTypes = new SparseIntArray(20);
    private int itemCount = 0;
    /**
     * Reassigned by each bind to the wrapper it has just built, so at any moment it refers to the
     * most recently bound row, not to any fixed position.
     */
    private SmartRecyclerAdapter smartAdapter;
    private int screenWidth;
    private int leftPadding;
    /**
     * Width handed to the HTML image getter for header stems: the screen width minus 30dp, e.g.
     * 1080 - 90 = 990px at density 3.
     */
    private int contentWidth;
    private int screenHeight;
    private int dp45Size;
    /**
     * When true, the your-answer row is hidden in every footer, and the flag is passed to every
     * item adapter and to the multi-completion adapter.
     */
    private boolean hideYourAnswer;
    public CHTrainAnswerAnalyticAdapter(Context context, boolean hideYourAnswer) {
        this.context = context;

        // Display metrics are read once, here, so every width derived from screenWidth stays fixed
        // for the adapter's lifetime.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        leftPadding = UIUtils.getStatusBarHeight(context);
        contentWidth = screenWidth- ViewUtils.dpToPx(context,30);
        screenHeight = UIUtils.getScreenHeight(context);
        dp45Size = ViewUtils.dpToPx(context,45);
        this.hideYourAnswer= hideYourAnswer;
    }

    @Override
    public int getItemCount() {
        // Counting doubles as classification: each call rebuilds viewTypes from question_type, so
        // the getItemViewType calls that RecyclerView makes afterwards see the current data. A
        // null or empty list returns 0 and leaves the map as it was.
        itemCount = 0;
        if(dataList!=null&&dataList.size()>0){
            for (int i = 0 ;i<dataList.size();i++){
                int questionType = dataList.get(i).getQuestion_type();
                // Type 7 maps to the BuDing type and types 8 through 14 to the Matrail type; every
                // other code, including unknown ones, maps to the answer-analytic type. For
                // example, the list [7, 3, 10] gives types BuDing, answer-analytic, Matrail.
                if(questionType == 7){
                    viewTypes.put(itemCount,viewTypeBuDing);
                }else if(questionType == 10||questionType == 11||questionType == 12||questionType == 13||questionType == 14||questionType == 9||questionType==8){
                    viewTypes.put(itemCount,viewTypeMatrail);
                }else{
                    viewTypes.put(itemCount,viewTypeAnswerAnalytic);
                }
                itemCount++;
            }
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a position missing from viewTypes, which onCreateViewHolder turns into an
        // empty placeholder row.
        return viewTypes.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own type rather than on viewTypes, so each cast matches the
        // class that onCreateViewHolder created for that type; a placeholder holder of type 0
        // matches no branch and is left unbound.
        int itemViewType = holder.getItemViewType();
        if( itemViewType == viewTypeAnswerAnalytic){
            bindAnswerAnalyticItem((AnswerAnalyticViewHolder)holder,position);
        }else if(itemViewType == viewTypeBuDing){
            bindBuDingItem((BuDingViewHolder)holder,position);
        }else if(itemViewType == viewTypeMatrail){
            bindMatrailItem((MatrailViewHolder)holder,position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == viewTypeBuDing){
            RecyclerView.ViewHolder viewHolder = createBuDingHolder(parent);
            return viewHolder;
        }else if(viewType == viewTypeAnswerAnalytic){
            RecyclerView.ViewHolder viewHolder = createAnswerAnalyticHolder(parent);
            return viewHolder;
        }else if(viewType == viewTypeMatrail){
            RecyclerView.ViewHolder viewHolder = createMatrailHolder(parent);
            return viewHolder;
        }

        // Fallback for an unrecognised type: an anonymous holder around an empty View, so the row
        // renders nothing instead of failing.
        return new RecyclerView.ViewHolder(new View(context)) {
        };
    }

    /**
     * Replaces the whole list and redraws it. notifyDataSetChanged makes RecyclerView call
     * getItemCount again, which rebuilds viewTypes before any row is rebound.
     */
    public void setData(List<DataBean> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    private RecyclerView.ViewHolder createAnswerAnalyticHolder(ViewGroup parent) {

        // Inflating with a null root drops the layout root's own layout_ attributes, so
        // RecyclerView's layout manager gives the row its default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        return new AnswerAnalyticViewHolder(view);
    }

    private RecyclerView.ViewHolder createMatrailHolder(ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.rv_drag_item, null, false);
        return new MatrailViewHolder(view);
    }

    private RecyclerView.ViewHolder createBuDingHolder(ViewGroup parent) {

        // BuDing rows use the same layout as answer-analytic rows; only the bind method differs.
        View view = LayoutInflater.from(context).inflate(R.layout.rv_train_exercise_item, null, false);
        return new BuDingViewHolder(view);
    }

    /**
     * Holder for the Matrail type. It holds the header views directly, plus the options list, drag
     * handle, drag layout and nested scroll area that bindMatrailItem sizes when the row is
     * touched. ButterKnife.bind fills the fields through the matching generated binding, so every
     * id must exist in rv_drag_item.
     */
    static class MatrailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_options)
        RecyclerView rvOptions;
        @BindView(R.id.sliding_layout)
        RelativeLayout slidingLayout;
        @BindView(R.id.rl_header)
        RelativeLayout rlHeader;
        @BindView(R.id.ll_top_content)
        LinearLayout llTopLayout;
        @BindView(R.id.tv_type)
        TextView tvType;
        @BindView(R.id.tv_question_num)
        TextView tvQuestionNum;
        @BindView(R.id.tv_question_type)
        TextView tvQuestionType;
        @BindView(R.id.tv_num_score)
        TextView tvNumScore;
        @BindView(R.id.tv_difficult)
        TextView tvDifficult;
        @BindView(R.id.tv_current_postion)
        TextView tvCurrentPostion;
        @BindView(R.id.tv_title)
        HtmlTextView tvTitle;
        @BindView(R.id.tv_collapse_status)
        TextView tvCollapseStatus;
        @BindView(R.id.rl_top)
        RelativeLayout rlTop;
        @BindView(R.id.drag_layout)
        DragLinearLayout dragLayout;
        @BindView(R.id.iv_drag)
        ImageView ivDrag;
        @BindView(R.id.rl_drag)
        RelativeLayout rlDrag;
        @BindView(R.id.nested_sv)
        NestedScrollView nestedSv;
        @BindView(R.id.drag_view)
        LinearLayout dragView;
        @BindView(R.id.drag_line)
        View dragLine;

        MatrailViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds only the inner list and its container; the header and footer that BuDing rows show are
     * built at bind time and handed to the inner list's adapter.
     */
    static class BuDingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;

        BuDingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Same two fields as BuDingViewHolder, bound from the same layout; it is kept as its own class
     * so the two types can be told apart by cast.
     */
    static class AnswerAnalyticViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_train_exercise_item)
        RecyclerView rvTrainExerciseItem;
        @BindView(R.id.rl_content)
        RelativeLayout rlContent;
        AnswerAnalyticViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Called back by an item adapter with a position, which is taken as an index into dataList.
     * The DataBean at that index is passed on with the position, or dropped if no listener is set.
     */
    @Override
    public void onItemClick(int position) {
        if(imageClickListener!=null){
            imageClickListener.onItemClick(dataList.get(position),position);
        }

    }

    /**
     * Forwards an image URL from an item adapter unchanged to the outside listener.
     */
    @Override
    public void onImageClick(String imgUrl) {
        if(imageClickListener!=null){
            imageClickListener.onImageClick(imgUrl);
        }

    }

    /**
     * The single outside receiver for every image and item click in the list. It may be null, and
     * then every click is dropped without error.
     */
    private ImageClickListener imageClickListener;

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Implemented by the screen that owns this adapter, which receives both the tapped question
     * row and the URL of any tapped image.
     */
    public interface ImageClickListener{
        void onItemClick(DataBean dataBean, int position);
        void onImageClick(String imgUrl);
    }

    /**
     * Builds the row from scratch on every bind: a new item adapter, a new header and a new
     * footer, so nothing of a previous binding on a recycled holder survives except the inner
     * list's item decoration.
     */
    private void bindAnswerAnalyticItem(AnswerAnalyticViewHolder holder, int position) {
        DataBean dataBean = dataList.get(position);
        final CHTrainAnswerAnalyticItemAdapter itemAdapter = new CHTrainAnswerAnalyticItemAdapter(context,dataBean,hideYourAnswer);
        smartAdapter = new SmartRecyclerAdapter(itemAdapter);
        ///header
        ViewGroup rvViewGroup = (ViewGroup) holder.rvTrainExerciseItem.getParent();
        // The inner list's parent is passed only to resolve layout params; attachToRoot false
        // leaves attaching to the SmartRecyclerAdapter.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header,rvViewGroup, false);

        RelativeLayout rlHeader = (RelativeLayout) headerView.findViewById(R.id.rl_header);
        TextView tvType = (TextView) headerView.findViewById(R.id.tv_type);
        TextView tvNumScore = (TextView) headerView.findViewById(R.id.tv_num_score);
        TextView tvDifficult = (TextView) headerView.findViewById(R.id.tv_difficult);
        TextView tvCurrentPosition = (TextView) headerView.findViewById(R.id.tv_current_postion);
        // The position counter is hidden here even though its text is filled in further down.
        tvCurrentPosition.setVisibility(View.INVISIBLE);
        HtmlTextView tvTitle = (HtmlTextView) headerView.findViewById(R.id.tv_title);

        ViewUtils.setBackgroundByTheme(context,holder.rlContent);
        ViewUtils.setBackgroundByTheme(context,rlHeader);
        ViewUtils.setTextColorByTheme(context,tvType,R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context,tvNumScore,R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context,tvCurrentPosition,R.color.color_008CFF, R.color.color_008CFF);


        // The header goes into the wrapper before its views are filled; the views are filled later
        // through the local references.
        smartAdapter.setHeaderView(headerView);
/////////////////////////////////footerView/////////////////////////////////////////////////

        View footerView = LayoutInflater.from(context).inflate(R.layout.ch_footer_answer_analytic, (ViewGroup)holder.rvTrainExerciseItem.getParent(), false);
        LinearLayout llAnswerCard = (LinearLayout) footerView.findViewById(R.id.ll_answer_card);
        View line = footerView.findViewById(R.id.line);
        LinearLayout llYourAnswer = (LinearLayout) footerView.findViewById(R.id.ll_your_answer);
        TextView tvYourAnswerTitle = (TextView) footerView.findViewById(R.id.tv_your_answer_title);
        HtmlTextView tvYourAnswer = (HtmlTextView) footerView.findViewById(R.id.tv_your_answer);
        RelativeLayout llRightAnswer = (RelativeLayout) footerView.findViewById(R.id.ll_right_answer);
        TextView tvRightAnswerTitle = (TextView) footerView.findViewById(R.id.tv_right_answer_title);
        TextView tvPlayerTitle = (TextView) footerView.findViewById(R.id.tv_player_title);
        HtmlTextView tvRightAnswer = (HtmlTextView) footerView.findViewById(R.id.tv_right_answer);
        TextView tvAnalyticTitle = (TextView) footerView.findViewById(R.id.tv_analytic_title);
        HtmlTextView htvAnalytic = (HtmlTextView) footerView.findViewById(R.id.htv_analytic);
        RecyclerView rvImg = (RecyclerView) footerView.findViewById(R.id.rv_img);
        RecyclerView rvMultiCompletion = (RecyclerView) footerView.findViewById(R.id.rv_multi_completion);

        ViewUtils.setBackgroundByTheme(context,llAnswerCard);
        ViewUtils.setBackgroundColorByTheme(context,line,R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(context,tvYourAnswerTitle,R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context,tvRightAnswerTitle,R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context,tvPlayerTitle,R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context,tvAnalyticTitle,R.color.color_666666, R.color.color_CFD0D2);

        // These calls run before the titles are measured below, so any size change they make is
        // already in the measured widths that size the answer texts.
        ViewUtils.setTextSizeFromSetting(tvYourAnswerTitle);
        ViewUtils.setTextSizeFromSetting(tvRightAnswerTitle);
        ViewUtils.setTextSizeFromSetting(tvPlayerTitle);
        ViewUtils.setTextSizeFromSetting(tvAnalyticTitle);
        /////////////////////////inner_img/////////////////////////////////////
        rvImg.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The footer is freshly inflated, so rvImg has no adapter yet and gets exactly one divider
        // per footer; the same guard on the holder's own list is what keeps dividers from stacking
        // across rebinds.
        if (rvImg.getAdapter() == null) {
            rvImg.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
        }
        // Shows the DataBean's answer images in a horizontal strip; a tapped image's URL goes to
        // the outside listener, if one is set.
        TrainAnswerImgAdapter trainAnswerImgAdapter = new TrainAnswerImgAdapter(context,dataBean.getAnswer_imgs());
        rvImg.setAdapter(trainAnswerImgAdapter);
        trainAnswerImgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
            @Override
            public void onImgClick(String url) {
                if(imageClickListener!=null){
                    imageClickListener.onImageClick(url);
                }

            }
        });
        ////////////////多选补全的rv/////////////////////////////////////////////////////////
        rvMultiCompletion.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        if (rvMultiCompletion.getAdapter() == null) {
            rvMultiCompletion.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
        }

        // Given the correct answers and the user's answers; whether it shows the user's answers
        // follows hideYourAnswer.
        TrainAnswerMultiAdapter trainAnswerMultiAdapter = new TrainAnswerMultiAdapter(context,dataBean.getAnswer(),dataBean.getUser_answer(),false);
        if(hideYourAnswer){
            trainAnswerMultiAdapter.setHideYourAnswer(true);
        }else{
            trainAnswerMultiAdapter.setHideYourAnswer(false);
        }
        rvMultiCompletion.setAdapter(trainAnswerMultiAdapter);

        // The footer is attached before its text is filled; filling it afterwards through the
        // local references still updates the views the wrapper shows.
        smartAdapter.setFooterView(footerView);
        /////////////////////////////////footerView/////////////////////////////////////////////////

        /////////////////////////////////header赋值/////////////////////////////////////////////////
        ////题干
        String questionTitle = dataBean.getQuestion_title();
        // A null stem is skipped, so the header title stays as inflated.
        if(questionTitle!=null){
            setHtmlContent(questionTitle,tvTitle,contentWidth);
        }
        ///////////////////////
        ////类型
        tvType.setText(dataBean.getShow_type_name());
        // 1-based text, e.g. position 0 shows "1", although the view stays invisible.
        tvCurrentPosition.setText("" + (position + 1));
        int difficultyId = dataBean.getDifficulty_id();
        // Difficulty ids 1 to 5 each get their own label and background drawable; any other id
        // leaves the difficulty view as inflated.
        switch (difficultyId) {
            case 1:
                tvDifficult.setText("轻松");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                tvDifficult.setText("简单");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                tvDifficult.setText("一般");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                tvDifficult.setText("较难");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                break;
            case 5:
                tvDifficult.setText("困难");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;
        }
////////////////////////////////header赋值//////////////////////////////////////////////////////////
        int questionType = dataBean.getQuestion_type();
        // Set for question types 5 and 6 only. Together with hasPic, it lets setUserAnswerText
        // show an empty your-answer text instead of the placeholder when answer images exist.
        boolean weatherEmpty;
        if(hideYourAnswer){
            llYourAnswer.setVisibility(View.GONE);
        }else{
            llYourAnswer.setVisibility(View.VISIBLE);
        }

        llRightAnswer.setVisibility(View.VISIBLE);
        if(questionType==5||questionType==6){
            weatherEmpty = true;
        }else{
            weatherEmpty = false;
        }

        boolean hasPic = false;
        // hasPic needs a non-null, non-empty image list; an empty list counts as no pictures.
        if(dataBean.getAnswer_imgs()!=null&&dataBean.getAnswer_imgs().size()>0){
            hasPic = true;
        }
        List<String> user_answer = dataBean.getUser_answer();
        // The answer text width is screenWidth minus the measured title width minus 19dp, e.g.
        // 1080 - 210 - 57 = 813px at density 3.
        int yourAnswertitleWidth = measureTextWidth(tvYourAnswerTitle);
        int yourAnswercontentwidth = calcContentWidth(context,yourAnswertitleWidth,19);
        RecyclerView multiAnswerRv = rvMultiCompletion;
        setUserAnswerText(tvYourAnswer, user_answer, yourAnswercontentwidth, weatherEmpty, hasPic);
        int rightAnswertitlewidth = measureTextWidth(tvRightAnswerTitle);
        int rightAnswercontentwidth = calcContentWidth(context,rightAnswertitlewidth,19);
        List<String> answer2 = dataBean.getAnswer();
        setUserAnswerText(tvRightAnswer, answer2,rightAnswercontentwidth,false,false);
        // Types 4, 5, 6 and 15 get the reference-answer title and neutral colours on both answers.
        // Every other type gets the correct-answer title and colours the user's answer by
        // comparing the two rendered texts.
        if(questionType==4||questionType==5||questionType==6||questionType==15) {
            tvRightAnswerTitle.setText("参考答案：");
            ViewUtils.setTextColorByTheme(context,tvYourAnswer,R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context,tvRightAnswer,R.color.color_666666, R.color.color_D2D3D5);
        }else{
            tvRightAnswerTitle.setText("正确答案：");
            String yourAnswer = tvYourAnswer.getText().toString();
            String rightAnswer = tvRightAnswer.getText().toString();
            // A match needs both rendered strings equal and the correct one non-empty: "AC"
            // against "AC" gets the match colour pair, and an empty correct answer always gets the
            // mismatch pair.
            if(!TextUtils.isEmpty(rightAnswer)&&rightAnswer.equals(yourAnswer)){
                ViewUtils.setTextColorByTheme(context,tvYourAnswer,R.color.color_68D279, R.color.color_009E5F);
            }else {
                ViewUtils.setTextColorByTheme(context,tvYourAnswer,R.color.color_FF5559, R.color.color_B63845);
            }

            ViewUtils.setTextColorByTheme(context,tvRightAnswer,R.color.color_68D279, R.color.color_009E5F);
        }

        // Type 4 with more than one correct answer switches to rvMultiCompletion and hides both
        // answer rows. This must run after the hideYourAnswer step above, whose visibility it
        // overrides.
        if(questionType==4&&dataBean.getAnswer()!=null&&dataBean.getAnswer().size()>1){
            multiAnswerRv.setVisibility(View.VISIBLE);
            llYourAnswer.setVisibility(View.GONE);
            llRightAnswer.setVisibility(View.GONE);
        }else{
            multiAnswerRv.setVisibility(View.GONE);
        }
        ////设置解析
        if(dataBean.getAnalyze()!=null){

            // The analysis width uses the same formula as the answer rows, with the analysis
            // title's own measured width.
            int width = calcContentWidth(context,measureTextWidth(tvAnalyticTitle),19);
            setHtmlContent(dataBean.getAnalyze(),htvAnalytic,width);

            ViewUtils.setTextColorByTheme(context,htvAnalytic,R.color.content_txt_3, R.color.color_B7B7B7);
        }

        // A new LinearLayoutManager replaces the previous one on every bind; setHasFixedSize tells
        // RecyclerView that adapter changes do not change the inner list's own size.
        holder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        holder.rvTrainExerciseItem.setHasFixedSize(true);
        // Only a holder whose inner list has never had an adapter gets the divider, so rebinding a
        // recycled holder does not add a second one.
        if(holder.rvTrainExerciseItem.getAdapter()==null){
            holder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        holder.rvTrainExerciseItem.setAdapter(smartAdapter);
        // Sends the item adapter's item and image clicks back through onItemClick and onImageClick
        // to the outside listener.
        itemAdapter.setOnImageItemClickListener(this);
        // Runs last, on the footer just filled, and shows or hides its video block for this
        // position.
        bindVideoPlayer(footerView, position);

    }

    //显示视频播放器
    private void bindVideoPlayer(View view, int position) {
        // A null video id, or one that parses to 0, hides the player cover and returns. A
        // non-numeric id throws NumberFormatException from Integer.valueOf; the outer handler
        // catches it and skips the player, leaving the cover as inflated. No other exception type
        // is caught at this level.
        DataBean dataBean;
        RelativeLayout rlPlayerCover;
        try {
            dataBean = dataList.get(position);
            rlPlayerCover = view.findViewById(R.id.rl_player_cover);
            if (dataBean.getAnalyze_video_id() == null || Integer.valueOf(dataBean.getAnalyze_video_id()) == 0) {
                rlPlayerCover.setVisibility(View.GONE);
                return;
            } else {
                rlPlayerCover.setVisibility(View.VISIBLE);
            }
            MyJzvdStdNoTitleNoClarity videoPlayer = view.findViewById(R.id.video_player);
            final TextView tvTime = view.findViewById(R.id.tv_time);
            final TextView tvPlayCount = view.findViewById(R.id.tv_playcount);
            final LinearLayout llPlayCount = view.findViewById(R.id.ll_playcount);

            try {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlPlayerCover.getLayoutParams();
                // The cover is the screen width minus 32dp wide and 60% of that high, e.g. 1080 -
                // 96 = 984px wide and 590px high at density 3. A failure here is only logged, and
                // the player setup continues.
                layoutParams.width = ScreenUtils.getScreenWidth(context) - DisplayUtil.dpToPx(context, 32);
                layoutParams.height = (int) (layoutParams.width * 0.6);
                rlPlayerCover.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The play-count row stays hidden and a fixed poster is shown until the fetched
                // info fills in the player.
                llPlayCount.setVisibility(View.INVISIBLE);
                videoPlayer.posterImageView.setImageResource(R.drawable.answer_player_cover);
                String vid = dataBean.getAnalyze_video_id();
                // The listener fills in the duration text when the formatted string is non-empty,
                // and sets the player URL. An empty fetched URL falls back to the fixed URL
                // instead, and any exception inside the callback is logged rather than thrown.
                VideoParserManager.fetchVideoInfo(vid, new VideoParserManager.OnVideoInfoFetchedListener() {

                    @Override
                    public void onVideoInfoFetched(String vid, VideoParseBean videoParseBean) {
                        try {
                            String timeStr = Utils.formatDuration(videoParseBean.getDuration());
                            if (!TextUtils.isEmpty(timeStr)) {
                                tvTime.setText(timeStr);
                            }
                            String url = videoParseBean.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                videoPlayer.setUp(url, "", 0);
                            } else {
                                videoPlayer.setUp("https://v9.video.example", "", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The position tag and this adapter as the player listener are set right after the
                // fetch starts, whether or not the callback has run yet.
                videoPlayer.setPos(position);
                videoPlayer.setJzVideoListener(this);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows bindAnswerAnalyticItem but with the footer_answer_analytic layout, no image or
     * multi-completion lists and no null check on the stem. The right-answer title is left as the
     * layout defines it, the empty-answer rule is off, and the user's answer is always coloured by
     * match.
     */
    private void bindBuDingItem(BuDingViewHolder holder, int position) {

        DataBean dataBean = dataList.get(position);
        final CHTrainAnswerAnalyticItemAdapter itemAdapter = new CHTrainAnswerAnalyticItemAdapter(context,dataBean,hideYourAnswer);
        smartAdapter = new SmartRecyclerAdapter(itemAdapter);
        ///header
        ViewGroup rvViewGroup = (ViewGroup) holder.rvTrainExerciseItem.getParent();
        // Inflated against the inner list's parent only for layout params; the wrapper attaches
        // it.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_new_question_type_header,rvViewGroup, false);

        RelativeLayout rlHeader = (RelativeLayout) headerView.findViewById(R.id.rl_header);
        TextView tvType = (TextView) headerView.findViewById(R.id.tv_type);
        TextView tvNumScore = (TextView) headerView.findViewById(R.id.tv_num_score);
        TextView tvDifficult = (TextView) headerView.findViewById(R.id.tv_difficult);
        TextView tvCurrentPosition = (TextView) headerView.findViewById(R.id.tv_current_postion);
        tvCurrentPosition.setVisibility(View.INVISIBLE);
        HtmlTextView tvTitle = (HtmlTextView) headerView.findViewById(R.id.tv_title);

        ViewUtils.setBackgroundByTheme(context,holder.rlContent);
        ViewUtils.setBackgroundByTheme(context,rlHeader);
        ViewUtils.setTextColorByTheme(context,tvType,R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context,tvNumScore,R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context,tvCurrentPosition,R.color.color_008CFF, R.color.color_008CFF);

////////////////////////////////header赋值//////////////////////////////////////////////////////////
        ////类型
        tvType.setText(dataBean.getShow_type_name());
        smartAdapter.setHeaderView(headerView);
/////////////////////////////////footerView/////////////////////////////////////////////////

        View footerView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup)holder.rvTrainExerciseItem.getParent(), false);
        View line = footerView.findViewById(R.id.line);
        LinearLayout llAnswerCard = (LinearLayout) footerView.findViewById(R.id.ll_answer_card);
        LinearLayout llYourAnswer = (LinearLayout) footerView.findViewById(R.id.ll_your_answer);
        TextView tvYourAnswerTitle = (TextView) footerView.findViewById(R.id.tv_your_answer_title);
        HtmlTextView tvYourAnswer = (HtmlTextView) footerView.findViewById(R.id.tv_your_answer);
        RelativeLayout llRightAnswer = (RelativeLayout) footerView.findViewById(R.id.ll_right_answer);
        TextView tvRightAnswerTitle = (TextView) footerView.findViewById(R.id.tv_right_answer_title);
        TextView tvPlayerTitle = (TextView) footerView.findViewById(R.id.tv_player_title);
        HtmlTextView tvRightAnswer = (HtmlTextView) footerView.findViewById(R.id.tv_right_answer);
        TextView tvAnalyticTitle = (TextView) footerView.findViewById(R.id.tv_analytic_title);
        HtmlTextView htvAnalytic = (HtmlTextView) footerView.findViewById(R.id.htv_analytic);

        ViewUtils.setBackgroundByTheme(context,llAnswerCard);
        ViewUtils.setBackgroundColorByTheme(context,line,R.color.color_EBEBEB, R.color.color_272A2E);
        ViewUtils.setTextColorByTheme(context,tvYourAnswerTitle,R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context,tvRightAnswerTitle,R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context,tvPlayerTitle,R.color.color_666666, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context,tvAnalyticTitle,R.color.color_666666, R.color.color_CFD0D2);

        ViewUtils.setTextSizeFromSetting(tvYourAnswerTitle);
        ViewUtils.setTextSizeFromSetting(tvRightAnswerTitle);
        ViewUtils.setTextSizeFromSetting(tvPlayerTitle);
        ViewUtils.setTextSizeFromSetting(tvAnalyticTitle);
        // Attached before the footer is filled; the texts set later through the local references
        // still show.
        smartAdapter.setFooterView(footerView);



        int difficultyId = dataBean.getDifficulty_id();
        switch (difficultyId) {
            case 1:
                tvDifficult.setText("轻松");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                tvDifficult.setText("简单");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                tvDifficult.setText("一般");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                tvDifficult.setText("较难");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                break;
            case 5:
                tvDifficult.setText("困难");
                tvDifficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;
        }

        if(hideYourAnswer){
            llYourAnswer.setVisibility(View.GONE);
        }else{
            llYourAnswer.setVisibility(View.VISIBLE);
        }
        // The text is set after the view was made invisible, so it never shows.
        tvCurrentPosition.setText("" + (position + 1));
////////////////////////////////header赋值//////////////////////////////////////////////////////////
        //题干
        setHtmlContent(dataBean.getQuestion_title(),tvTitle,contentWidth);


        holder.rvTrainExerciseItem.setLayoutManager(new LinearLayoutManager(context));
        holder.rvTrainExerciseItem.setHasFixedSize(true);
        if(holder.rvTrainExerciseItem.getAdapter()==null){
            holder.rvTrainExerciseItem.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
        }
        holder.rvTrainExerciseItem.setAdapter(smartAdapter);

        itemAdapter.setOnImageItemClickListener(this);
        bindVideoPlayer(footerView, position);

        int questionChildType = dataBean.getQuestion_type();

        List<String> user_answer = dataBean.getUser_answer();
        int yourAnswertitleWidth = measureTextWidth(tvYourAnswerTitle);
        int yourAnswercontentwidth = calcContentWidth(context,yourAnswertitleWidth,19);
        setUserAnswerText(tvYourAnswer, user_answer, yourAnswercontentwidth, false, false);//补丁题不需要空位判断


        int rightAnswertitlewidth = measureTextWidth(tvRightAnswerTitle);
        int rightAnswercontentwidth = calcContentWidth(context,rightAnswertitlewidth,19);
        setUserAnswerText(tvRightAnswer, dataBean.getAnswer(),rightAnswercontentwidth,false,false);

        ////设置颜色
        String yourAnswer = tvYourAnswer.getText().toString();
        String rightAnswer = tvRightAnswer.getText().toString();
        // Colour is decided from the rendered text, after setUserAnswerText has swapped in the
        // placeholder for empty answers; both rendered strings must be equal and the correct one
        // non-empty for the match colour.
        if(!TextUtils.isEmpty(rightAnswer)&&rightAnswer.equals(yourAnswer)){
            ViewUtils.setTextColorByTheme(context,tvYourAnswer,R.color.color_68D279, R.color.color_009E5F);
        }else {
            ViewUtils.setTextColorByTheme(context,tvYourAnswer,R.color.color_FF5559, R.color.color_B63845);
        }
        ViewUtils.setTextColorByTheme(context,tvRightAnswer,R.color.color_68D279, R.color.color_009E5F);

        ////设置解析
        if(dataBean.getAnalyze()!=null){
            int width = calcContentWidth(context,measureTextWidth(tvAnalyticTitle),19);
            setHtmlContent(dataBean.getAnalyze(),htvAnalytic,width);

            ViewUtils.setTextColorByTheme(context,htvAnalytic,R.color.content_txt_3, R.color.color_B7B7B7);
        }

    }

    /**
     * Joins all entries with no separator and trims the result, e.g. ["A", "C"] becomes "AC". A
     * null list, or a join that is empty or only whitespace, shows the fixed placeholder, unless
     * weatherEmpty and hasPic are both true, in which case it shows an empty string. The result
     * goes through setHtmlContent, so entries may carry HTML.
     */
    private void setUserAnswerText(HtmlTextView tvYourAnswer, List<String> userAnswer, int contentwidth, boolean weatherEmpty, boolean hasPic) {
        String yourAnswerTemp = "无";
        // StringBuffer appends null entries as the text "null", so such an entry is shown and is
        // not treated as empty.
        if (userAnswer != null) {
            StringBuffer buffer = new StringBuffer("");
            for (String answer : userAnswer) {
                buffer.append(answer);
            }
            if(!TextUtils.isEmpty(buffer.toString().trim())){
                yourAnswerTemp = buffer.toString().trim();
            }else if(weatherEmpty&&hasPic){
                yourAnswerTemp = "";
            }

        }else if(weatherEmpty&&hasPic){
            yourAnswerTemp = "";
        }
        setHtmlContent(yourAnswerTemp, tvYourAnswer, contentwidth);
    }

    /**
     * Unlike the other two binds, this one writes the header into the holder's own views, while
     * the options list gets a new SmartRecyclerAdapter and footer. Types 8 and 9 put the stem in
     * the holder title with no inner header; the other Matrail types put the material text there
     * and the stem in an inner header. After either branch, the drag handle is wired and the panel
     * is reset to its starting offset.
     */
    private void bindMatrailItem(final MatrailViewHolder holder, int position) {
        ViewUtils.setBackgroundByTheme(context,holder.slidingLayout);

        ViewUtils.setBackgroundByTheme(context,holder.llTopLayout);
        ViewUtils.setBackgroundByTheme(context,holder.rlHeader);
        ViewUtils.setBackgroundByTheme(context,holder.dragView);
        ViewUtils.setBackgroundColorByTheme(context,holder.dragLine,R.color.color_CBCBCB, R.color.color_393D45);
        ViewUtils.setTextColorByTheme(context,holder.tvType,R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(context,holder.tvNumScore,R.color.color_666666, R.color.color_78797B);
        ViewUtils.setTextColorByTheme(context,holder.tvCurrentPostion,R.color.color_008CFF, R.color.color_008CFF);
        ViewUtils.setTextColorByTheme(context,holder.tvQuestionNum,R.color.black_333333, R.color.white);
        ViewUtils.setBackgroundResByTheme(holder.tvQuestionNum,R.drawable.corner_stroke_333333,R.drawable.corner_stroke_night_333333);
        ViewUtils.setBackgroundResByTheme((View) holder.ivDrag,R.drawable.icon_drag,R.drawable.icon_drag_night);


        // The DataBean is read after the theme styling, which depends only on the holder.
        DataBean dataBean = dataList.get(position);
        int question_type = dataBean.getQuestion_type();
        ////类型
        holder.tvType.setText(dataBean.getShow_type_name());
        holder.tvCurrentPostion.setText("" + (position + 1));
        holder.tvCurrentPostion.setVisibility(View.INVISIBLE);
        holder.tvQuestionNum.setText("问题" + dataBean.getSort_son());

        // Types 8 and 9 show no answer-type label and get the same footer handling as a BuDing
        // row, except for the extra image strip.
        if(question_type == 8||question_type == 9){
            setHtmlContent(dataBean.getQuestion_title(),holder.tvTitle,contentWidth);
            holder.tvQuestionType.setVisibility(View.GONE);

            // Each branch builds its own item adapter and wrapper, and the smartAdapter field ends
            // up pointing at whichever one ran.
            final CHTrainAnswerAnalyticItemAdapter itemAdapter = new CHTrainAnswerAnalyticItemAdapter(context,dataBean,hideYourAnswer);
            smartAdapter = new SmartRecyclerAdapter(itemAdapter);
            View footerView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup)holder.rvOptions.getParent(), false);
            LinearLayout llAnswerCard = (LinearLayout) footerView.findViewById(R.id.ll_answer_card);
            View line = footerView.findViewById(R.id.line);
            LinearLayout llYourAnswer = (LinearLayout) footerView.findViewById(R.id.ll_your_answer);
            TextView tvYourAnswerTitle = (TextView) footerView.findViewById(R.id.tv_your_answer_title);
            HtmlTextView tvYourAnswer = (HtmlTextView) footerView.findViewById(R.id.tv_your_answer);
            RelativeLayout llRightAnswer = (RelativeLayout) footerView.findViewById(R.id.ll_right_answer);
            TextView tvRightAnswerTitle = (TextView) footerView.findViewById(R.id.tv_right_answer_title);
            TextView tvPlayerTitle = (TextView) footerView.findViewById(R.id.tv_player_title);
            HtmlTextView tvRightAnswer = (HtmlTextView) footerView.findViewById(R.id.tv_right_answer);
            TextView tvAnalyticTitle = (TextView) footerView.findViewById(R.id.tv_analytic_title);
            HtmlTextView htvAnalytic = (HtmlTextView) footerView.findViewById(R.id.htv_analytic);
            RecyclerView rvImg = (RecyclerView) footerView.findViewById(R.id.rv_img);
            ViewUtils.setBackgroundByTheme(context,llAnswerCard);
            ViewUtils.setBackgroundColorByTheme(context,line,R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(context,tvYourAnswerTitle,R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context,tvRightAnswerTitle,R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context,tvPlayerTitle,R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context,tvAnalyticTitle,R.color.color_666666, R.color.color_CFD0D2);

            ViewUtils.setTextSizeFromSetting(tvYourAnswerTitle);
            ViewUtils.setTextSizeFromSetting(tvRightAnswerTitle);
            ViewUtils.setTextSizeFromSetting(tvPlayerTitle);
            ViewUtils.setTextSizeFromSetting(tvAnalyticTitle);
            /////////////////////////inner_img/////////////////////////////////////
            rvImg.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (rvImg.getAdapter() == null) {
                rvImg.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 5));
            }
            TrainAnswerImgAdapter trainAnswerImgAdapter = new TrainAnswerImgAdapter(context,dataBean.getAnswer_imgs());
            rvImg.setAdapter(trainAnswerImgAdapter);
            trainAnswerImgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String url) {
                    if(imageClickListener!=null){
                        imageClickListener.onImageClick(url);
                    }

                }
            });
            smartAdapter.setFooterView(footerView);
////////////////////////////////footer赋值//////////////////////////////////////////////////////////
            if(hideYourAnswer){
                llYourAnswer.setVisibility(View.GONE);
            }else{
                llYourAnswer.setVisibility(View.VISIBLE);
            }

            List<String> user_answer = dataBean.getUser_answer();
            int yourAnswertitleWidth = measureTextWidth(tvYourAnswerTitle);
            int yourAnswercontentwidth = calcContentWidth(context,yourAnswertitleWidth,19);
            setUserAnswerText(tvYourAnswer, user_answer, yourAnswercontentwidth, false, false);


            int rightAnswertitlewidth = measureTextWidth(tvRightAnswerTitle);
            int rightAnswercontentwidth = calcContentWidth(context,rightAnswertitlewidth,19);
            setUserAnswerText(tvRightAnswer, dataBean.getAnswer(),rightAnswercontentwidth,false,false);

            ////设置颜色
            String yourAnswer = tvYourAnswer.getText().toString();
            String rightAnswer = tvRightAnswer.getText().toString();
            if(!TextUtils.isEmpty(rightAnswer)&&rightAnswer.equals(yourAnswer)){
                ViewUtils.setTextColorByTheme(context,tvYourAnswer,R.color.color_68D279, R.color.color_009E5F);
            }else {
                ViewUtils.setTextColorByTheme(context,tvYourAnswer,R.color.color_FF5559, R.color.color_B63845);
            }
            ViewUtils.setTextColorByTheme(context,tvRightAnswer,R.color.color_68D279, R.color.color_009E5F);


            ////设置解析
            if(dataBean.getAnalyze()!=null){
                int width = calcContentWidth(context,measureTextWidth(tvAnalyticTitle),19);
                setHtmlContent(dataBean.getAnalyze(),htvAnalytic,width);

                ViewUtils.setTextColorByTheme(context,htvAnalytic,R.color.content_txt_3, R.color.color_B7B7B7);
            }
            holder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            holder.rvOptions.setHasFixedSize(true);
            if(holder.rvOptions.getAdapter()==null){
                holder.rvOptions.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            holder.rvOptions.setAdapter(smartAdapter);
            itemAdapter.setOnImageItemClickListener(this);
            bindVideoPlayer(footerView, position);
        }else{
            // For types 10 to 14 the holder title shows the material text, and the question's own
            // stem moves into the inner header built below.
            setHtmlContent(dataBean.getMaterial_text(),holder.tvTitle,contentWidth);

            holder.tvQuestionType.setVisibility(View.VISIBLE);
            // Answer types 1 to 5 each get a bracketed label; any other value clears the label.
            switch (dataBean.getAnswer_type()) {
                case 1:
                    holder.tvQuestionType.setText("[单选]");
                    break;
                case 2:
                    holder.tvQuestionType.setText("[多选]");
                    break;
                case 3:
                    holder.tvQuestionType.setText("[判断]");
                    break;
                case 4:
                    holder.tvQuestionType.setText("[填空]");
                    break;
                case 5:
                    holder.tvQuestionType.setText("[问答]");
                    break;
                default:
                    holder.tvQuestionType.setText("");
                    break;
            }

            // The score view is hidden only in this branch, so type 8 and 9 rows keep it as
            // inflated.
            holder.tvNumScore.setVisibility(View.GONE);

            final CHTrainAnswerAnalyticItemAdapter itemAdapter = new CHTrainAnswerAnalyticItemAdapter(context,dataBean,hideYourAnswer);
            smartAdapter = new SmartRecyclerAdapter(itemAdapter);
            ///header
            ViewGroup rvViewGroup = (ViewGroup) holder.rvOptions.getParent();
            // Inflated against rvOptions' parent only for layout params, then attached as the
            // wrapper's header.
            View headerView = LayoutInflater.from(context).inflate(R.layout.header_matrial_title,rvViewGroup, false);
            HtmlTextView htvTitle = (HtmlTextView)headerView.findViewById(R.id.htv_title);
            // The inner stem header is 20dp narrower than the screen, e.g. 1080 - 60 = 1020px,
            // wider than contentWidth.
            int titleContentWidth = screenWidth - ViewUtils.dpToPx(context, 20);
            setHtmlContent(dataBean.getQuestion_title(),htvTitle,titleContentWidth);
            smartAdapter.setHeaderView(headerView);
/////////////////////////////////footerView/////////////////////////////////////////////////

            View footerView = LayoutInflater.from(context).inflate(R.layout.footer_answer_analytic, (ViewGroup)holder.rvOptions.getParent(), false);
            LinearLayout llAnswerCard = (LinearLayout) footerView.findViewById(R.id.ll_answer_card);
            View line = footerView.findViewById(R.id.line);
            LinearLayout llYourAnswer = (LinearLayout) footerView.findViewById(R.id.ll_your_answer);
            TextView tvYourAnswerTitle = (TextView) footerView.findViewById(R.id.tv_your_answer_title);
            HtmlTextView tvYourAnswer = (HtmlTextView) footerView.findViewById(R.id.tv_your_answer);
            RelativeLayout llRightAnswer = (RelativeLayout) footerView.findViewById(R.id.ll_right_answer);
            TextView tvRightAnswerTitle = (TextView) footerView.findViewById(R.id.tv_right_answer_title);
            TextView tvPlayerTitle = (TextView) footerView.findViewById(R.id.tv_player_title);
            HtmlTextView tvRightAnswer = (HtmlTextView) footerView.findViewById(R.id.tv_right_answer);
            TextView tvAnalyticTitle = (TextView) footerView.findViewById(R.id.tv_analytic_title);
            HtmlTextView htvAnalytic = (HtmlTextView) footerView.findViewById(R.id.htv_analytic);
            RecyclerView rvImg = (RecyclerView) footerView.findViewById(R.id.rv_img);

            ViewUtils.setBackgroundByTheme(context,llAnswerCard);
            ViewUtils.setBackgroundColorByTheme(context,line,R.color.color_EBEBEB, R.color.color_272A2E);
            ViewUtils.setTextColorByTheme(context,tvYourAnswerTitle,R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context,tvRightAnswerTitle,R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context,tvPlayerTitle,R.color.color_666666, R.color.color_D2D3D5);
            ViewUtils.setTextColorByTheme(context,tvAnalyticTitle,R.color.color_666666, R.color.color_CFD0D2);

            ViewUtils.setTextSizeFromSetting(tvYourAnswerTitle);
            ViewUtils.setTextSizeFromSetting(tvRightAnswerTitle);
            ViewUtils.setTextSizeFromSetting(tvPlayerTitle);
            ViewUtils.setTextSizeFromSetting(tvAnalyticTitle);
            /////////////////////////inner_img/////////////////////////////////////
            rvImg.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (rvImg.getAdapter() == null) {
                rvImg.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), ViewUtils.dpToPx(context,5)));
            }
            TrainAnswerImgAdapter trainAnswerImgAdapter = new TrainAnswerImgAdapter(context,dataBean.getAnswer_imgs());
            rvImg.setAdapter(trainAnswerImgAdapter);
            trainAnswerImgAdapter.setOnImgClickListener(new TrainAnswerImgAdapter.OnImgClickListener() {
                @Override
                public void onImgClick(String url) {
                    if(imageClickListener!=null){
                        imageClickListener.onImageClick(url);
                    }

                }
            });
            smartAdapter.setFooterView(footerView);
            /////////////////////////////////footerView/////////////////////////////////////////////////

            int answer_type = dataBean.getAnswer_type();//1.单选，2.多选，3.判断，4.填空，5.问答

            // && binds tighter than ||, so type 14 qualifies whatever its answer_type, while type
            // 10 qualifies only with answer_type 5.
            boolean weatherEmpty = false;
            if(question_type ==10 && answer_type == 5||question_type ==14){
                weatherEmpty = true;
            }


            // Any non-empty image list counts, so the empty-answer rule needs weatherEmpty as well
            // before the placeholder is dropped.
            boolean hasPic = false;
            if(dataBean.getAnswer_imgs()!=null&&dataBean.getAnswer_imgs().size()>0){
                hasPic = true;
            }
            List<String> user_answer = dataBean.getUser_answer();
            int yourAnswertitleWidth = measureTextWidth(tvYourAnswerTitle);
            int yourAnswercontentwidth = calcContentWidth(context,yourAnswertitleWidth,19);
            setUserAnswerText(tvYourAnswer, user_answer, yourAnswercontentwidth, weatherEmpty, hasPic);


            int rightAnswertitlewidth = measureTextWidth(tvRightAnswerTitle);
            int rightAnswercontentwidth = calcContentWidth(context,rightAnswertitlewidth,19);
            setUserAnswerText(tvRightAnswer, dataBean.getAnswer(),rightAnswercontentwidth,false,false);
            if(hideYourAnswer){
                llYourAnswer.setVisibility(View.GONE);
            }else{
                llYourAnswer.setVisibility(View.VISIBLE);
            }

            // Only answer_type 5 gets the reference-answer title and neutral colours; every other
            // answer type compares the rendered texts.
            if(answer_type==5){
                //问答
                tvRightAnswerTitle.setText("参考答案：");
                ViewUtils.setTextColorByTheme(context,tvYourAnswer,R.color.color_666666, R.color.color_D2D3D5);
                ViewUtils.setTextColorByTheme(context,tvRightAnswer,R.color.color_666666, R.color.color_D2D3D5);
            }else{
                tvRightAnswerTitle.setText("正确答案：");
                String yourAnswer = tvYourAnswer.getText().toString();
                String rightAnswer = tvRightAnswer.getText().toString();
                if(!TextUtils.isEmpty(rightAnswer)&&rightAnswer.equals(yourAnswer)){
                    ViewUtils.setTextColorByTheme(context,tvYourAnswer,R.color.color_68D279, R.color.color_009E5F);
                }else {
                    ViewUtils.setTextColorByTheme(context,tvYourAnswer,R.color.color_FF5559, R.color.color_B63845);
                }

                ViewUtils.setTextColorByTheme(context,tvRightAnswer,R.color.color_68D279, R.color.color_009E5F);
            }
            ////设置解析
            if(dataBean.getAnalyze()!=null){
                int width = calcContentWidth(context,measureTextWidth(tvAnalyticTitle),19);
                setHtmlContent(dataBean.getAnalyze(),htvAnalytic,width);

                ViewUtils.setTextColorByTheme(context,htvAnalytic,R.color.content_txt_3, R.color.color_B7B7B7);
            }
            holder.rvOptions.setLayoutManager(new LinearLayoutManager(context));
            holder.rvOptions.setHasFixedSize(true);
            if(holder.rvOptions.getAdapter()==null){
                holder.rvOptions.addItemDecoration(new DividerItemDecoration(context.getResources().getDrawable(R.drawable.transparent_divider), 20));
            }
            holder.rvOptions.setAdapter(smartAdapter);
            itemAdapter.setOnImageItemClickListener(this);
            bindVideoPlayer(footerView, position);
        }

        // Applies to the holder's own difficulty view in both branches, with the same mapping of
        // ids 1 to 5 as the other binds.
        int difficultyId = dataBean.getDifficulty_id();
        switch (difficultyId) {
            case 1:
                holder.tvDifficult.setText("轻松");
                holder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                break;
            case 2:
                holder.tvDifficult.setText("简单");
                holder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                break;
            case 3:
                holder.tvDifficult.setText("一般");
                holder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult_drawable);
                break;
            case 4:
                holder.tvDifficult.setText("较难");
                holder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                break;
            case 5:
                holder.tvDifficult.setText("困难");
                holder.tvDifficult.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                break;

        }

        // The listener is replaced on each bind, so a recycled holder only ever has the one for
        // its current binding.
        holder.rlDrag.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // solidTop is the handle height minus 20dp, and dragH is what is left of the
                // sliding area after that and the fixed top, e.g. 1600 - (120 - 60) - 400 =
                // 1140px. The heights are read during each event, so they reflect the current
                // layout.
                int solidTop = holder.rlDrag.getHeight()-DisplayUtil.dpToPx(context,20);
                int slidingHeight = holder.slidingLayout.getHeight();
                int dragLine = holder.dragLayout.getHeight();
                int dragH = slidingHeight - solidTop - holder.rlTop.getHeight();

                int rlHeaderHeight = holder.rlHeader.getHeight();

                // Every event goes to dragLayout.onDrag with the computed height before the size
                // check below.
                holder.dragLayout.onDrag(dragH, v, event);
                // If the sliding height minus the drag layout's height is smaller than the header
                // height minus solidTop, the drag layout's height is pinned to its current value
                // at full width. E.g. 1600 - 1300 = 300 < 500 - 60 = 440 pins it.
                if (slidingHeight - dragLine < rlHeaderHeight - solidTop) {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                    layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    layoutParams1.height = dragLine;
                    holder.dragLayout.setLayoutParams(layoutParams1);
                }
                // Returning true consumes each event on the handle, so the view's own touch
                // handling does not run for it.
                return true;
            }
        });
        // The drag layout reports its new position; only y is used, to move the scroll area's
        // bottom edge with it.
        holder.dragLayout.setTouchListener(new DragLinearLayout.TouchListener() {
            @Override
            public void onPositionChanged(int x, int y, int width, int height) {
                int solidTop = holder.rlDrag.getHeight()-DisplayUtil.dpToPx(context,20);
                int slidingHeight = holder.slidingLayout.getHeight();
                int dragLine = holder.dragLayout.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nestedSv.getLayoutParams();
                // For example, 1600 - 900 - 60 = 640px of bottom margin. A larger y leaves less
                // margin, so nestedSv grows as the drag layout moves down.
                layoutParams.bottomMargin = slidingHeight - y - solidTop;
                holder.nestedSv.setLayoutParams(layoutParams);
            }
        });
        // Sets the scroll area's starting margin once the row has been laid out.
        scrollNestedToBottom(holder);

        // A tap on the handle moves the drag layout back to the 400dp top offset, recomputes the
        // scroll area's margin, and reports the click to the analytics tracker.
        holder.rlDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
                layoutParams1.topMargin = DisplayUtil.dpToPx(context,400);
                holder.dragLayout.setLayoutParams(layoutParams1);
                scrollNestedToBottom(holder);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // A recycled holder may still carry a dragged offset. The reset to 400dp happens only when
        // the margin differs, so rows already in place skip the extra layout request.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.dragLayout.getLayoutParams();
        if(layoutParams.topMargin!= DisplayUtil.dpToPx(context,400)){
            layoutParams.topMargin= DisplayUtil.dpToPx(context,400);
            holder.dragLayout.setLayoutParams(layoutParams);
            scrollNestedToBottom(holder);
        }
    }

    private int measureTextWidth(TextView yourAnswerTitle) {
        // UNSPECIFIED in both directions measures the title at its natural size with no parent
        // limit. The result depends on the text and text size the view holds at the moment of the
        // call.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        yourAnswerTitle.measure(w, h);
        return yourAnswerTitle.getMeasuredWidth();
    }

    /**
     * The margin is in dp and is converted each time; with titlewidth 0 the result is simply the
     * screen width minus the margin.
     */
    private int calcContentWidth(Context context, int titlewidth, int margin) {
        return screenWidth - titlewidth - ViewUtils.dpToPx(context,margin);
    }

    /**
     * Posting defers the work until after the pending layout pass, so getHeight returns real sizes
     * instead of 0 on a freshly bound holder. It sets nestedSv's bottom margin to the drag
     * layout's height minus the handle icon's height, e.g. 700 - 48 = 652px.
     */
    private void scrollNestedToBottom(final MatrailViewHolder holder) {
        holder.slidingLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nestedSv.getLayoutParams();
                // Nothing here scrolls the view; the only effect is this margin, which keeps the
                // visible scroll area above the drag layout.
                layoutParams.bottomMargin = holder.dragLayout.getHeight()-holder.ivDrag.getHeight();
                holder.nestedSv.setLayoutParams(layoutParams);
            }
        });

    }

    @Keep
    class ClickableTableSpanImpl extends ClickableTableSpan {
        @Override
        public ClickableTableSpan newInstance() {
            return new ClickableTableSpanImpl();
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    /**
     * Both branches set the same span handlers and load the HTML through a Glide image getter
     * sized to contentwidth, then apply the size and theme colour. Any exception is caught and
     * logged, including a null content failing at contains, which leaves the view with its
     * previous text and styling.
     */
    private void setHtmlContent(String content, HtmlTextView htmlTextView, int contentwidth) {
        try {
            // With a closing style tag present, only the text between the first such tag and the
            // next one is loaded (split[1]). If nothing follows the first tag, split drops the
            // empty tail and the index throws into the catch below.
            if(content.contains("</style>")){
                //含有样式
                String[] split = content.split("</style>");
                content = split[1];
                htmlTextView.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setLinkText("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                htmlTextView.loadHtml(content, new HtmlHttpImageGlideGetter(htmlTextView, null, true, contentwidth));
            }else{
                htmlTextView.setClickableTableSpan(new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setLinkText("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                htmlTextView.loadHtml(content, new HtmlHttpImageGlideGetter(htmlTextView, null, true, contentwidth));
            }
            //设置字体大小
            ViewUtils.setTextSizeFromSetting(htmlTextView);
            //dark
            ViewUtils.setTextColorByTheme(context,htmlTextView,R.color.color_666666, R.color.color_B7B7B7);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Logs the tapped image's URL, passes it to imageClickListener when one is set, then reports
     * the click to the analytics tracker; newInstance returns a new instance of this class.
     */
    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan{
        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG,"imgclick--url:" + getImgUrl());
            if (imageClickListener != null) {
                imageClickListener.onImageClick(getImgUrl());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    @Override
    public void retryPlay() {

    }

    @Override
    public void onCompletion(int pos) {
    }
}
