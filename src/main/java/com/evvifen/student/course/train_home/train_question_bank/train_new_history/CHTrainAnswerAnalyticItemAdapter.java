/*
 * Fills a RecyclerView with the option rows of one analysed question held in a DataBean. The
 * question type, and for type 10 the answer type, decides both the row count and the one view type
 * that every row shares. onCreateViewHolder inflates the matching layout and onBindViewHolder
 * fills it. Choice rows get a letter, HTML option text through bindHtml, and a right, wrong or
 * neutral marker from bindChoiceStyle, which reads the theme name from app preferences. Completion
 * rows show the user's answer and the correct answer for each blank, and image taps inside option
 * HTML reach the OnImageItemClickListener set on the adapter.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_new_history;

import android.content.Context;
import android.text.TextUtils;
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
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.DataBean;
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
 * Raw RecyclerView.Adapter, so onBindViewHolder receives the base ViewHolder and casts it by the
 * view type it was created with.
 */
public class CHTrainAnswerAnalyticItemAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * The one question the adapter renders; getItemCount, getItemViewType and every bind read it
     * afresh, so a change to its fields shows only after the adapter is notified.
     */
    private DataBean data;
    /**
     * Labels are indexed by row position, so option rows past the seventh are left unbound. The
     * letter at a position is also what gets compared against the answer lists.
     */
    String[] optionLabels = new String[]{"A", "B", "C", "D", "E", "F", "G"};
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder,
     * onBindViewHolder and the style helpers, where MULTY and BUDING each select their own
     * drawables and SINGLE the remaining ones.
     */
    private final int TYPE_SINGLE=1,TYPE_MULTY=2,TYPE_COMPLETION=3,TYPE_CODE=4,TYPE_BUDING=5;
    /**
     * Screen width minus a margin, computed once in the constructor and passed to every
     * HtmlHttpImageGlideGetter built in bindHtml.
     */
    private int contentWidth;
    /**
     * Package-private so the inner span classes read it when a tap happens; null means image taps
     * are only logged and tracked.
     */
    OnImageItemClickListener onImageItemClickListener;
    /**
     * When true, only correct options are marked; options the user picked wrongly keep the neutral
     * style with their letter.
     */
    private boolean labelOnly;

    /**
     * Receives the URL of an image tapped inside option HTML, as reported by the span's getImgUrl.
     */
    public interface OnImageItemClickListener {
        void onImageClick(String url);
    }

    /**
     * Keeps the context for inflation, resources and the ViewUtils theme helpers for the adapter's
     * lifetime.
     */
    public CHTrainAnswerAnalyticItemAdapter(Context context, DataBean data, boolean labelOnly) {
        this.context = context;
        this.data = data;
        this.labelOnly = labelOnly;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // contentWidth is widthPixels minus ViewUtils.dpToPx(context, 80); for example, a 1080 px
        // screen where that call returns 240 gives 840. It is computed only here.
        contentWidth = width - ViewUtils.dpToPx(context, 80);
    }

    /**
     * Row count by question type: 5, 6 and 14 have no rows; 4 has one row per blank; 10 has none
     * when the answer type is 5, otherwise one per option; every other type has one per option.
     * Every branch that returns a count gives zero when the option list is null.
     */
    @Override
    public int getItemCount() {
        if (data.getQuestion_type() == 5 || data.getQuestion_type() == 6) {
            return 0;
        } else if (data.getQuestion_type() == 4) {
            // Type 4 counts blanks, not options: with fill_num 3 and a non-null option list there
            // are three rows, even if the list is empty.
            return data.getOption() == null ? 0 : data.getFill_num();
        }else if (data.getQuestion_type() == 10) {
            if (data.getAnswer_type()==5){
                return 0;
            }
            return data.getOption() == null ? 0 : data.getOption().size();
        }else if (data.getQuestion_type() == 14) {
            return 0;
        } else {
            return data.getOption() == null ? 0 : data.getOption().size();
        }
    }

    /**
     * The result ignores position, so every row of a question shares one layout. Question types 2
     * and 12 map to multi, 4 to completion, 5, 6 and 14 to code, 7 to BUDING, and all other types
     * not listed here to single.
     */
    @Override
    public int getItemViewType(int position) {
        switch (data.getQuestion_type()) {
            case 2:
            case 12:
                return TYPE_MULTY;
            case 4:
                return TYPE_COMPLETION;
            case 5:
            case 6:
            case 14:
                return TYPE_CODE;
            case 7:
                return TYPE_BUDING;
            case 10:
                // For type 10 the answer type decides: 1 or 3 gives single, 2 multi, 5 code, and
                // any other value, such as 4, falls back to single.
                if (data.getAnswer_type()==1||data.getAnswer_type()==3){
                    return TYPE_SINGLE;
                }else if (data.getAnswer_type()==2){
                    return TYPE_MULTY;
                }else if (data.getAnswer_type()==5){
                    return TYPE_CODE;
                }else {
                    return TYPE_SINGLE;
                }
            default:
                return TYPE_SINGLE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        // Single, multi and BUDING rows all inflate single_choice_item2 and differ only in holder
        // class, which later selects the marker drawables; completion and code rows have their own
        // layouts. attachToRoot is false because RecyclerView adds the row itself.
        if (viewType == TYPE_MULTY) {
            View rowView = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, parent, false);
            return new MultyViewHolder(rowView);
        } else if (viewType == TYPE_COMPLETION) {
            View rowView = LayoutInflater.from(context).inflate(R.layout.rv_item_completion_analytic, parent, false);
            return new CompletionViewHolder(rowView);
        } else if (viewType == TYPE_CODE) {
            View rowView = LayoutInflater.from(context).inflate(R.layout.rv_item_code_analytic, parent, false);
            return new CodeViewHolder(rowView);
        }else if (viewType == TYPE_BUDING){
            View rowView = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, parent, false);
            return new BuDingViewHolder(rowView);
        } else {
            View rowView = LayoutInflater.from(context).inflate(R.layout.single_choice_item2, parent, false);
            return new SingleViewHolder(rowView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemViewType on the holder returns the type it was created for, and each branch casts
        // to the class onCreateViewHolder builds for that type, so the casts match.
        int viewType = holder.getItemViewType();
        if (viewType == TYPE_MULTY) {
            final MultyViewHolder singleViewHolder = (MultyViewHolder) holder;
            if (position >= optionLabels.length) return;
            singleViewHolder.itemChoice.setText(optionLabels[position]);
            // A choice row exists only when getItemCount found a non-null option list, so
            // getOption() is present here; each option's toString() is used as the HTML source.
            bindHtml(data.getOption().get(position).toString(), singleViewHolder.itemChoiceText);
            // The letter is set first; bindChoiceStyle then clears it for a right or wrong marker
            // or keeps it for a neutral one.
            bindChoiceStyle(TYPE_MULTY, data.getUser_answer(), data.getAnswer(), singleViewHolder.itemChoice, position);
        } else if (viewType == TYPE_COMPLETION) {
            CompletionViewHolder completionViewHolder = (CompletionViewHolder) holder;

            List<String> userList = data.getUser_answer();
            List<String> rightList = data.getAnswer();

            // Each row checks its own blank's user answer.
            if (userList != null && userList.size() > position && !TextUtils.isEmpty(userList.get(position))) {
                completionViewHolder.tvYourAnswer.setText(userList.get(position));
            } else {
                // A missing, short or empty user list shows 无; for example, user answers ["3", ""]
                // show 3 on row 0 and 无 on row 1.
                completionViewHolder.tvYourAnswer.setText("无");
            }
            // The correct-answer test checks only the list's first entry and then reads the entry
            // at this row; a null or empty list, or an empty first entry, shows a single space.
            if (rightList != null && rightList.size() > 0 && !TextUtils.isEmpty(rightList.get(0))) {
                completionViewHolder.tvRightAnswer.setText(rightList.get(position));
            } else {
                completionViewHolder.tvRightAnswer.setText(" ");
            }

            // Blank numbers appear only when there is more than one row; tiankong is formatted
            // with position + 1, so row 0 shows number 1.
            if (getItemCount() > 1) {
                completionViewHolder.tvNum.setVisibility(View.VISIBLE);
                completionViewHolder.tvNum.setText(String.format(context.getResources().getString(R.string.tiankong), position + 1));
            }else {
                completionViewHolder.tvNum.setVisibility(View.GONE);
            }

            // Size and colours are reapplied on every bind, so recycled rows pick up the current
            // text-size setting and theme.
            ViewUtils.setTextSizeFromSetting(completionViewHolder.tvYourAnswer);
            ViewUtils.setTextSizeFromSetting(completionViewHolder.tvYour);
            ViewUtils.setTextSizeFromSetting(completionViewHolder.tvRightAnswer);
            ViewUtils.setTextSizeFromSetting(completionViewHolder.tvRight);
            ViewUtils.setTextColorByTheme(context, completionViewHolder.tvYourAnswer, R.color.color_666666, R.color.color_B7B7B7);
            ViewUtils.setTextColorByTheme(context, completionViewHolder.tvYour, R.color.color_666666, R.color.color_B7B7B7);
            ViewUtils.setTextColorByTheme(context, completionViewHolder.tvRightAnswer, R.color.color_666666, R.color.color_B7B7B7);
            ViewUtils.setTextColorByTheme(context, completionViewHolder.tvRight, R.color.color_666666, R.color.color_B7B7B7);
            ViewUtils.setBackgroundByTheme(context, completionViewHolder.llCompletion);
            ViewUtils.setBackgroundColorByTheme(context, completionViewHolder.line, R.color.color_EBEBEB, R.color.color_272A2E);

        } else if (viewType == TYPE_CODE) {
            // code questions have nothing to bind here
        }else if (viewType == TYPE_BUDING){
            // Same flow as the multi branch, but TYPE_BUDING is passed so the BUDING drawables are
            // chosen.
            BuDingViewHolder singleViewHolder = (BuDingViewHolder) holder;
            if (position >= optionLabels.length) return;
            singleViewHolder.itemChoice.setText(optionLabels[position]);
            bindHtml(data.getOption().get(position).toString(), singleViewHolder.itemChoiceText);
            bindChoiceStyle(TYPE_BUDING, data.getUser_answer(), data.getAnswer(), singleViewHolder.itemChoice, position);
        } else {
            // Single-choice rows, including every question type without a special case, use the
            // round single-choice markers and the same letter and HTML steps.
            SingleViewHolder singleViewHolder = (SingleViewHolder) holder;
            if (position >= optionLabels.length) return;
            singleViewHolder.itemChoice.setText(optionLabels[position]);
            bindHtml(data.getOption().get(position).toString(), singleViewHolder.itemChoiceText);
            bindChoiceStyle(TYPE_SINGLE, data.getUser_answer(), data.getAnswer(), singleViewHolder.itemChoice, position);
        }
    }

    /**
     * Picks one option's marker in priority order. A correct option gets the right drawable and an
     * empty letter. Otherwise, in labelOnly mode the option is neutral. Otherwise, an option the
     * user picked gets the wrong drawable. Anything left is neutral. Because the correct test
     * comes first, a correct option the user also picked shows as right.
     */
    private void bindChoiceStyle(int type, List<String> userAnswerList, List<String> rightList, TextView tvABC, int position) {
        // The theme name comes from config preferences on each call and is passed to
        // applyThemeStyle for the neutral cases.
        String theme = CtoApplication.getInstance().getConfigPrefs().getSystemEncryptPrefs();

        if (rightList != null && rightList.contains(optionLabels[position])) {
            // Every correct letter is checked, but only the one equal to this row's letter changes
            // tvABC; for example, answers ["A","C"] at position 2 skip A and mark C.
            for (int i = 0; i < rightList.size(); i++) {//正确答案,需要判定每个子项
                switch (rightList.get(i)){
                    case "A":{
                       if (position == 0){
                           if (type == TYPE_MULTY) {
                               tvABC.setBackgroundResource(R.drawable.ddx_right);
                           } else if (type == TYPE_BUDING) {
                               tvABC.setBackgroundResource(R.drawable.ic_buding_right);
                           } else {
                               tvABC.setBackgroundResource(R.drawable.dx_right);
                           }
                           tvABC.setText("");
                       }
                       break;
                   }
                    case "B":{
                        if (position == 1){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_right);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_right);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_right);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "C":{
                        if (position == 2){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_right);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_right);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_right);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "D":{
                        if (position == 3){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_right);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_right);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_right);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "E":{
                        if (position == 4){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_right);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_right);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_right);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "F":{
                        if (position == 5){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_right);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_right);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_right);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "G":{
                        if (position == 6){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_right);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_right);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_right);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    // An entry outside A to G resets the background to neutral in list order,
                    // replacing any marker an earlier entry set; the letter cleared by that entry
                    // stays empty, because applyThemeStyle does not set text.
                    default:
                        applyThemeStyle(type, tvABC, theme);
                        break;
                }
            }
        } else if (labelOnly) {
            applyThemeStyle(type, tvABC, theme);
            tvABC.setText(optionLabels[position]);
        } else if (userAnswerList != null && userAnswerList.contains(optionLabels[position])) {//做错的选项用错误样式
            // Reached only for options that are not correct, so a matching letter here is a wrong
            // pick; letters match positions the same way as in the correct-answer loop.
            for (int i = 0; i < userAnswerList.size(); i++) {
                switch (userAnswerList.get(i)){
                    case "A":{
                        if (position == 0){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_wrong);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_wrong);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "B":{
                        if (position == 1){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_wrong);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_wrong);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "C":{
                        if (position == 2){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_wrong);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_wrong);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "D":{
                        if (position == 3){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_wrong);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_wrong);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "E":{
                        if (position == 4){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_wrong);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_wrong);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "F":{
                        if (position == 5){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_wrong);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_wrong);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    case "G":{
                        if (position == 6){
                            if (type == TYPE_MULTY) {
                                tvABC.setBackgroundResource(R.drawable.ddx_wrong);
                            } else if (type == TYPE_BUDING) {
                                tvABC.setBackgroundResource(R.drawable.ic_buding_wrong);
                            } else {
                                tvABC.setBackgroundResource(R.drawable.dx_wrong);
                            }
                            tvABC.setText("");
                        }
                        break;
                    }
                    default:
                        applyThemeStyle(type, tvABC, theme);
                        break;
                }
            }

        } else {
            // Neither correct nor picked: neutral style, with the row's letter written back.
            applyThemeStyle(type, tvABC, theme);
            tvABC.setText(optionLabels[position]);
        }

    }

    /**
     * Neutral look chosen by theme name: "day" and "night" each set a text colour and a background
     * drawable for multi, for BUDING, or for every other type; any other name leaves both
     * unchanged.
     */
    private void applyThemeStyle(int type, TextView tvABC, String theme) {
        switch (theme) {
            case "day":
                if (type == TYPE_MULTY) {
                    tvABC.setTextColor(context.getResources().getColor(R.color.color_008CFF));
                    tvABC.setBackgroundResource(R.drawable.circle_answer_square_choice);
                } else if (type == TYPE_BUDING) {
                    tvABC.setTextColor(context.getResources().getColor(R.color.color_008CFF));
                    tvABC.setBackgroundResource(R.drawable.icon_non_directional_normal);
                } else {
                    tvABC.setTextColor(context.getResources().getColor(R.color.color_008CFF));
                    tvABC.setBackgroundResource(R.drawable.circle_answer_choice);
                }
                break;
            case "night":
                if (type == TYPE_MULTY) {
                    tvABC.setTextColor(context.getResources().getColor(R.color.color_D2D3D5));
                    tvABC.setBackgroundResource(R.drawable.circle_answer_square_choice_night);
                } else if (type == TYPE_BUDING) {
                    tvABC.setTextColor(context.getResources().getColor(R.color.color_D2D3D5));
                    tvABC.setBackgroundResource(R.drawable.icon_non_directional_normal_night);
                } else {
                    tvABC.setTextColor(context.getResources().getColor(R.color.color_D2D3D5));
                    tvABC.setBackgroundResource(R.drawable.circle_answer_choice_night);
                }
                break;
        }
    }

    /**
     * Loads option HTML into an HtmlTextView with new table and image spans whose clicks come back
     * to this adapter; any exception is printed and the remaining setup steps are skipped.
     */
    private void bindHtml(String text, HtmlTextView itemChoiceText) {
        try {
            ClickableTableSpanImpl clickableTableSpan = new ClickableTableSpanImpl();
            ClickableImageSpan clickableImageSpan = new ClickableImageSpanImpl();

            if (text.contains("</style>")) {
                String[] str_arr = text.split("</style>");
                // With a style block, only the text after the first </style> is loaded:
                // "<style>p{}</style><p>x</p>" loads "<p>x</p>". If nothing follows the tag, split
                // drops the trailing empty piece, index 1 throws, and the catch ends the bind.
                String url = str_arr[1];

                itemChoiceText.setAutoLinkMask(0);
                // This branch also sets the primary_text colour and size 16 before loading, which
                // the plain branch does not.
                itemChoiceText.setTextColor(CtoApplication.getInstance().getResources().getColor(R.color.primary_text));
                itemChoiceText.setTextSize(16);
                itemChoiceText.setClickableTableSpan(clickableTableSpan);
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setTableLinkText("");
                itemChoiceText.setDrawTableLinkSpan(drawTableLinkSpan);
                itemChoiceText.setClickableImageSpan(clickableImageSpan);
                // The image getter receives the target view and contentWidth from the constructor.
                itemChoiceText.loadHtml(url, new HtmlHttpImageGlideGetter(itemChoiceText, null, true, contentWidth));
            } else {
                itemChoiceText.setAutoLinkMask(0);
                itemChoiceText.setClickableTableSpan(clickableTableSpan);
                DrawTableLinkSpan drawTableLinkSpan = new DrawTableLinkSpan();
                drawTableLinkSpan.setTableLinkText("");
                itemChoiceText.setDrawTableLinkSpan(drawTableLinkSpan);
                itemChoiceText.setClickableImageSpan(clickableImageSpan);
                itemChoiceText.loadHtml(text, new HtmlHttpImageGlideGetter(itemChoiceText, null, true, contentWidth));
            }
            // Runs after loading in both branches, so the size from settings and the theme colour
            // are applied last.
            ViewUtils.setTextSizeFromSetting(itemChoiceText);
            ViewUtils.setTextColorByTheme(context, itemChoiceText, R.color.color_666666, R.color.color_B7B7B7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for TYPE_SINGLE rows; its fields are package-private so the matching _ViewBinding
     * class can assign them directly.
     */
    static class SingleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;

        SingleViewHolder(View view) {
            super(view);
            // ButterKnife.bind runs the matching _ViewBinding constructor, which fills the three
            // fields or throws if an id is missing.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Same views and layout as SingleViewHolder, in a separate class that onCreateViewHolder uses
     * only for TYPE_MULTY.
     */
    static class MultyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;

        MultyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the tv_content view of a TYPE_CODE row, inflated from rv_item_code_analytic.
     */
    static class CodeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_content)
        TextView tvContent;

        CodeViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for one blank of a completion question; the bind writes tvNum, tvYourAnswer and
     * tvRightAnswer and styles all of its views.
     */
    static class CompletionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_completion)
        LinearLayout llCompletion;
        @BindView(R.id.line)
        View line;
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

        CompletionViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for TYPE_BUDING rows, with the same three views as the other choice holders.
     */
    static class BuDingViewHolder extends RecyclerView.ViewHolder {

        //不定项
        @BindView(R.id.item_choice)
        TextView itemChoice;
        @BindView(R.id.item_choice_text)
        HtmlTextView itemChoiceText;
        @BindView(R.id.ll_content)
        RelativeLayout llContent;

        BuDingViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Keep
    class ClickableImageSpanImpl extends ClickableImageSpan {

        public ClickableImageSpanImpl() {
        }

        @Override
        public ClickableImageSpan newInstance() {
            return new ClickableImageSpanImpl();
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            Logger.log(Logger.Level.DEBUG, "imgclick--url:" + getImgUrl());

            // The listener is read when the tap happens, so one set after binding still receives
            // taps; without one the tap is only logged and tracked.
            if (onImageItemClickListener != null) {
                onImageItemClickListener.onImageClick(getImgUrl());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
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

    public OnImageItemClickListener getOnImageItemClickListener() {
        return onImageItemClickListener;
    }

    /**
     * Can be called at any time, including with null, because each image tap reads this field
     * again.
     */
    public void setOnImageItemClickListener(OnImageItemClickListener onImageItemClickListener) {
        this.onImageItemClickListener = onImageItemClickListener;
    }
}
