/*
 * Shows the review of one answered multiple-choice question as a single ListView: a header row
 * with the question number, HTML title and difficulty badge, then one row per option, then a
 * footer with the user's answer, the correct answer and the analysis. newInstance packs a DataBean
 * and a number into the fragment arguments, and onCreate reads them back. onCreateView finds the
 * list and calls bindData, which copies the bean's lists into fields that the inner adapter reads
 * on every getView. Option rows mark each chosen letter as wrong first and each correct letter as
 * right afterwards, so the right marking wins where both apply. The remaining lifecycle overrides
 * forward events to the analytics helper.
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

/**
 * 多选题的答案选择
 */
public class MultipleChoiceAnswerFragment extends Fragment {

    /**
     * Set by initViews; bindData uses it, so initViews must run before bindData in onCreateView.
     */
    private ListView answerList;
    private DataBean dataBean;
    /**
     * These four fields are copied from dataBean by bindData and read directly by the adapter, so
     * they stay null until bindData runs with a non-null bean.
     */
    private List<String> options;//选择题
    private List<String> answers;//正确答案
    private List<String> userAnswers;//用户答案
    private String analysis;//解析
    /**
     * Bundle keys shared by newInstance, which writes the values, and onCreate, which reads them
     * back.
     */
    static String ARG_ANSWER_BEAN = "answerDataBean";
    static String ARG_ANSWER_NUM = "answerNum";
    /**
     * Taken from ARG_ANSWER_NUM in onCreate; it stays 0 when the fragment has no arguments.
     */
    private int answerNum;//答案

