/*
 * Shows the answer analysis for one code-type question in a ListView built from a DataBean passed
 * in the fragment arguments. newInstance stores the bean and a number in the arguments; onCreate
 * reads them back, and onCreateView inflates the layout, finds the list and, when a bean is
 * present, attaches an adapter. The adapter yields a header row with the question title,
 * difficulty badge and question number, then one row with the user's answer, the reference answer
 * and the analysis, each rendered through WebViewUtils.loadHtml. The remaining lifecycle overrides
 * forward events to the Sensors Data fragment tracker.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_choice;

import android.app.Activity;
import android.os.Bundle;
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

public class CodeAnswerFragment extends Fragment {

    /**
     * Keys shared by newInstance and onCreate; changing one side without the other leaves the
     * value unread.
     */
    static String KEY_ANSWER_DATA_BEAN = "answerDataBean";
    static String KEY_ANSWER_NUM = "answerNum";
    private ListView answerList;
    /**
     * Null when the fragment has no arguments; bindData then attaches no adapter and the list
     * stays empty.
     */
    private DataBean answerBean;
    /**
     * Filled from answerBean in bindData; options only decides the row count, while answers and
     * userAnswers supply the first element shown.
     */
    private List<String> options;
    private List<String> answers;
    private List<String> userAnswers;
    private String analysis;
    private int answerNum;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments set by newInstance are restored by the framework when the fragment is
        // recreated, so reading them here keeps the bean across configuration changes.
        Bundle arguments = getArguments();
        if (arguments != null) {
            answerBean = arguments.getParcelable(KEY_ANSWER_DATA_BEAN);
            answerNum = arguments.getInt(KEY_ANSWER_NUM);
        }
    }



    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.single_choice_layout, container, false);
        // initViews must run before bindData, since bindData sets the adapter on the list that
        // initViews finds.
        initViews(view);
        bindData();
        return view;
    }

    /**
     * Copies the bean's lists and analysis into the fields the adapter reads, then attaches the
     * adapter; nothing happens when no bean was passed.
     */
    private void bindData() {
        if (answerBean != null) {
            options = answerBean.getOption();
            answers = answerBean.getAnswer();
            userAnswers = answerBean.getUser_answer();
            analysis = answerBean.getAnalyze();
            answerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            answerList.setAdapter(new MyAdapter());
        }

    }

    /**
     * Adapter for a fixed two-row list: position 0 is the header and position 1 is the answer row.
     */
    class MyAdapter extends BaseAdapter {
        private int TYPE_HEADER = 0;
        private int TYPE_ITEM = 1;

        /**
         * Declaring two view types makes ListView recycle header and answer rows separately, so
         * the holder cast from getTag in getView always matches the row's layout.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }else{
                return TYPE_ITEM;
            }
        }
        @Override
        public int getCount() {
            // The count is 2 whenever options is non-null and 0 otherwise, whatever its size or
            // the answers; for example, a bean with an empty options list still shows both rows.
            return options == null ? 0 : 1 + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built from the fragment's fields, not from getItem, so the null item and id
            // 0 do not affect what is shown.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == TYPE_ITEM){
                myViewHolder myViewHolder = null;
                // The first use inflates the row and caches its child views in a holder stored in
                // the tag; a recycled view reuses that holder and skips the lookups.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.single_bottom_item, null);
                    myViewHolder = new myViewHolder();
                    myViewHolder.yourAnswerView = (TextView) convertView.findViewById(R.id.your_answer);
                    myViewHolder.rightAnswerView = (TextView) convertView.findViewById(R.id.right_answer);
                    myViewHolder.jieWeb = (WebView) convertView.findViewById(R.id.jie_web);
                    myViewHolder.rightAnswerWeb = (WebView) convertView.findViewById(R.id.right_answer_web);
                    myViewHolder.yourAnswerWeb = (WebView) convertView.findViewById(R.id.your_answer_web);
                    myViewHolder.jieText = (TextView) convertView.findViewById(R.id.jie_text);
                    myViewHolder.yourAnswerText = (TextView) convertView.findViewById(R.id.your_answer_text);
                    myViewHolder.rightAnswerText = (TextView) convertView.findViewById(R.id.right_answer_text);
                    convertView.setTag(myViewHolder);
                }else{
                    myViewHolder = (CodeAnswerFragment.myViewHolder) convertView.getTag();
                }
                // Only the first user answer is shown; with a null or empty list the label reads
                // "Your answer: none" and the web view is not loaded.
                if (userAnswers != null && userAnswers.size() > 0) {
                    myViewHolder.yourAnswerView.setText("你的答案：");
                    WebViewUtils.loadHtml(myViewHolder.yourAnswerWeb, userAnswers.get(0).toString(), myViewHolder.yourAnswerText, null);
                } else {
                    myViewHolder.yourAnswerView.setText("你的答案：" + "无");
                }

                // The reference answer follows the same rule: first element only, or a "none"
                // label when the list is null or empty.
                if (answers != null && answers.size() > 0) {
                    myViewHolder.rightAnswerView.setText("参考答案：");
                    WebViewUtils.loadHtml(myViewHolder.rightAnswerWeb, answers.get(0).toString(), myViewHolder.rightAnswerText, null);
                } else {
                    myViewHolder.rightAnswerView.setText("参考答案：" + "无");
                }
                // The analysis is loaded on every call, unlike the two answers, which fall back to
                // label text when missing.
                WebViewUtils.loadHtml(myViewHolder.jieWeb, analysis,myViewHolder.jieText, null);
            }else if (type == TYPE_HEADER){
                myHeaderViewHolder myHeaderViewHolder = null;
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.answer_all_use, null);
                    myHeaderViewHolder = new myHeaderViewHolder();
                    myHeaderViewHolder.answerNumText = (TextView) convertView.findViewById(R.id.answer_num);
                    myHeaderViewHolder.answerWeb = (WebView) convertView.findViewById(R.id.answer_web);
                    myHeaderViewHolder.difficultyText = (TextView) convertView.findViewById(R.id.answer_difficult);
                    myHeaderViewHolder.answerText = (TextView) convertView.findViewById(R.id.answer_text);
                    convertView.setTag(myHeaderViewHolder);
                } else {
                    myHeaderViewHolder = (CodeAnswerFragment.myHeaderViewHolder) convertView.getTag();
                }

                // answerBean needs no check here because the adapter is only set when it is
                // non-null.
                String question_title = answerBean.getQuestion_title();
                int difficulty_id = answerBean.getDifficulty_id();
                if (question_title != null) {

                    WebViewUtils.loadHtml(myHeaderViewHolder.answerWeb, question_title,myHeaderViewHolder.answerText, null);
                }
                // Ids 1 to 5 map to labels from easiest to hardest, each with its own background;
                // any other id leaves the badge as inflated, or as last set if the view was
                // recycled.
                switch (difficulty_id) {
                    case 1:
                        myHeaderViewHolder.difficultyText.setText("轻松");
                        myHeaderViewHolder.difficultyText.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                        break;
                    case 2:
                        myHeaderViewHolder.difficultyText.setText("简单");
                        myHeaderViewHolder.difficultyText.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                        break;
                    case 3:
                        myHeaderViewHolder.difficultyText.setText("一般");
                        myHeaderViewHolder.difficultyText.setBackgroundResource(R.drawable.answer_difficult_drawable);
                        break;
                    case 4:
                        myHeaderViewHolder.difficultyText.setText("较难");
                        myHeaderViewHolder.difficultyText.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                        break;
                    case 5:
                        myHeaderViewHolder.difficultyText.setText("困难");
                        myHeaderViewHolder.difficultyText.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                        break;
                    default:
                        break;
                }
                // The number is followed by a dot, so number 7 shows as "7.".
                myHeaderViewHolder.answerNumText.setText(answerBean.getNumber() + ".");
            }
            return convertView;
        }


    }

    /**
     * Stores the bean with putParcelable, so DataBean must implement Parcelable; num goes under
     * KEY_ANSWER_NUM and is read back into answerNum in onCreate.
     */
    public static CodeAnswerFragment newInstance(DataBean answerDataBean, int num) {
        Bundle args = new Bundle();
        CodeAnswerFragment fragment = new CodeAnswerFragment();
        args.putParcelable(KEY_ANSWER_DATA_BEAN, answerDataBean);
        args.putInt(KEY_ANSWER_NUM, num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        answerList = (ListView) view.findViewById(R.id.answer_list);
    }

    /**
     * This and the next four overrides call the superclass first, then pass the same event to the
     * Sensors Data FragmentTrackHelper.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


    /**
     * Holds the header row's views so they are looked up once per inflated row.
     */
    class myHeaderViewHolder {
        private TextView answerNumText;
        private WebView answerWeb;
        private TextView difficultyText;
        private TextView answerText;
    }

    /**
     * Holds the answer row's views; each WebView is paired with the TextView passed alongside it
     * to loadHtml.
     */
    class myViewHolder {
        private TextView yourAnswerView;
        private TextView rightAnswerView;
        private WebView jieWeb;
        private WebView rightAnswerWeb;
        private WebView yourAnswerWeb;
        private TextView jieText;
        private TextView yourAnswerText;
        private TextView rightAnswerText;
    }



}
