/*
 * Shows the answer analysis of one exam question, held in a DataBean, as a list of rows.
 * getItemCount works out the row count from question_type. getItemViewType maps question_type and
 * answer_type to one of five view types, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. Choice rows get their letter, the option rendered as HTML, and a
 * marker chosen by comparing the letter with the correct and the user answer lists; fill-in rows
 * show both answers for each blank. Taps on images inside option HTML go to an optional
 * OnImageItemClickListener. The DataBean and the image width are fixed at construction; the theme
 * is read again on every bind.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.htmlTextView.ClickableImageSpan;
import com.evvifen.student.views.htmlTextView.ClickableTableSpan;
import com.evvifen.student.views.htmlTextView.DrawTableLinkSpan;
import com.evvifen.student.views.htmlTextView.HtmlHttpImageGlideGetter;
import com.evvifen.student.views.htmlTextView.HtmlTextView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 培训考试-解读Adapter
 */
public class TrainAnswerAnalyticItemAdapter extends RecyclerView.Adapter {

    /**
     * The one question being analysed; every row count, view type and bound value is read from it
     * through its getters.
     */
    private  DataBean data;

    /**
     * View type ids returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder. applyChoiceStyle and applyThemeStyle also take them to choose between the
     * square, non-directional and circle drawables.
     */
    private final int singleType=1;
    private final int multiType=2;
    private final int completionType=3;
    private final int codeType=4;
    private  final int buDingType=5;
    /**
     * Maximum width handed to the HTML image getter. It is computed once in the constructor as
     * screen width minus 80dp in pixels: on a 1080px-wide screen where 80dp converts to 240px, it
     * is 840px.
     */
    private int imageWidth;
    /**
     * Read by ClickableImageSpanImpl when an image is tapped. While it is null, taps are only
     * logged and tracked.
     */
    OnImageItemClickListener itemClickListener;

    /**
     * Option letters by adapter position: position 0 is "A" and position 6 is "G". Answer lists
     * are matched against these exact strings. Option rows past "G" are left unbound.
     */
    String choiceLabels[]=new String[]{"A","B","C","D","E","F","G"};
    /**
     * Used to inflate rows and to look up colors, drawables and strings.
     */
    private Context context;

    public TrainAnswerAnalyticItemAdapter(Context context, DataBean data) {
        this.context = context;
        this.data = data;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        imageWidth = width- ViewUtils.dpToPx(context, 80f);
    }

