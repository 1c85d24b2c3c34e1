/*
 * Shows a reviewed fill-in-the-blank question as a list: a header with the question number, HTML
 * title and difficulty, one row per blank comparing the learner's answer with the correct one, and
 * a footer with the HTML analysis. newInstance stores the DataBean and number as arguments;
 * onCreate reads them and copies out the correct answers, user answers and analysis text.
 * onCreateView fetches the SingleChoiceList singleton and installs the adapter, whose row count
 * comes from the bean's blank count. Lifecycle callbacks also report to FragmentTrackHelper.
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
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.AnswerBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.SingleChoiceList;
import com.evvifen.student.utils.WebViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompletionAnswerFragment extends Fragment {
    /**
     * Shared by newInstance and onCreate; renaming either key breaks the handoff of the arguments.
     */
    static String answerDataBeanKey = "answerDataBean";//键
    static String answerNumKey = "answerNum";
    private List<String> options;//题目选项(答案的值)
    private SingleChoiceList choiceList;
    private ListView answerList;
    private DataBean dataBean;//接口data的json
    private int answerNum;
    private ArrayList<AnswerBean> answerBeans;
    /**
     * Keyed by adapter position and read by getItem.
     */
    public HashMap<Integer, String> inputAnswers = new HashMap<>();
    /**
     * Drives the row count: fillNum blank rows between the header and the footer.
     */
    private int fillNum;//判断有几个空
    private List<String>answers;//答案
    private List<String>userAnswers;//我的答案
    private String analyze;//解析

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // When arguments exist, the bean is read without a null check, so any arguments bundle
        // passed in needs a DataBean under answerDataBeanKey.
        if(bundle != null){
            dataBean=(DataBean)bundle.getParcelable(answerDataBeanKey);
            answers = dataBean.getAnswer();
            userAnswers =dataBean.getUser_answer();
            analyze = dataBean.getAnalyze();
            answerNum=bundle.getInt(answerNumKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.single_choice_layout, container, false);
        // Fetched before setupAdapter, which reads its answers.
        choiceList = SingleChoiceList.getInstance();
        bindListView(root);
        setupAdapter();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupAdapter(){
        // No bean means no adapter and an empty list.
        if(dataBean!=null){
            options=dataBean.getOption();
            // Must be set before the adapter is attached, since getCount and getItemViewType both
            // depend on it.
            fillNum = dataBean.getFill_num();
            answerBeans=choiceList.getAnswers();
            answerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            answerList.setAdapter(new MyAdapter());

        }
    }

    /**
     * Packs the Parcelable bean and the number under the static keys that onCreate reads back.
     */
    public static CompletionAnswerFragment newInstance(DataBean dataBean, int answerNum) {
        Bundle bundle = new Bundle();
        CompletionAnswerFragment answerFragment = new CompletionAnswerFragment();
        bundle.putParcelable(answerDataBeanKey, dataBean);
        bundle.putInt(answerNumKey,answerNum);
        answerFragment.setArguments(bundle);
        return answerFragment;
    }
    private void bindListView(View root) {
        answerList = root.findViewById(R.id.answer_list);
    }


    /**
     * Row layout: position 0 is the header, positions 1 to fillNum are blanks, and position
     * fillNum+1 is the footer.
     */
    class MyAdapter extends BaseAdapter {


        private int viewTypeHeader = 0;
        private int viewTypeItem = 1;
        private int viewTypeFooter = 2;


        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if(position==0){
                return viewTypeHeader;
            }else if (position==fillNum+1){
                return viewTypeFooter;
            }
            else{
                return viewTypeItem;
            }
        }

        @Override
        public int getCount() {
            // A null options list hides everything, including the analysis footer; otherwise the
            // count is the blanks plus the header and footer, so 3 blanks give 5 rows.
            return options == null ? 0 : fillNum+2;

        }

        @Override
        public Object getItem(int position) {
            return inputAnswers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            // Blank rows map position p to list index p-1, so row 1 shows the first blank.
            if(type == viewTypeItem){
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.my_answer_item, null);
                }
                // A new holder is filled on every call; it is never stored in the view's tag.
                final myViewHolder holder  = new myViewHolder();
                holder.compNumText = convertView.findViewById(R.id.comp_num);
                holder.yourAnswerText  = convertView.findViewById(R.id.your_answer);
                holder.rightAnswerText  = convertView.findViewById(R.id.right_answer);

                // Each blank's user answer is checked on its own, at index position-1. A missing
                // or empty answer for that blank shows "无".
                if(userAnswers!=null&&userAnswers.size()>position-1&&!"".equals( userAnswers.get(position-1))){
                    holder.yourAnswerText.setText(""+ userAnswers.get(position-1).toString());

                }else {
                    holder.yourAnswerText.setText("无");

                }
                // Unlike the user answers, the correct-answer list is indexed without a size
                // check, so it needs at least fillNum entries.
                holder.rightAnswerText.setText( ""+answers.get(position-1).toString());

                // With several correct answers each row is labelled using the tiankong string and
                // its 1-based blank number; with one answer the label is hidden.
                if(answers.size()>1){
                    //设置第几空
                    holder.compNumText.setText(String.format(getActivity().getResources().getString(R.string.tiankong),position));
                }else {
                    holder.compNumText.setVisibility(View.GONE);
                }



            }else if(type == viewTypeHeader){
                final myHeaderViewHolder holder;
                if (convertView == null) {
                    // Inflation and lookups happen only for a new view; recycled headers return
                    // their holder from the tag.
                    convertView = View.inflate(getActivity(), R.layout.answer_all_use, null);
                    holder  = new myHeaderViewHolder();
                    holder.numText = convertView.findViewById(R.id.answer_num);
                    holder.webView = convertView.findViewById(R.id.answer_web);
                    holder.difficultText = convertView.findViewById(R.id.answer_difficult);
                    holder.titleText = convertView.findViewById(R.id.answer_text);
                    convertView.setTag(holder);
                } else {
                    holder = (myHeaderViewHolder)convertView.getTag();
                }
                final String title = dataBean.getQuestion_title();
                final int difficulty = dataBean.getDifficulty_id();
                // A null title leaves the WebView and fallback text untouched.
                if(title!=null){
                    WebViewUtils.loadHtml(holder.webView,title,holder.titleText,null);


                }
                // Ids 1 to 5 map to labels running from easiest to hardest with matching
                // backgrounds; other ids leave the existing label and background.
                switch (difficulty){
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
                // The header number comes from the bean's own number field, not from the answerNum
                // passed to newInstance.
                holder.numText.setText(dataBean.getNumber()+".");
            }else if (type == viewTypeFooter){
                // The footer view is reused if available, but its two child views are looked up
                // again on each call.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(),R.layout.jiexi_footer_item,null);
                }
                myFooterViewHolder holder  =new myFooterViewHolder();
                holder.webView = convertView.findViewById(R.id.jie_web);
                holder.analyzeText =convertView.findViewById(R.id.jie_text);
                // The analysis HTML goes into the WebView, with the TextView also passed to the
                // helper.
                WebViewUtils.loadHtml(holder.webView,analyze,holder.analyzeText,null);


            }
            return convertView;
        }


    }
    /**
     * Holds the footer's WebView and analysis TextView, but it is built fresh on each call and
     * never stored in a tag.
     */
    class myFooterViewHolder {
        private WebView webView;
        private TextView analyzeText;


    }


    class myViewHolder {
        private TextView compNumText;
        private TextView yourAnswerText;
        private TextView rightAnswerText;


    }

    class myHeaderViewHolder {
        private TextView numText;
        private WebView webView;
        private TextView difficultText;
        private TextView titleText;

    }
    /**
     * Each tracked override calls super first, then reports the same event and its arguments to
     * FragmentTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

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
}
