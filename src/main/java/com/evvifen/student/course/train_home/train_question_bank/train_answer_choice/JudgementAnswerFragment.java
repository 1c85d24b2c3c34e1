/*
 * Shows the review of a two-choice judgement question after answering, as a list with three row
 * types. Row 0 is a header with the question number, title and difficulty. The next rows are the
 * options, lettered from A. The last row is a footer with the user's answer, the correct answer
 * and the analysis text. setupAdapter pulls the options, the correct answer and the user's answer
 * from the DataBean into fields, and the adapter reads those fields while binding rows. The row
 * for the user's choice gets a wrong mark, and the row for the correct answer then gets a right
 * mark. The lifecycle overrides send each event to the analytics tracking helper.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_choice;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_answer_analytical.DataBean;
import com.evvifen.student.utils.WebViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class JudgementAnswerFragment extends Fragment {
    /**
     * Read from the fragment arguments in onCreate. It is null when no arguments were given, and
     * then no adapter is set.
     */
    private DataBean dataBean;
    private ListView answerList;
    static String answerDataBeanKey = "answerDataBean";
    static String answerNumKey = "answerNum";
    private List<String> options;
    /**
     * Correct answer list from the DataBean. The footer reads its first entry directly.
     */
    private List<String> answers;
    /**
     * Nullable. The footer checks it for null before reading it.
     */
    private List<String> userAnswers;
    private String analysis;
    /**
     * First correct answer, as a letter such as "A". Item rows compare it against "A" and "B".
     */
    private String rightAnswer;
    /**
     * Starts as an empty string, so it matches no case in the item row switch until setupAdapter
     * copies in a user answer.
     */
    private String userAnswer = "";
    /**
     * Only the first entry of the correct and user answer lists is used. The correct answer list is
     * expected to hold at least one entry, because the item rows switch on it and the footer reads
     * index 0. A missing user answer list marks no option and shows "无".
     */
    private void setupAdapter(){
        // With no DataBean the list gets no adapter and stays empty.
        if (dataBean==null) return;
        options = dataBean.getOption();
        answers = dataBean.getAnswer();
        userAnswers = dataBean.getUser_answer();
        // answers is used without a null check, so getAnswer must return a list here.
        if (answers.size()>0){
            rightAnswer = answers.get(0).toString();
        }
        if (userAnswers != null && userAnswers.size()>0){
            userAnswer = userAnswers.get(0).toString();
        }
        analysis = dataBean.getAnalyze();
        // Single choice mode is set, but every mark below comes from drawables, not from list
        // selection.
        answerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        answerList.setAdapter(new MyAdapter());
    }
    /**
     * Position 0 is the header, positions 1 to options.size() are options, and options.size()+1 is
     * the footer.
     */
    class MyAdapter extends BaseAdapter{
        /**
         * Option rows take their letter from position - 1. Row 1 is A, row 2 is B, and the table
         * holds seven letters.
         */
        String[] letters = new String[]{"A","B","C","D","E","F","G"};
        private int headerType = 0;
        private int itemType = 1;
        private int footerType = 2;
        @Override
        public int getCount() {
            int itemCount;
            if (options == null){
                itemCount = 0;
            }else {
                // One row per option plus a header and a footer. Two options give 4 rows: header
                // 0, options 1 and 2, footer 3.
                itemCount = (options.size()+2);
            }

            return itemCount;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public Object getItem(int i) {
            // Rows are built from the fields directly, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            int type;
            if (position==0){
                type = headerType;
            }else if (position == options.size()+1){
                type = footerType;
            }else {
                type = itemType;
            }
            return type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final View view;
            // This local shadows the field. The literals 1, 0 and 2 match itemType, headerType and
            // footerType.
            int itemType = getItemViewType(position);
            if (itemType==1){
                // The holder is kept in the view's tag and reused when a row view is recycled.
                final myViewHolder holder;
                if (convertView==null){
                    view = View.inflate(getActivity(),R.layout.single_choice_item , null);
                    holder = new myViewHolder();
                    holder.choiceText = (TextView) view.findViewById(R.id.item_choice);
                    holder.choiceWeb = (WebView) view.findViewById(R.id.item_choice_web);
                    holder.choiceContent = (TextView) view.findViewById(R.id.item_choice_text);
                    holder.judgeView = view.findViewById(R.id.judgeView);
                    view.setTag(holder);
                }else {
                    view = convertView;
                    holder = (myViewHolder) view.getTag();
                }
                holder.choiceText.setText(letters[position - 1]);

                // Options are shown as plain text in the TextView. The WebView slot in the holder
                // is looked up but not filled here.
                String optionStr = options.get(position - 1).toString();
                holder.choiceContent.setVisibility(View.VISIBLE);
                holder.choiceContent.setText(optionStr);
                holder.choiceContent.setTextSize(16);
                holder.choiceContent.setTextColor(getActivity().getResources().getColor(R.color.primary_text));
                holder.judgeView.setVisibility(View.VISIBLE);


                // Only "A" and "B" are handled: the row matching the user's answer gets the
                // wrong-mark drawable and loses its letter. For example, if the user answered "B",
                // row 2 gets the wrong mark.
                switch (userAnswer) {
                    case "A":
                        if (position ==1) {
                            holder.choiceText.setBackgroundResource(R.drawable.dx_wrong);
                            holder.choiceText.setText("");
                        }
                        break;
                    case "B":
                        if (position == 2) {
                            holder.choiceText.setBackgroundResource(R.drawable.dx_wrong);
                            holder.choiceText.setText("");
                        }
                        break;
                }
                // This runs after the user mark, so when the user picked the correct option, the
                // right mark replaces the wrong one on that row. For example, if the user answered
                // "A" and the answer is "A", row 1 ends with the right drawable.
                switch (rightAnswer) {
                    case "A":
                        if (position == 1) {
                            holder.choiceText.setBackgroundResource(R.drawable.dx_right);
                            holder.choiceText.setText("");
                        }
                        break;
                    case "B":
                        if (position == 2) {
                            holder.choiceText.setBackgroundResource(R.drawable.dx_right);
                            holder.choiceText.setText("");
                        }
                        break;
                }
            }else if (itemType==0){
                final myHeaderViewHolder headerViewHolder;
                // Header rows are inflated once and then reused through the stored holder.
                if (convertView==null){
                    view = View.inflate(getActivity(),R.layout.answer_all_use , null);
                    headerViewHolder = new myHeaderViewHolder();
                    headerViewHolder.answerNumView = (TextView) view.findViewById(R.id.answer_num);
                    headerViewHolder.answerWeb = view.findViewById(R.id.answer_web);
                    headerViewHolder.difficultyView = (TextView) view.findViewById(R.id.answer_difficult);
                    headerViewHolder.answerText = view.findViewById(R.id.answer_text);
                    view.setTag(headerViewHolder);
                }else {
                    view = convertView;
                    headerViewHolder = (myHeaderViewHolder) view.getTag();
                }


                String questionTitle = dataBean.getQuestion_title();
                int difficultyId = dataBean.getDifficulty_id();
                // A null title skips showHtml and leaves the header's earlier content.
                if (questionTitle!=null){
                    WebViewUtils.showHtml(headerViewHolder.answerWeb, questionTitle, headerViewHolder.answerText,null);
                }

                // Ids 1 to 5 each set their own label and background. Other ids change nothing.
                switch (difficultyId){
                    case 1:
                        headerViewHolder.difficultyView.setText("轻松");
                        headerViewHolder.difficultyView.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                        break;
                    case 2:
                        headerViewHolder.difficultyView.setText("简单");
                        headerViewHolder.difficultyView.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                        break;
                    case 3:
                        headerViewHolder.difficultyView.setText("一般");
                        headerViewHolder.difficultyView.setBackgroundResource(R.drawable.answer_difficult_drawable);
                        break;
                    case 4:
                        headerViewHolder.difficultyView.setText("较难");
                        headerViewHolder.difficultyView.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                        break;
                    case 5:
                        headerViewHolder.difficultyView.setText("困难");
                        headerViewHolder.difficultyView.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                        break;
                }
                // The number comes from the DataBean itself, not from the answerNum argument.
                headerViewHolder.answerNumView.setText(dataBean.getNumber()+".");
            }else if (itemType==2){
                final myFooterViewHolder footerViewHolder;
                if (convertView==null){
                    view = View.inflate(getActivity(),R.layout.single_bottom_item , null);
                    footerViewHolder = new myFooterViewHolder();
                    footerViewHolder.yourAnswerView = (TextView)view.findViewById(R.id.your_answer);
                    footerViewHolder.rightAnswerView = (TextView)view.findViewById(R.id.right_answer);
                    footerViewHolder.explainWeb = (WebView) view.findViewById(R.id.jie_web);
                    footerViewHolder.explainText = (TextView) view.findViewById(R.id.jie_text);
                    view.setTag(footerViewHolder);
                }else {
                    view = convertView;
                    footerViewHolder = (myFooterViewHolder) view.getTag();
                }

                // A null list, or an empty first entry, shows the "无" placeholder. Otherwise the
                // first user answer is shown.
                if (userAnswers == null || userAnswers.get(0).toString().equals("")) {
                    footerViewHolder.yourAnswerView.setText(Html.fromHtml(String.format(getString(R.string.your_answer), "无")));
                } else {
                    footerViewHolder.yourAnswerView.setText(Html.fromHtml(String.format(getString(R.string.your_answer), userAnswers.get(0).toString())));
                }
                // Both strings go through Html.fromHtml, so the your_answer and right_answer
                // resources may contain markup around the %s value.
                footerViewHolder.rightAnswerView.setText(Html.fromHtml(String.format(getString(R.string.right_answer), answers.get(0).toString())));
                // The analysis HTML is drawn into the footer's WebView or text view by
                // WebViewUtils.
                WebViewUtils.showHtml(footerViewHolder.explainWeb, analysis, footerViewHolder.explainText,null);
            }else {
                view = convertView;
            }
            return view;
        }
        class myHeaderViewHolder{
            private WebView answerWeb;
            private TextView answerNumView;
            private TextView difficultyView;
            private TextView answerText;
        }
        class myViewHolder{
            private TextView choiceText;
            private WebView choiceWeb;
            private TextView choiceContent;
            private View judgeView;
        }
        /**
         * Holds the footer's views so recycled footer rows skip findViewById.
         */
        class myFooterViewHolder{
            private TextView yourAnswerView;
            private TextView rightAnswerView;
            private WebView explainWeb;
            private TextView explainText;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments!=null){
            // Only the DataBean is read back. The question number in the arguments is not read
            // here.
            dataBean = arguments.getParcelable(answerDataBeanKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.single_choice_layout, container, false);
        findAnswerList(rootView);
        // findAnswerList must run first, because setupAdapter sets the adapter on answerList.
        setupAdapter();
        return rootView;
    }

    /**
     * Both values go into the arguments Bundle, which the Fragment framework keeps when it
     * recreates the fragment.
     */
    public static JudgementAnswerFragment newInstance(DataBean dataBean,int answerNum){
        Bundle bundle = new Bundle();
        JudgementAnswerFragment singleChoiceFragment = new JudgementAnswerFragment();
        bundle.putParcelable(answerDataBeanKey,dataBean);
        bundle.putInt(answerNumKey,answerNum);
        singleChoiceFragment.setArguments(bundle);
        return singleChoiceFragment;
    }

    private void findAnswerList(View rootView) {
        answerList = rootView.findViewById(R.id.answer_list);
    }

    /**
     * Each tracked override calls super first and then reports the event to FragmentTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
