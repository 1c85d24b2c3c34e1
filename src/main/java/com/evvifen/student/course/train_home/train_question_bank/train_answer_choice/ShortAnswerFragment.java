/*
 * Shows one short-answer question in review form as a two-row list. The first row is a header with
 * the title, difficulty badge and number; the second shows the user's answer, the reference answer
 * and the analysis. onCreate reads the DataBean from the arguments Bundle written by newInstance,
 * and onCreateView finds the ListView and calls bindData. bindData copies the answer lists and
 * analysis out of the bean before installing the adapter. Nothing here is edited or stored: rows
 * are rendered from those fields whenever the ListView asks for them.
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

public class ShortAnswerFragment extends Fragment {
    /**
     * Read-only question data from the arguments. Its getNumber supplies the header number.
     */
    private DataBean dataBean;
    private ListView answerList;
    private List<String> options;
    /**
     * Answer lists copied from dataBean in bindData; the answer row shows only element 0 of each.
     */
    private List<String> answers;
    private List<String> userAnswers;
    private int answerNum;

    /**
     * Analysis text, loaded into the bottom WebView every time the answer row is bound.
     */
    private String analyze;

    static String ANSWER_DATA_BEAN_KEY = "answerDataBean";
    static String ANSWER_NUM_KEY = "answerNum";

    /**
     * Row 0 is the question header and row 1 is the single answer and analysis row.
     */
    class MyAdapter extends BaseAdapter {
        private int headerType = 0;
        private int itemType = 1;

        @Override
        public int getCount() {
            // There are exactly two rows whenever options is non-null, even though the option
            // strings are never drawn. Null options show nothing at all.
            return options == null ? 0 : 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return headerType;
            }
            return itemType;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // Builds the answer row: the user's answer, the reference answer, then the analysis.
            if (type == itemType) {//条目
                final myViewHolder holder;
                // Child views are looked up and cached in a holder only when a new row is
                // inflated; a recycled row brings its holder in its tag.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.single_bottom_item, null);
                    holder = new myViewHolder();

                    holder.yourAnswer = (TextView) convertView.findViewById(R.id.your_answer);
                    holder.rightAnswer = (TextView) convertView.findViewById(R.id.right_answer);
                    holder.jieWeb = (WebView) convertView.findViewById(R.id.jie_web);
                    holder.rightAnswerWeb = (WebView) convertView.findViewById(R.id.right_answer_web);
                    holder.yourAnswerWeb = (WebView) convertView.findViewById(R.id.your_answer_web);
                    holder.yourAnswerText = (TextView) convertView.findViewById(R.id.your_answer_text);
                    holder.rightAnswerText = (TextView) convertView.findViewById(R.id.right_answer_text);
                    holder.jieText = (TextView) convertView.findViewById(R.id.jie_text);
                    convertView.setTag(holder);
                } else {
                    holder = (myViewHolder) convertView.getTag();
                }

                // The first user answer is loaded through WebViewUtils. A null or empty list sets
                // the "Your answer: none" label and loads no content.
                if (userAnswers != null && userAnswers.size() > 0) {
                    holder.yourAnswer.setText("你的答案：");
                    String useranswerStr = userAnswers.get(0).toString();
                    WebViewUtils.loadContent(holder.yourAnswerWeb, useranswerStr, holder.yourAnswerText, null);
                } else {
                    holder.yourAnswer.setText("你的答案：无");
                }
                // Only the first reference answer is shown. A null or empty list shows the "none"
                // label instead.
                if (answers != null && answers.size() > 0) {
                    holder.rightAnswer.setText("参考答案：");
                    String answerStr = answers.get(0).toString();
                    WebViewUtils.loadContent(holder.rightAnswerWeb, answerStr, holder.rightAnswerText, null);
                } else {
                    holder.rightAnswer.setText("参考答案：无");
                }
                // The analysis is passed without a null check, unlike the title in the header row.
                WebViewUtils.loadContent(holder.jieWeb,analyze,holder.jieText,null);
            } else if (type == headerType) {
                final myHeaderViewHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.answer_all_use, null);
                    holder = new myHeaderViewHolder();
                    holder.answerNumText = (TextView) convertView.findViewById(R.id.answer_num);
                    holder.answerWeb = (WebView) convertView.findViewById(R.id.answer_web);
                    holder.difficultText = (TextView) convertView.findViewById(R.id.answer_difficult);
                    holder.answerText = (TextView) convertView.findViewById(R.id.answer_text);

                    convertView.setTag(holder);
                } else {
                    holder = (myHeaderViewHolder) convertView.getTag();
                }
                // The title is loaded only when non-null; the badge and number are set on every
                // bind.
                String answerText = dataBean.getQuestion_title();
                int difficultType = dataBean.getDifficulty_id();

                if (answerText != null) {
                    WebViewUtils.loadContent(holder.answerWeb, answerText, holder.answerText, null);
                }

                // Difficulty 1–5 maps to a label (easy, simple, average, fairly hard, hard) and
                // its badge drawable. Any other value sets neither.
                switch (difficultType) {
                    case 1:
                        holder.difficultText.setText("轻松");
                        holder.difficultText.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                        break;
                    case 2:
                        holder.difficultText.setText("简单");
                        holder.difficultText.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                        break;
                    case 3:
                        holder.difficultText.setText("一般");
                        holder.difficultText.setBackgroundResource(R.drawable.answer_difficult_drawable);
                        break;
                    case 4:
                        holder.difficultText.setText("较难");
                        holder.difficultText.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                        break;
                    case 5:
                        holder.difficultText.setText("困难");
                        holder.difficultText.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                        break;
                }


                // The number comes from dataBean.getNumber(); for example, 7 shows "7.".
                holder.answerNumText.setText(dataBean.getNumber() + ".");
            }
            return convertView;
        }

    }

    /**
     * Caches the header row's child views so findViewById runs only when the row is first
     * inflated.
     */
    class myHeaderViewHolder {
        private TextView answerText;
        private WebView answerWeb;
        private TextView difficultText;
        private TextView answerNumText;
    }

    /**
     * Caches the answer row's labels, WebViews and fallback TextViews for the user answer,
     * reference answer and analysis.
     */
    class myViewHolder {
        private TextView rightAnswerText;
        private TextView yourAnswerText;
        private TextView jieText;
        private WebView rightAnswerWeb;
        private WebView jieWeb;
        private WebView yourAnswerWeb;
        private TextView rightAnswer;
        private TextView yourAnswer;
    }

    /**
     * Runs from onCreateView after initViews, because it needs answerList. With a null dataBean no
     * adapter is set and the list stays empty.
     */
    private void bindData() {
        if (dataBean != null) {
            options = dataBean.getOption();
            answers = dataBean.getAnswer();
            userAnswers = dataBean.getUser_answer();
            analyze= dataBean.getAnalyze();
            // CHOICE_MODE_SINGLE lets the ListView hold one checked row; no click handling is
            // attached to the rows.
            answerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            MyAdapter myAdapter = new MyAdapter();
            answerList.setAdapter(myAdapter);


        }
    }


    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Fragment framework keeps arguments across recreation, so reading them here restores
        // dataBean. A missing Bundle leaves it null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataBean = bundle.getParcelable(ANSWER_DATA_BEAN_KEY);
            answerNum = bundle.getInt(ANSWER_NUM_KEY);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_choice_layout,
                container, false);
        initViews(view);
        bindData();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the question and its number in the arguments Bundle rather than in fields, so
     * onCreate can read them back, including after the fragment is recreated.
     */
    public static ShortAnswerFragment newInstance(DataBean dataBean, int answerNum) {
        Bundle bundle = new Bundle();
        ShortAnswerFragment mShortAnswerFragment = new ShortAnswerFragment();
        bundle.putParcelable(ANSWER_DATA_BEAN_KEY, dataBean);
        bundle.putInt(ANSWER_NUM_KEY, answerNum);
        mShortAnswerFragment.setArguments(bundle);
        return mShortAnswerFragment;
    }

    private void initViews(View view) {
        answerList = (ListView) view.findViewById(R.id.answer_list);
    }

    /**
     * Each instrumented lifecycle override calls super first and then reports the event to
     * FragmentTrackHelper; none of them hold state of their own.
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

}
