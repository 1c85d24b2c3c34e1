/*
 * Shows one single-choice question as a list: row 0 is a header with the question title, a
 * difficulty badge and the question number, and each later row is one option labelled A to G. The
 * host activity builds the fragment through newInstance, which stores the data bean and the index
 * as arguments. onCreate reads them back, and onCreateView inflates the layout and attaches the
 * adapter. Tapping an option label writes the answer into the SingleChoiceList instance under the
 * question id and redraws the rows. After 200 ms it tells the host activity through setPagerSize,
 * passing this fragment's index.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_choice;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.util.List;

public class SingleChoiceFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    static String ARG_DATA_BEAN = "answerDataBean";
    static String ARG_ANSWER_NUM = "answerNum";
    private ListView answerListView;
    private DataBean dataBean;
    private int answerNum;
    private List<String> options;
    private SingleChoiceList singleChoiceList;
    private int questionId;
    private ArrayList<AnswerBean> answers;
    /**
     * The host activity, set in onAttach; the delayed message after a tap calls it.
     */
    private setPagerSize callback;
    /**
     * Must run after initViews, because it uses answerListView; when dataBean is null the list
     * gets no adapter and stays empty.
     */
    private void setupAdapter() {
        if (dataBean!=null) {
            questionId=dataBean.getQuestion_id();
            options = dataBean.getOption();
            answerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            answerListView.setAdapter(new MyAdapter());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching to any activity that does not implement setPagerSize fails at once with an
        // exception rather than later on a tap.
        if (activity instanceof setPagerSize) {
            callback = (setPagerSize) activity;
        } else {
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, dataBean stays null and answerNum stays 0.
        if (args != null) {
            dataBean = args.getParcelable(ARG_DATA_BEAN);
            answerNum = args.getInt(ARG_ANSWER_NUM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_choice_layout, container, false);
        // The click handler and the row styling both read and write answers through this object,
        // so it is fetched before setupAdapter builds the adapter.
        singleChoiceList= SingleChoiceList.getInstance();
        initViews(view);
        setupAdapter();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here; a pending delayed message checks for null before calling it.
        callback = null;
    }

    private void initViews(View view) {
        answerListView = view.findViewById(R.id.answer_list);

    }
    /**
     * index becomes answerNum; the header shows it as "index." and it is the value passed to
     * onAnswerChoiced.
     */
    public static SingleChoiceFragment newInstance(DataBean dataBean,int index) {
        Bundle args = new Bundle();
        SingleChoiceFragment fragment = new SingleChoiceFragment();
        args.putParcelable(ARG_DATA_BEAN,dataBean);
        args.putInt(ARG_ANSWER_NUM,index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These lifecycle overrides only forward each event to the analytics tracking helper, after
     * calling super.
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
     * Cached child views for an option row, kept in the row's tag so recycled rows skip
     * findViewById.
     */
    static class myViewHolder {
        private TextView choiceLabel;
        private TextView choiceContent;
        private WebView choiceWeb;
        private View judgeView;
    }
    /**
     * The same caching for the header row; getViewTypeCount returning 2 keeps header and option
     * views in separate recycle pools, so each tag cast matches its holder.
     */
    static class myHeaderViewHolder {
        private TextView titleText;
        private WebView webView;
        private TextView difficultText;
        private TextView numText;
    }

   class MyAdapter extends BaseAdapter {

        /**
         * Row position p shows letters[p - 1], so option 0 is "A" and option 3 is "D"; the letter
         * is also the choice string stored in AnswerBean.
         */
        String[] letters = {"A", "B", "C", "D","E","F","G"};


        private int TYPE_HEADER = 0;
        private int TYPE_ITEM = 1;
        /**
         * List position of the option tapped in this adapter instance; -1 means no tap yet.
         */
        private int selectedPosition = -1;



        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            // One header row plus one row per option, so 4 options give 5 rows, with options at
            // positions 1 to 4.
            return options == null ? 0 : options.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }

        /**
         * The adapter reads options and dataBean directly, so getItem and getItemId are never
         * needed to build rows.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type==TYPE_ITEM) {
                myViewHolder viewHolder;
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.single_choice_item, null);
                    viewHolder = new myViewHolder();
                    viewHolder.choiceLabel = convertView.findViewById(R.id.item_choice);
                    viewHolder.choiceWeb=convertView.findViewById(R.id.item_choice_web);
                    viewHolder.choiceContent=convertView.findViewById(R.id.item_choice_text);
                    viewHolder.judgeView=convertView.findViewById(R.id.judgeView);
                    convertView.setTag(viewHolder);
                } else viewHolder = (myViewHolder) convertView.getTag();
                // Position 3 gives label letters[2] = "C" and content options.get(2).
                viewHolder.choiceLabel.setText(letters[position-1]);
                String html = options.get(position - 1).toString();
                WebViewUtils.loadContent(viewHolder.choiceWeb,html,viewHolder.choiceContent,viewHolder.judgeView);
               // The listener is set again on every bind because recycled rows change position,
               // and each new listener captures the current position.
               viewHolder.choiceLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        String choice = letters[position - 1];
                        answers=singleChoiceList.getAnswers();
                        // With no stored answers at all, the choice is simply added.
                        if (answers.size()<=0){
                            singleChoiceList.addAnswer(new AnswerBean(questionId,choice,1));
                        }else {
                            // Scans for entries with this question id. A different stored letter
                            // is replaced in place, so a stored (7, "B") becomes (7, "C") when "C"
                            // is tapped on question 7. The same letter leaves the list unchanged,
                            // and a question with no entry gets a new one appended.
                            boolean found = false;
                            answers=singleChoiceList.getAnswers();
                            for (int i = 0; i < answers.size(); i++) {
                                if (questionId==answers.get(i).getQuestion_id()) {
                                    found = true;
                                    if (!choice.equals(answers.get(i).getChoice())) {
                                        singleChoiceList.setAnswerAt(i,new AnswerBean(questionId,choice,1));
                                    }
                                }
                            }
                            if (!found) {
                                singleChoiceList.addAnswer(new AnswerBean(questionId,choice,1));
                            }
                        }
                        // Recording the tapped position before notifyDataSetChanged makes the
                        // redraw highlight only this row.
                        selectedPosition = position;
                        // The no-argument Handler binds to the looper of the thread running
                        // onClick. The message is delivered 200 ms later, which lets the redrawn
                        // highlight show before the host reacts.
                        Handler han = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (callback != null) {
                                    callback.onAnswerChoiced(answerNum);
                                }
                            }
                        };
                        han.sendEmptyMessageDelayed(1, 200);
                       notifyDataSetChanged();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Rows tapped in this adapter use the selected style directly; all other rows
                // start with the unselected style.
                if (selectedPosition == position) {
                    viewHolder.choiceLabel.setBackgroundResource(R.drawable.circle_answer_choiced);
                    viewHolder.choiceLabel.setTextColor(getActivity().getResources().getColor(R.color.white));
                } else {
                    viewHolder.choiceLabel.setBackgroundResource(R.drawable.circle_answer_choice);
                    viewHolder.choiceLabel.setTextColor(getActivity().getResources().getColor(R.color.color_0286FF));
                }
                //选过的自动变为选过的的样式
                if (position!=selectedPosition) {
                    // For rows not tapped here, a stored answer for this question decides the
                    // style, so a choice made earlier is highlighted again when the view is
                    // rebuilt. Without a stored entry, the style set just above stays.
                    ArrayList<AnswerBean> list = singleChoiceList.getAnswers();
                    for (int i=0;i<list.size();i++) {
                        if (list.get(i).getQuestion_id()==questionId) {
                            if (list.get(i).getChoice().equals(letters[position-1])) {
                                viewHolder.choiceLabel.setBackgroundResource(R.drawable.circle_answer_choiced);
                                viewHolder.choiceLabel.setTextColor(getActivity().getResources().getColor(R.color.white));
                            } else {
                                viewHolder.choiceLabel.setBackgroundResource(R.drawable.circle_answer_choice);
                                viewHolder.choiceLabel.setTextColor(getActivity().getResources().getColor(R.color.color_0286FF));
                            }
                        }
                    }
                }
            } else if (type==TYPE_HEADER){
                myHeaderViewHolder viewHolder;
                if (convertView==null) {
                    convertView=View.inflate(getActivity(),R.layout.answer_all_use,null);
                    viewHolder=new myHeaderViewHolder();
                    viewHolder.numText=convertView.findViewById(R.id.answer_num);
                    viewHolder.webView=convertView.findViewById(R.id.answer_web);
                    viewHolder.difficultText=convertView.findViewById(R.id.answer_difficult);
                    viewHolder.titleText=convertView.findViewById(R.id.answer_text);
                    convertView.setTag(viewHolder);
                }else {
                    viewHolder= (myHeaderViewHolder) convertView.getTag();
                }
                // The header is only built once the adapter exists, and setupAdapter creates the
                // adapter only when dataBean is non-null.
                String questionTitle = dataBean.getQuestion_title();
                int difficultId = dataBean.getDifficulty_id();
                // With a null title nothing is loaded, and a recycled header keeps whatever it
                // showed before.
                if (questionTitle!=null) {
                    WebViewUtils.loadContent(viewHolder.webView,questionTitle,viewHolder.titleText,null);
                }
                // Difficulty ids 1 to 5 each set their own label and background; any other id
                // leaves the badge unchanged.
                switch (difficultId) {
                    case 1:
                        viewHolder.difficultText.setText("轻松");
                        viewHolder.difficultText.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                        break;
                    case 2:
                        viewHolder.difficultText.setText("简单");
                        viewHolder.difficultText.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                        break;
                    case 3:
                        viewHolder.difficultText.setText("一般");
                        viewHolder.difficultText.setBackgroundResource(R.drawable.answer_difficult_drawable);
                        break;
                    case 4:
                        viewHolder.difficultText.setText("较难");
                        viewHolder.difficultText.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                        break;
                    case 5:
                        viewHolder.difficultText.setText("困难");
                        viewHolder.difficultText.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                        break;
                    default:
                        break;
                }
                // answerNum 3 is shown as "3.".
                viewHolder.numText.setText(answerNum+".");
            }
            return convertView;
        }

    }
     /**
      * Implemented by the host activity; onAnswerChoiced receives the fragment's answerNum after
      * an option is tapped.
      */
     public interface setPagerSize{
        void onAnswerChoiced(int index);
    }
}
