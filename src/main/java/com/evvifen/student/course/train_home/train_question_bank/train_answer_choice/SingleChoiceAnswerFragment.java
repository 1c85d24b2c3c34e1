/*
 * Shows a graded single-choice question for review as one list. The first row holds the numbered
 * title and a difficulty badge, then one lettered row follows for each option, and a footer holds
 * the user's answer, the correct answer and the analysis text. newInstance puts the question bean
 * into arguments, onCreate reads it back, and onCreateView binds the list and attaches MyAdapter
 * only when the bean is present. On the option rows the adapter marks the user's pick with a wrong
 * icon and the correct option with a right icon, and it applies the right icon second, so it wins
 * when both land on the same row. The lifecycle overrides only forward their events to the
 * analytics tracking helper.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_choice;

import android.content.Context;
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

public class SingleChoiceAnswerFragment extends Fragment {
    private ListView listView;
    private DataBean dataBean;
    static String ARG_ANSWER_DATA_BEAN = "answerDataBean";
    static String ARG_ANSWER_NUM = "answerNum";

    /**
     * Needs listView already bound, so onCreateView calls bindListView first; with a null bean no
     * adapter is set.
     */
    private void initAdapter() {
        if (dataBean != null) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new MyAdapter(dataBean, getActivity()));
        }
    }

    /**
     * The number is stored under ARG_ANSWER_NUM, but the header takes its number from the bean's
     * getNumber.
     */
    public static SingleChoiceAnswerFragment newInstance(DataBean dataBean, int num) {
        Bundle bundle = new Bundle();
        SingleChoiceAnswerFragment answerFragment = new SingleChoiceAnswerFragment();
        bundle.putParcelable(ARG_ANSWER_DATA_BEAN, dataBean);
        bundle.putInt(ARG_ANSWER_NUM, num);
        answerFragment.setArguments(bundle);
        return answerFragment;
    }

    private void bindListView(View view) {
        listView = view.findViewById(R.id.answer_list);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments dataBean stays null and the list gets no adapter.
        if (arguments != null) {
            dataBean = arguments.getParcelable(ARG_ANSWER_DATA_BEAN);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.single_choice_layout, container, false);
        bindListView(view);
        initAdapter();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);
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
        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }

    /**
     * Views of the footer row: the user's answer, the correct answer, and the analysis, which is
     * shown through a WebView or a text view.
     */
    static class myFooterViewHolder {
        private TextView yourAnswerText;
        private TextView rightAnswerText;
        private WebView jieWebView;
        private TextView jieText;
    }

    static class myHeaderViewHolder {
        private TextView numberText;
        private TextView difficultyText;
        private WebView webView;
        private TextView questionText;
    }

    /**
     * Views of one option row; judgeView is passed to loadWebContent along with the option's
     * WebView and text view.
     */
    static class myViewHolder {
        private TextView choiceLabel;
        private TextView choiceTextView;
        private WebView choiceWebView;
        private View judgeView;
    }

    /**
     * Static, so it works only from the bean and context passed to its constructor and does not
     * reach into the fragment.
     */
    private static class MyAdapter extends BaseAdapter {
        private DataBean dataBean;
        private Context context;
        private int headerType = 0;
        private int itemType = 1;
        private int footerType = 2;
        /**
         * The letter for option row n is s[n - 1], so row 1 gets "A" and row 7 gets "G".
         */
        String[] s = new String[]{"A", "B", "C", "D", "E", "F", "G"};

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getCount() {
            // The count is the header plus one row per option plus the footer, so 4 options give 6
            // rows: 0 for the header, 1 to 4 for options and 5 for the footer; a null option list
            // gives 0 rows.
            return dataBean.getOption() == null ? 0 : dataBean.getOption().size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // No row has a data item, so callers get null for every position.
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
            } else if (position == dataBean.getOption().size() + 1) {
                return footerType;
            } else {
                return itemType;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            myFooterViewHolder holderJuBook1;
            myHeaderViewHolder holderJuBook;
            if (type == 1) {
                // Option rows always inflate a new view and ignore convertView, so no icon or
                // blanked label from a recycled row carries over.
                convertView = View.inflate(context, R.layout.single_choice_item, null);
                myViewHolder holder = new myViewHolder();
                holder.choiceLabel = convertView.findViewById(R.id.item_choice);
                holder.choiceWebView = convertView.findViewById(R.id.item_choice_web);
                holder.choiceTextView = convertView.findViewById(R.id.item_choice_text);
                holder.judgeView = convertView.findViewById(R.id.judgeView);
                convertView.setTag(holder);
                holder.choiceLabel.setText(s[position - 1]);
                // Row n shows option n - 1, the same offset used for its letter.
                String option = dataBean.getOption().get(position - 1).toString();
                WebViewUtils.loadWebContent(holder.choiceWebView, option, holder.choiceTextView, holder.judgeView);
                // 我的答案设置背景色
                String userAnswer = dataBean.getUser_answer() == null ? "" : dataBean.getUser_answer().get(0).toString();
                // selPos counts from 1, with A giving 1, so it is compared straight with position;
                // any other value, including the "" used when there is no answer list, gives the
                // label the neutral circle and leaves selPos at -1, which matches no row.
                int selPos = -1;
                switch (userAnswer) {
                    case "A":
                        selPos = 1;
                        break;
                    case "B":
                        selPos = 2;
                        break;
                    case "C":
                        selPos = 3;
                        break;
                    case "D":
                        selPos = 4;
                        break;
                    case "E":
                        selPos = 5;
                        break;
                    case "F":
                        selPos = 6;
                        break;
                    case "G":
                        selPos = 7;
                        break;
                    default:
                        holder.choiceLabel.setBackgroundResource(R.drawable.circle_jiexi_drawable);
                }
                // Blanking the letter leaves only the wrong icon showing on the user's pick.
                if (position == selPos) {
                    holder.choiceLabel.setBackgroundResource(R.drawable.dx_wrong);
                    holder.choiceLabel.setText("");
                }

                // 正确答案设置背景色
                String rightAnswer = dataBean.getAnswer().get(0).toString();
                // anserPos counts from 0, with A giving 0, so the row check adds 1; an unknown
                // letter also falls to the neutral circle.
                int anserPos = -1;
                switch (rightAnswer) {
                    case "A":
                        anserPos = 0;
                        break;
                    case "B":
                        anserPos = 1;
                        break;
                    case "C":
                        anserPos = 2;
                        break;
                    case "D":
                        anserPos = 3;
                        break;
                    case "E":
                        anserPos = 4;
                        break;
                    case "F":
                        anserPos = 5;
                        break;
                    case "G":
                        anserPos = 6;
                        break;
                    default:
                        holder.choiceLabel.setBackgroundResource(R.drawable.circle_jiexi_drawable);
                }
                // This runs after the wrong mark, so a correct pick ends with the right icon: with
                // user B and answer C, row 2 gets dx_wrong and row 3 gets dx_right; with user C
                // and answer C, row 3 ends as dx_right.
                if (position == anserPos + 1) {
                    holder.choiceLabel.setBackgroundResource(R.drawable.dx_right);
                    holder.choiceLabel.setText("");
                }

            } else if (type == 0) {
                // The header keeps its holder in the view tag and reuses it when the view is
                // recycled.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.answer_all_use, null);
                    holderJuBook = new myHeaderViewHolder();
                    holderJuBook.numberText = convertView.findViewById(R.id.answer_num);
                    holderJuBook.webView = convertView.findViewById(R.id.answer_web);
                    holderJuBook.difficultyText = convertView.findViewById(R.id.answer_difficult);
                    holderJuBook.questionText = (TextView) convertView.findViewById(R.id.answer_text);
                    convertView.setTag(holderJuBook);
                } else {
                    holderJuBook = (myHeaderViewHolder) convertView.getTag();
                }

                String data = dataBean.getQuestion_title();
                int difficulty_id = dataBean.getDifficulty_id();
                // A null title skips loading, so a recycled WebView keeps its earlier content.
                if (null != data) {
                    WebViewUtils.loadWebContent(holderJuBook.webView, data, holderJuBook.questionText, null);
                }
                // Ids 1 to 5 each set a label and a badge drawable, ordered from easiest to
                // hardest; any other id leaves the badge's earlier text and background in place.
                switch (difficulty_id) {
                    case 1:
                        holderJuBook.difficultyText.setText("轻松");
                        holderJuBook.difficultyText.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                        break;
                    case 2:
                        holderJuBook.difficultyText.setText("简单");
                        holderJuBook.difficultyText.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                        break;
                    case 3:
                        holderJuBook.difficultyText.setText("一般");
                        holderJuBook.difficultyText.setBackgroundResource(R.drawable.answer_difficult_drawable);
                        break;
                    case 4:
                        holderJuBook.difficultyText.setText("较难");
                        holderJuBook.difficultyText.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                        break;
                    case 5:
                        holderJuBook.difficultyText.setText("困难");
                        holderJuBook.difficultyText.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                }
                // The number comes from the bean, not from the num given to newInstance.
                holderJuBook.numberText.setText(dataBean.getNumber() + ".");
            } else if (type == 2) {
                // The footer reuses its holder through the view tag in the same way as the header.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.single_bottom_item, null);
                    holderJuBook1 = new myFooterViewHolder();
                    holderJuBook1.yourAnswerText = convertView.findViewById(R.id.your_answer);
                    holderJuBook1.rightAnswerText = convertView.findViewById(R.id.right_answer);
                    holderJuBook1.jieWebView = convertView.findViewById(R.id.jie_web);
                    holderJuBook1.jieText = convertView.findViewById(R.id.jie_text);
                    convertView.setTag(holderJuBook1);
                } else {
                    holderJuBook1 = (myFooterViewHolder) convertView.getTag();
                }
                // A missing list or an empty first user answer shows "无" instead of a letter.
                if (dataBean.getUser_answer() != null &&
                        !dataBean.getUser_answer().get(0).toString().equals("")) {
                    // String.format fills the resource's placeholder with the first answer letter,
                    // and Html.fromHtml turns the result into styled text.
                    holderJuBook1.yourAnswerText.setText(Html.fromHtml(String.format(context.getResources().
                            getString(R.string.your_answer), dataBean.getUser_answer().get(0).toString())));
                } else {
                    holderJuBook1.yourAnswerText.setText(Html.fromHtml(String.format(context.getResources().
                            getString(R.string.your_answer), "无")));
                }
                // Only the first entry of the answer list is shown as the correct answer.
                holderJuBook1.rightAnswerText.setText(Html.fromHtml(String.format(context.getResources().
                        getString(R.string.right_answer), dataBean.getAnswer().get(0).toString())));
                String info = dataBean.getAnalyze();
                // The analysis is handed to WebViewUtils with its WebView and fallback text view;
                // no judge view is passed.
                WebViewUtils.loadWebContent(holderJuBook1.jieWebView, info, holderJuBook1.jieText, null);
            }
            return convertView;
        }

        /**
         * Private, so only the enclosing fragment builds the adapter, in initAdapter, and only
         * once dataBean is non-null.
         */
        private MyAdapter(DataBean dataBean, Context context) {
            this.dataBean = dataBean;
            this.context = context;
        }

    }
}