    /**
     * Fill-in questions (type 4) get one row per blank, counted from fill_num, but only when the
     * option list is non-null. Types 5, 6 and 14, and type 10 with answer_type 5, show no rows.
     * Every other type, including type 10 with any other answer_type, gets one row per option, or
     * none when options are null.
     */
    @Override
    public int getItemCount() {
        int questionType=data.getQuestion_type();
        if(questionType==4){
            return data.getOption()==null?0:data.getFill_num();
        }else if(questionType==10){
            if(data.getAnswer_type()==5){
                return 0;
            }else {
                return data.getOption()==null?0:data.getOption().size();
            }

        }else if(questionType==14){
            return 0;
        }else if(questionType==5||questionType==6){
            return 0;
        }else {
            return data.getOption() == null ? 0 : data.getOption().size();
        }

    }
    //自定义 多选 填空
    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so every row of a question gets the same type. Types 2 and 12 map
        // to multiType, 4 to completionType, 5, 6 and 14 to codeType, 7 to buDingType, and type 10
        // is decided by answer_type.
        int questionType=data.getQuestion_type();
        switch (questionType){
            case 2:
            case 12:
                return multiType;
            case 4:
                return completionType;
            case 5:
            case 6:
            case 14:
                return codeType;
            case 7:
                return buDingType;
            // answer_type 1 or 3 gives singleType, 5 gives codeType and 2 gives multiType. Any
            // other value returns nothing in this case and falls through into default, so it also
            // gets singleType.
            case 10:
                int answer_type=data.getAnswer_type();
                if(answer_type==1||answer_type==3){
                    return singleType;
                }else if(answer_type==5){
                    return codeType;
                }else if(answer_type==2){
                    return multiType;
                }
            default:
                return singleType;
        }



    }

    /**
     * Multi, BuDing and single rows share the single_choice_item2 layout and differ only in holder
     * class; onBindViewHolder relies on that class for its casts. Fill-in and code rows have
     * layouts of their own. Any unknown type gets a SingleViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType==multiType){
            View view= LayoutInflater.from(context).inflate(R.layout.single_choice_item2,parent,false);
            return new MultyViewHolder(view);
        }else if(viewType==completionType) {
            View view= LayoutInflater.from(context).inflate(R.layout.rv_item_completion_analytic,parent,false);
            return new CompletionViewHolder(view);
        }else if(viewType==codeType){
            View view= LayoutInflater.from(context).inflate(R.layout.rv_item_code_analytic,parent,false);
            return new CodeViewHolder(view);
        }else if(viewType==buDingType){
            View view= LayoutInflater.from(context).inflate(R.layout.single_choice_item2,parent,false);
            return new BuDingViewHolder(view);
        }else{
            View view= LayoutInflater.from(context).inflate(R.layout.single_choice_item2,parent,false);
            return new SingleViewHolder(view);
        }

    }

    /**
     * Branches on the holder's own view type, so each cast matches the class made in
     * onCreateViewHolder. Choice branches pair the letter at a position with the option at the
     * same index, so options must arrive in A, B, C order.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType=holder.getItemViewType();
        if(viewType==multiType){
            MultyViewHolder multyViewHolder=(MultyViewHolder) holder;
            if(position>=choiceLabels.length)return;
            multyViewHolder.itemChoice.setText(choiceLabels[position]);
            // Choice rows exist only when getItemCount counted a non-null option list, so
            // getOption is non-null here. The toString of each option element is treated as HTML.
            bindHtmlContent(data.getOption().get(position).toString(),multyViewHolder.itemChoiceText);
            // Runs after setText, so for a correct or user-picked option the letter just set is
            // cleared again and only the marker drawable shows.
            applyChoiceStyle(multiType,data.getUser_answer(),data.getAnswer(),multyViewHolder.itemChoice,position);
        }else if(viewType==completionType) {
            CompletionViewHolder viewHolder=(CompletionViewHolder) holder;
            List<String> userAnswers=data.getUser_answer();
            List<String> rightAnswers=data.getAnswer();
            // Each row checks its own blank's user answer. If it is missing or empty, this row
            // shows "无".
            if(userAnswers==null||userAnswers.size()<=position||TextUtils.isEmpty(userAnswers.get(position))){
                viewHolder.tvYourAnswer.setText("无");
            }else{
                viewHolder.tvYourAnswer.setText(userAnswers.get(position));
            }

            // The single-space fallback is decided from the first entry alone: a null or empty
            // list, or an empty first answer, gives a space on every row. Otherwise each row shows
            // the entry at its own position.
            if(rightAnswers==null||rightAnswers.size()<=0||TextUtils.isEmpty(rightAnswers.get(0))){
                viewHolder.tvRightAnswer.setText(" ");
            }else{
                viewHolder.tvRightAnswer.setText(rightAnswers.get(position));
            }
            // The blank number appears only when the question has several rows. With fill_num 3,
            // the third row formats the tiankong string with 3; a question with a single blank
            // hides the label.
            if (getItemCount()>1){
                viewHolder.tvNum.setVisibility(View.VISIBLE);
                viewHolder.tvNum.setText(String.format(context.getResources().getString(R.string.tiankong),
                       position+1));
            }else{
                viewHolder.tvNum.setVisibility(View.GONE);
            }

            // Text size and theme colors are set again on every bind, so a reused holder takes the
            // current settings.
            ViewUtils.setTextSizeFromSetting(viewHolder.tvYourAnswer);
            ViewUtils.setTextSizeFromSetting(viewHolder.tvYour);
            ViewUtils.setTextSizeFromSetting(viewHolder.tvRightAnswer);
            ViewUtils.setTextSizeFromSetting(viewHolder.tvRight);

            ViewUtils.setTextColorByTheme(context, viewHolder.tvYourAnswer, R.color.color_666666, R.color.color_B7B7B7);
            ViewUtils.setTextColorByTheme(context, viewHolder.tvYour, R.color.color_666666, R.color.color_B7B7B7);
            ViewUtils.setTextColorByTheme(context, viewHolder.tvRightAnswer, R.color.color_666666, R.color.color_B7B7B7);
            ViewUtils.setTextColorByTheme(context, viewHolder.tvRight, R.color.color_666666, R.color.color_B7B7B7);

            // The container background and the divider color also follow the current theme.
            ViewUtils.setBackgroundByTheme(context,viewHolder.llCompletion);
            ViewUtils.setBackgroundColorByTheme(context,viewHolder.line, R.color.color_EBEBEB, R.color.color_272A2E);

        }else if(viewType==codeType){
            // 代码类型的条目无需绑定数据
        }else if(viewType==buDingType){
            BuDingViewHolder buDingViewHolder=(BuDingViewHolder) holder;
            if(position>=choiceLabels.length)return;
            buDingViewHolder.itemChoice.setText(choiceLabels[position]);
            bindHtmlContent(data.getOption().get(position).toString(),buDingViewHolder.itemChoiceText);
            applyChoiceStyle(buDingType,data.getUser_answer(),data.getAnswer(),buDingViewHolder.itemChoice,position);
        }else{
            // Holders for singleType, and for any type not matched above, arrive here and are cast
            // to SingleViewHolder.
            SingleViewHolder viewHolder=(SingleViewHolder) holder;
            if(position>=choiceLabels.length)return;
            viewHolder.itemChoice.setText(choiceLabels[position]);
            bindHtmlContent(data.getOption().get(position).toString(),viewHolder.itemChoiceText);
            applyChoiceStyle(singleType,data.getUser_answer(),data.getAnswer(),viewHolder.itemChoice,position);
        }

    }
    /**
     * Marks one choice letter, and correct answers take precedence. If the row's letter is in
     * right, the row gets the right drawable for its view type. Otherwise, if the letter is in
     * user, it gets the wrong drawable. Otherwise it gets the neutral theme style with the letter
     * restored. Example: right [A, C] and user [B, C] give A right, B wrong, C right even though
     * the user also picked it, and D neutral.
     */
    private void applyChoiceStyle(int viewType,List<String> user,List<String> right,TextView textView,int position){
        // Read on each call, so a theme change shows on the next bind.
        String theme=CtoApplication.getInstance().getConfigPrefs().getTheme();
        if(right!=null&&right.contains(choiceLabels[position])) { //当前选项是正确答案里的选项
            // Only the entry equal to this row's letter changes the view: each case checks the one
            // position its letter stands for, so entries for other letters pass through. Clearing
            // the text lets the drawable replace the letter.
            for(int j=0;j<right.size();j++){
                String selItem=right.get(j);
                switch (selItem){
                    case "A":
                        if(position==0) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_right);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_right);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_right);
                            }
                            textView.setText("");
                        }
                        break;
                    case "B":
                        if(position==1) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_right);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_right);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_right);
                            }
                            textView.setText("");
                        }
                        break;
                    case "C":
                        if(position==2) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_right);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_right);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_right);
                            }
                            textView.setText("");
                        }
                        break;
                    case "D":
                        if(position==3) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_right);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_right);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_right);
                            }
                            textView.setText("");
                        }
                        break;
                    case "E":
                        if(position==4) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_right);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_right);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_right);
                            }
                            textView.setText("");
                        }
                        break;
                    case "F":
                        if(position==5) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_right);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_right);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_right);
                            }
                            textView.setText("");
                        }
                        break;
                    case "G":
                        if(position==6) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_right);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_right);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_right);
                            }
                            textView.setText("");
                        }
                        break;
                    // An entry that is not one of A to G applies the neutral theme style to the
                    // row.
                    default:
                        applyThemeStyle(viewType,textView,theme);
                        break;
                }
            }


        }else if(user!=null&&user.contains(choiceLabels[position])){  //当前选项是用户选的答案选项
            // Same scan over the user's answers. It is reached only when the row's letter is not
            // correct, so a marker set here always means a wrong pick.
            for(int k=0;k<user.size();k++){
                String rItem=user.get(k);
                switch (rItem){
                    case "A":
                        if(position==0) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_wrong);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_wrong);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            textView.setText("");
                        }
                        break;
                    case "B":
                        if(position==1) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_wrong);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_wrong);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            textView.setText("");
                        }
                        break;
                    case "C":
                        if(position==2) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_wrong);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_wrong);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            textView.setText("");
                        }
                        break;
                    case "D":
                        if(position==3) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_wrong);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_wrong);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            textView.setText("");
                        }
                        break;
                    case "E":
                        if(position==4) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_wrong);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_wrong);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            textView.setText("");
                        }
                        break;
                    case "F":
                        if(position==5) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_wrong);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_wrong);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            textView.setText("");
                        }
                        break;
                    case "G":
                        if(position==6) {
                            if(viewType==multiType){
                                textView.setBackgroundResource(R.drawable.ddx_wrong);
                            }else if(viewType==buDingType){
                                textView.setBackgroundResource(R.drawable.ic_buding_wrong);
                            }else {
                                textView.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            textView.setText("");
                        }
                        break;
                    default:
                        applyThemeStyle(viewType,textView,theme);
                        break;
                }
            }

        }else{   //选项既不是用户选的答案也不是正确答案
            // Neutral rows need the letter put back, because a reused holder may still carry the
            // empty text and marker background from an earlier row.
            applyThemeStyle(viewType,textView,theme);
            textView.setText(choiceLabels[position]);
        }
    }
    /**
     * Sets the unmarked style. Only the theme values day and night are handled; any other string
     * leaves the view's color and background as they were. Each theme uses one text color for all
     * view types. The background drawable differs by type: square for multiType, non-directional
     * for buDingType, circle otherwise.
     */
    private void applyThemeStyle(int viewType,TextView textView,String theme){
        switch (theme) {
            case "day": //日间
                if(viewType==multiType){
                    textView.setTextColor(context.getResources().getColor(R.color.color_008CFF));
                    textView.setBackgroundResource(R.drawable.circle_answer_square_choice);

                }else if(viewType==buDingType){
                    textView.setTextColor(context.getResources().getColor(R.color.color_008CFF));
                    textView.setBackgroundResource(R.drawable.icon_non_directional_normal);

                }else {
                    textView.setTextColor(context.getResources().getColor(R.color.color_008CFF));
                    textView.setBackgroundResource(R.drawable.circle_answer_choice);

                }
                break;

            case "night": //夜间
                if(viewType==multiType) {
                    textView.setTextColor(context.getResources().getColor(R.color.color_D2D3D5));
                    textView.setBackgroundResource(R.drawable.circle_answer_square_choice_night);

                }else if(viewType==buDingType){
                    textView.setTextColor(context.getResources().getColor(R.color.color_D2D3D5));
                    textView.setBackgroundResource(R.drawable.icon_non_directional_normal_night);

                }else {
                    textView.setTextColor(context.getResources().getColor(R.color.color_D2D3D5));
                    textView.setBackgroundResource(R.drawable.circle_answer_choice_night);

                }
                break;
        }


    }

    /**
     * Can be set at any time. Image spans read the field when clicked, so the latest listener gets
     * the tap.
     */
    public void setOnImageItemClickListener(OnImageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnImageItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Receives the URL of a tapped image inside an option's HTML.
     */
    public interface OnImageItemClickListener{
        void onImageClick(String url);
    }


    /**
     * Views are filled by ButterKnife.bind in the constructor, through the matching _ViewBinding
     * class.
     */
    static class MultyViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;

        MultyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
    /**
     * Row for one blank of a fill-in question, filled by ButterKnife.bind in the constructor.
     */
    static class CompletionViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.tv_your_answer)
        TextView tvYourAnswer;
        @BindView(R.id.tv_your)
        TextView tvYour;
        @BindView(R.id.tv_right_answer)
        TextView tvRightAnswer;
        @BindView(R.id.tv_right)
        TextView tvRight;
        @BindView(R.id.ll_completion)
        LinearLayout llCompletion;
        @BindView(R.id.line)
        View line;

        CompletionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Holder for the code-answer row; onBindViewHolder leaves it as inflated.
     */
    static class CodeViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_content)
        TextView tvContent;

        CodeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Default choice-row holder, also used for unknown view types.
     */
    static class SingleViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;

        SingleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Choice-row holder for buDingType; it differs from the single-choice holder only in the
     * drawables applyChoiceStyle and applyThemeStyle pick for it.
     */
    static class BuDingViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;

        BuDingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Renders one option's HTML into the row's HtmlTextView, with image and table click spans
     * attached. Any exception, whether from the content or from the view, is caught and printed,
     * and the row is left as far as it got.
     */
    private void bindHtmlContent(String content, HtmlTextView htmlTextView) {
        try {
            // Content with an embedded style block is cut at the first closing tag, and only the
            // text after it is loaded: "<style>p{}</style><p>x</p>" loads "<p>x</p>". If nothing
            // follows the tag, split drops the trailing empty string, index 1 throws, and the
            // catch below skips the rest.
            if (content.contains("</style>")) {
                String[] html_split = content.split("</style>");
                htmlTextView.setAutoLinkMask(0);
                // Only this branch sets a fixed primary_text color and a 16sp size, before the
                // settings-based calls that follow the branch.
                htmlTextView.setTextColor(CtoApplication.getInstance().getResources().getColor(R.color.primary_text));
                htmlTextView.setTextSize(16);
                String htmlContent = html_split[1];
                // New span instances on every bind send image taps to itemClickListener and report
                // table taps to analytics.
                htmlTextView.setClickableTableSpan
                        (new ClickableTableSpanImpl());

                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan
                        .setContent("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());

                // Images are scaled against imageWidth.
                htmlTextView.loadHtml(
                        htmlContent, new HtmlHttpImageGlideGetter(htmlTextView, null, true, imageWidth));
            } else {
                htmlTextView.setAutoLinkMask(0);
                htmlTextView.setClickableTableSpan
                        (new ClickableTableSpanImpl());
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan
                        .setContent("");
                htmlTextView.setDrawTableLinkSpan(drawTableLinkSpan);
                htmlTextView.setClickableImageSpan(new ClickableImageSpanImpl());
                htmlTextView.loadHtml(content, new HtmlHttpImageGlideGetter(htmlTextView, null, true, imageWidth));
            }

            // Runs after loadHtml in both branches.
            ViewUtils.setTextSizeFromSetting(htmlTextView);

            ViewUtils.setTextColorByTheme(context, htmlTextView, R.color.color_666666, R.color.color_B7B7B7);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {
        /**
         * Returns a fresh span of this same subclass, so copies keep the click handling.
         */
        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        /**
         * Logs the URL, forwards it only when a listener is set, then reports the click to Sensors
         * Data auto-tracking.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG,
                    "imgclick--url:" + getImgUrl());
            if (itemClickListener!=null){
                itemClickListener.onImageClick(getImgUrl());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }

    /**
     * Table taps are only reported to Sensors Data tracking; they trigger no other action.
     */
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

}
