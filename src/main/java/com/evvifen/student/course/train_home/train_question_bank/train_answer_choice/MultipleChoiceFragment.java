/*
 * Shows one multiple-choice question as a list whose first row holds the question title,
 * difficulty badge and number, and whose following rows are the options, each labelled with a
 * letter. The question and its number arrive through the arguments Bundle built by newInstance and
 * are read in onCreate. onCreateView then fetches the answer store, finds the ListView and
 * installs the adapter. Tapping an option's letter toggles it, adding or removing an AnswerBean
 * for this questionId in the store returned by SingleChoiceList.getInstance(). Each row re-reads
 * that store when drawn, so the selection survives scrolling and view recycling.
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
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.SingleChoiceList;
import com.evvifen.student.utils.WebViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultipleChoiceFragment extends Fragment {
    private DataBean dataBean;
    private ListView answerList;
    private List<String> options;
    private ArrayList<AnswerBean> selectedAnswers;
    /**
     * Display number for the header row. It is taken from the arguments, not from dataBean.
     */
    private int answerNum;
    /**
     * Assigned in onCreateView before bindData, so the adapter must not be created or drawn before
     * onCreateView has run.
     */
    private SingleChoiceList choiceStore;
    /**
     * Copied from dataBean in bindData. Every add, remove and lookup in choiceStore is filtered by
     * it, so entries for other questions in the same store are left alone.
     */
    private int questionId;


    /**
     * These keys are shared by newInstance and onCreate. If one side changes without the other,
     * onCreate finds nothing, leaving dataBean null and answerNum 0.
     */
    static String ANSWER_DATA_BEAN_KEY = "answerDataBean";
    static String ANSWER_NUM_KEY = "answerNum";

    // position -> true while the option is not selected
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();

    /**
     * Row 0 is the question header, and rows 1..n map to options.get(position - 1). For example,
     * with four options getCount is 5, and row 3 shows option index 2 with letter C.
     */
    class MyAdapter extends BaseAdapter {
        private int headerType = 0;
        private int itemType = 1;

        @Override
        public int getCount() {
            // Null options give zero rows, so not even the header is shown.
            return options == null ? 0 : options.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Rows are resolved by position alone, so no item object or stable id is supplied.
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
            // Two view types let ListView recycle header rows and option rows separately, so a
            // convertView handed to getView always matches that type's layout and holder class.
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == itemType) {//条目
                final myViewHolder holder;
                // Child views are looked up and cached in a holder only when a new row is
                // inflated; a recycled row brings its holder in its tag.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.single_choice_item, null);
                    holder = new myViewHolder();
                    holder.choiceText = (TextView) convertView.findViewById(R.id.item_choice);
                    holder.choiceWeb = (WebView) convertView.findViewById(R.id.item_choice_web);
                    holder.choiceTextView = (TextView) convertView.findViewById(R.id.item_choice_text);
                    holder.judgeView = convertView.findViewById(R.id.judgeView);

                    convertView.setTag(holder);
                } else {
                    holder = (myViewHolder) convertView.getTag();
                }
                // The badge is reset to the unselected look first, because a recycled row may
                // still show another option's selected state. The store scan further down
                // re-applies selection.
                holder.choiceText.setText(letters[position - 1]);
                holder.choiceText.setBackgroundResource(R.drawable.circle_answer_square_choice);

                String choiceStr = options.get(position - 1).toString();
                WebViewUtils.loadContent(holder.choiceWeb, choiceStr, holder.choiceTextView,holder.judgeView);

                // The row is assumed unselected here; the scan of choiceStore below flips it to
                // false when a matching answer exists.
                checkedStates.put(position, true);
                final myViewHolder finalHolder = holder;
                // The listener is replaced on every bind, so it always captures this row's current
                // position and letter.
                holder.choiceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        final String choice = letters[position - 1];
                        // A value for position is always present, because getView stored one
                        // before the row could be tapped.
                        boolean checkedState = checkedStates.get(position);
                        // A true value means unselected, so this branch selects the option by
                        // storing an AnswerBean for this question and letter and highlighting the
                        // badge.
                        if (checkedState) {
                            checkedStates.put(position, false);

                            choiceStore.addAnswer(new AnswerBean(
                                    questionId,
                                    choice, 2));
                            finalHolder.choiceText.setBackgroundResource(R.drawable.circle_answer_square_choiced);
                            finalHolder.choiceText.setTextColor(getActivity().getResources().getColor(R.color.white));
                        } else {
                            // This branch deselects: it marks the row unselected again and removes
                            // the stored answer.
                            checkedStates.put(position, true);
                            ArrayList<AnswerBean> arrayList = choiceStore.getAnswers();
                            // The loop walks backwards so that removing index i does not shift
                            // entries still to be visited. Every duplicate entry for this question
                            // and letter is removed, not just the first.
                            for (int i = arrayList.size() - 1; i >= 0; i--) {
                                if (choice.equals(arrayList.get(i).getChoice())) {
                                    if (questionId == arrayList.get(i).getQuestion_id()) {
                                        choiceStore.removeAnswer(i);
                                    }
                                }
                            }
                            finalHolder.choiceText.setBackgroundResource(R.drawable.circle_answer_square_choice);
                            finalHolder.choiceText.setTextColor(getActivity().getResources().getColor(R.color.color_0286FF));
                        }
                        // Reports the click to Sensors Data analytics after the selection state
                        // has changed.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                // Restores the selection from the store. For example, if the store holds question
                // 12 with choice "C", row 3 of question 12 is drawn selected, while a "C" stored
                // for another question does not match.
                ArrayList<AnswerBean> arrayList = choiceStore.getAnswers();
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getQuestion_id() == questionId && arrayList.get(i).getChoice().equals(letters[position - 1])) {
                        checkedStates.put(position, false);
                        holder.choiceText.setBackgroundResource(R.drawable.circle_answer_square_choiced);
                        holder.choiceText.setTextColor(getActivity().getResources().getColor(R.color.white));

                    }

                }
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


                // For example, an answerNum of 3 shows "3.".
                holder.answerNumText.setText(answerNum + ".");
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
     * Caches an option row's letter badge, content WebView, fallback TextView and the extra view
     * passed to WebViewUtils.
     */
    class myViewHolder {
        private TextView choiceText;
        private WebView choiceWeb;
        private TextView choiceTextView;
        private View judgeView;


    }

    /**
     * Runs from onCreateView after initViews, because it needs answerList, and after choiceStore
     * is set, because the adapter reads it. With a null dataBean no adapter is set and the list
     * stays empty.
     */
    private void bindData() {
        if (dataBean != null) {
            questionId = dataBean.getQuestion_id();
            options = dataBean.getOption();
            selectedAnswers = choiceStore.getAnswers();
            // With CHOICE_MODE_NONE, selection is held only by the letter click handler and the
            // store, not by ListView's own checked state.
            answerList.setChoiceMode(ListView.CHOICE_MODE_NONE);
            MyAdapter myAdapter = new MyAdapter();
            answerList.setAdapter(myAdapter);
        }
    }

    /**
     * Option letters by index, seven in all; row position p uses letters[p - 1].
     */
    String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G"};

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Fragment framework keeps arguments across recreation, so reading them here restores
        // dataBean and answerNum. Without arguments they stay null and 0.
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
        // Fetched before bindData, which creates the adapter that reads choiceStore.
        choiceStore = SingleChoiceList.getInstance();
        initViews(view);
        bindData();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the question and its display number in the arguments Bundle rather than in fields, so
     * onCreate can read them back, including after the fragment is recreated.
     */
    public static MultipleChoiceFragment newInstance(DataBean dataBean, int answerNum) {
        Bundle bundle = new Bundle();
        MultipleChoiceFragment mMultipleChoiceFragment = new MultipleChoiceFragment();
        bundle.putParcelable(ANSWER_DATA_BEAN_KEY, dataBean);
        bundle.putInt(ANSWER_NUM_KEY, answerNum);
        mMultipleChoiceFragment.setArguments(bundle);
        return mMultipleChoiceFragment;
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