    /**
     * Without a bean it returns before setting an adapter, which leaves the list empty. Otherwise
     * it loads the four fields and attaches a new MyAdapter, whose getView reads them each time a
     * row is drawn.
     */
    private void bindData() {
        if (dataBean == null) {
            return;
        }
        options = dataBean.getOption();
        answers = dataBean.getAnswer();
        userAnswers = dataBean.getUser_answer();
        analysis = dataBean.getAnalyze();
        // Single choice mode only governs the list's checked state; the right and wrong markings
        // come from the drawable backgrounds set in getView.
        answerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        answerList.setAdapter(new MyAdapter());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, dataBean stays null and answerNum stays 0, so bindData will skip
        // setting an adapter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataBean = bundle.getParcelable(ARG_ANSWER_BEAN);
            answerNum = bundle.getInt(ARG_ANSWER_NUM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain R.id.answer_list, because initViews looks it up before
        // bindData uses it.
        View view = inflater.inflate(R.layout.single_choice_layout, container, false);
        initViews(view);
        bindData();
        return view;
    }

    /**
     * Stores the bean as a Parcelable and the number as an int under the ARG keys, so both travel
     * in the arguments bundle that the fragment keeps when it is re-created.
     */
    public static MultipleChoiceAnswerFragment newInstance(DataBean answerData, int num) {
        Bundle bundle = new Bundle();
        MultipleChoiceAnswerFragment answerFragment = new MultipleChoiceAnswerFragment();
        bundle.putParcelable(ARG_ANSWER_BEAN, answerData);
        bundle.putInt(ARG_ANSWER_NUM, num);
        answerFragment.setArguments(bundle);
        return answerFragment;
    }

    private void initViews(View view) {
        answerList = view.findViewById(R.id.answer_list);
    }

    /**
     * Rows run header, options, footer. For example, with four options getCount returns 6:
     * position 0 is the header, positions 1 to 4 are options A to D, and position 5 is the footer.
     */
    class MyAdapter extends BaseAdapter {

        /**
         * Indexed by position - 1, so row 1 shows A and row 7 shows G; the seven entries cover
         * seven option rows.
         */
        String[] optionLabels = new String[]{"A", "B", "C", "D", "E", "F", "G"};

        /**
         * View type ids must fall between 0 and getViewTypeCount() - 1, because ListView uses them
         * to index its pools of recycled views.
         */
        private int headerType = 0x00;
        private int itemType = 0x01;
        private int footerType = 0x02;

        /**
         * Returns 0 when options is null, so getItemViewType, which calls options.size(), is then
         * never reached.
         */
        @Override
        public int getCount() {
            return options == null ? 0 : options.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Only position 0 and position options.size() + 1 are special; every row between them is
         * an option.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return headerType;
            } else if (position == options.size() + 1) {
                return footerType;
            } else {
                return itemType;
            }
        }

        /**
         * Must match the three distinct type ids, so each kind of row is recycled only into a row
         * of the same kind.
         */
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * A non-null convertView comes from a row of the same type, so its tag can be cast to the
         * matching holder class.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            myViewHolder viewHolder;
            myHeaderViewHolder myViewHolder;
            myFooterViewHolder footerViewHolder;

            if (type == itemType) {
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.single_choice_item, null);
                    viewHolder = new myViewHolder();

                    viewHolder.choice = convertView.findViewById(R.id.item_choice);
                    viewHolder.choiceWeb = convertView.findViewById(R.id.item_choice_web);
                    viewHolder.choiceText = convertView.findViewById(R.id.item_choice_text);
                    viewHolder.judgeView = convertView.findViewById(R.id.judgeView);
                    convertView.setTag(viewHolder); //view需要中介物品--viewholder 绑定view 的视图对象

                } else {
                    viewHolder = (myViewHolder) convertView.getTag(); //找到缓存的viewholder对象
                }
                // Reset the badge first, because a recycled row may still carry a right or wrong
                // drawable and blank text from another option.
                viewHolder.choice.setBackgroundResource(R.drawable.circle_jiexi_more_drawable);
                viewHolder.choice.setText(optionLabels[position-1]);
                String option = options.get(position - 1).toString();
                WebViewUtils.loadHtml(viewHolder.choiceWeb,option,viewHolder.choiceText,viewHolder.judgeView);
                // Marks the user's picks: an entry equal to this row's letter turns the badge into
                // ddx_wrong and clears the letter. An entry outside A to G restores the plain
                // circle background but leaves whatever text is already set.
                for (int i = 0; userAnswers != null && i < userAnswers.size(); i++) {
                    switch (userAnswers.get(i)) {
                        case "A":
                            if (position == 1) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_wrong);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "B":
                            if (position == 2) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_wrong);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "C":
                            if (position == 3) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_wrong);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "D":
                            if (position == 4) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_wrong);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "E":
                            if (position == 5) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_wrong);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "F":
                            if (position == 6) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_wrong);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "G":
                            if (position == 7) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_wrong);
                                viewHolder.choice.setText("");
                            }
                            break;
                        default:
                            viewHolder.choice.setBackgroundResource(R.drawable.circle_jiexi_more_drawable);
                            break;
                    }
                }
                // Runs after the user loop, so its ddx_right replaces a ddx_wrong on the same row.
                // For example, with user answers [A, C] and correct answers [A, B], row A ends
                // right, B ends right, C stays wrong, and D keeps the plain circle with its
                // letter.
                for (int i = 0; i < answers.size(); i++) {
                    switch (answers.get(i)) {
                        case "A":
                            if (position == 1) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_right);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "B":
                            if (position == 2) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_right);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "C":
                            if (position == 3) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_right);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "D":
                            if (position == 4) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_right);
                                viewHolder.choice.setText("");
                            }

                            break;
                        case "E":
                            if (position == 5) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_right);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "F":
                            if (position == 6) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_right);
                                viewHolder.choice.setText("");
                            }
                            break;
                        case "G":
                            if (position == 7) {
                                viewHolder.choice.setBackgroundResource(R.drawable.ddx_right);
                                viewHolder.choice.setText("");
                            }
                            break;
                        default:
                            viewHolder.choice.setBackgroundResource(R.drawable.circle_jiexi_more_drawable);
                            break;
                    }
                }
            } else if (type == headerType) {
                // Header row: the holder caches the number, title and difficulty views so a
                // recycled header skips the lookups.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.answer_all_use, null);
                    myViewHolder = new myHeaderViewHolder();
                    myViewHolder.number = convertView.findViewById(R.id.answer_num);
                    myViewHolder.questionWeb = convertView.findViewById(R.id.answer_web);
                    myViewHolder.difficulty = convertView.findViewById(R.id.answer_difficult);
                    myViewHolder.questionText = convertView.findViewById(R.id.answer_text);
                    convertView.setTag(myViewHolder);//view需要中介物品--viewholder 绑定view 的视图对象
                } else {
                    myViewHolder = (myHeaderViewHolder) convertView.getTag();//找到缓存的viewholder对象
                }
                // A null title skips loadHtml entirely; the difficulty and number are still bound.
                String question = dataBean.getQuestion_title();
                int difficulty_id = dataBean.getDifficulty_id();
                if (question != null) {
                    WebViewUtils.loadHtml(myViewHolder.questionWeb,question,myViewHolder.questionText,null);
                }
                // Only ids 1 to 5 set a label and a badge; any other id leaves the text and
                // background that the view already had, from the layout or an earlier bind.
                switch (difficulty_id) {
                    case 1:
                        myViewHolder.difficulty.setText("轻松");
                        myViewHolder.difficulty.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                        break;
                    case 2:
                        myViewHolder.difficulty.setText("简单");
                        myViewHolder.difficulty.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                        break;
                    case 3:
                        myViewHolder.difficulty.setText("一般");
                        myViewHolder.difficulty.setBackgroundResource(R.drawable.answer_difficult_drawable);
                        break;
                    case 4:
                        myViewHolder.difficulty.setText("较难");
                        myViewHolder.difficulty.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                        break;
                    case 5:
                        myViewHolder.difficulty.setText("困难");
                        myViewHolder.difficulty.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                        break;
                }
                // Appends a period to the number, so 12 is shown as "12.".
                myViewHolder.number.setText(dataBean.getNumber() + ".");
            } else if (type == footerType) {
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.single_bottom_item, null);
                    footerViewHolder = new myFooterViewHolder();
                    footerViewHolder.yourAnswer = convertView.findViewById(R.id.your_answer);
                    footerViewHolder.rightAnswer = convertView.findViewById(R.id.right_answer);
                    footerViewHolder.analysisWeb = convertView.findViewById(R.id.jie_web);
                    footerViewHolder.analysisText = convertView.findViewById(R.id.jie_text);

                    convertView.setTag(footerViewHolder);//view需要中介物品--viewholder 绑定view 的视图对象
                } else {
                    footerViewHolder = (myFooterViewHolder) convertView.getTag();//找到缓存的viewholder对象
                }
                // Counts as answered only when the list is non-empty and its first entry is not an
                // empty string. The letters are then joined with no separator, so [A, C] gives
                // "AC", which is inserted into the your_answer format and parsed as HTML.
                if (userAnswers != null && !userAnswers.isEmpty() && !userAnswers.get(0).toString().equals("")) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < userAnswers.size(); i++) {
                        buffer.append(userAnswers.get(i));
                    }
                    footerViewHolder.yourAnswer.setText(Html.fromHtml(String.format(getString(R.string.your_answer), buffer.toString())));
                } else {
                    // With no answer, the placeholder 无 fills the same format slot.
                    footerViewHolder.yourAnswer.setText(Html.fromHtml(String.format(getString(R.string.your_answer), "无")));
                }
                // The correct letters are joined the same way, so [A, B] becomes "AB" in the
                // right_answer format.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < answers.size(); i++) {
                    buffer.append(answers.get(i));
                }
                footerViewHolder.rightAnswer.setText(Html.fromHtml(String.format(getString(R.string.right_answer), buffer.toString())));
                // Renders the analysis that bindData copied, passing null for the judge view as
                // the header does.
                WebViewUtils.loadHtml(footerViewHolder.analysisWeb,analysis,footerViewHolder.analysisText,null);
            }
            return convertView;
        }

        /**
         * Each holder keeps the views found once per inflated row. It is stored as the row's tag,
         * so recycled rows skip findViewById.
         */
        class myHeaderViewHolder {
            private TextView number;
            private WebView questionWeb;
            private TextView difficulty;
            private TextView questionText;
        }

        class myFooterViewHolder {
            private TextView yourAnswer;
            private TextView rightAnswer;
            private WebView analysisWeb;
            private TextView analysisText;
        }

        /**
         * Option row views: choice is the letter badge whose background shows the plain, right or
         * wrong marking.
         */
        class myViewHolder {
            private TextView choice;
            private WebView choiceWeb;
            private TextView choiceText;
            private View judgeView;
        }
    }

    /**
     * Each of these overrides calls the superclass first, then reports the event to
     * FragmentTrackHelper along with this fragment.
     */
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the created view and saved state on, so the helper sees the view once it exists.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Fragment setUserVisibleHint方法 AOP 埋点
     */
    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports the visibility change only after the superclass has recorded the new hint.
        super.setUserVisibleHint(isVisibleToUser);

        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
