/*
 * Shows one question with lettered answer options inside a pager, and records the user's pick in a
 * shared answer list. newInstance packs the question and its number into arguments, and onCreate
 * reads them back. onCreateView takes the SingleChoiceList singleton, finds the ListView and
 * installs MyAdapter, whose first row is the question header and whose remaining rows are the
 * options. Tapping a letter stores or replaces the answer for this question id in the shared list,
 * redraws the rows, and about 100 ms later tells the host activity, through setJudgePagerSize, to
 * advance from this question's number. The host must implement that interface or onAttach throws.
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

public class JudgementFragment extends Fragment
{

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them;
     * changing only one side leaves questionData null and position 0.
     */
    static String answerDataBeanKey = "answerDataBean" ;
    static String answerNumKey = "answerNum";


    private ListView listView;
    private List<String> options;
    private DataBean questionData;
    private SingleChoiceList choiceList;
    private int position; //当前答题的题号
    private int questionId ;//当前题的题id
    /**
     * Reference to the shared answer list; click handling fetches it again from choiceList before
     * reading it.
     */
    private ArrayList<AnswerBean> answers;

    /**
     * Set in onAttach and cleared in onDestroy; the delayed handler checks for null, so a message
     * arriving after destruction does nothing.
     */
    private setJudgePagerSize  listener ;

    //初始化数据
    private void initData() {
        // Without question data no adapter is set and the list stays empty. This reads listView
        // and choiceList, so it must run after both are assigned in onCreateView.
        if(questionData!=null){
            questionId = questionData.getQuestion_id();
            options = questionData.getOption();
            answers = choiceList.getAnswers();
            //最多选择一个
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            //设置适配器
            listView.setAdapter(new MyAdapter());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host cannot receive page-advance callbacks, so later code can call
        // listener without a type check.
        if(!(activity instanceof setJudgePagerSize)){
            throw new IllegalArgumentException("activity must implements FragmentInteraction");
        }
         listener = (setJudgePagerSize)activity;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance. A missing bundle leaves questionData null and
        // position 0, and initData then skips the adapter.
        Bundle bundle = getArguments();
        if (bundle != null){
            questionData = bundle.getParcelable(answerDataBeanKey);
            position = bundle.getInt(answerNumKey);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater  inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.single_choice_layout,container,false);
        // A singleton, so answers recorded here are visible to the other question pages that use
        // the same list.
        choiceList = SingleChoiceList.getInstance();
        // Order matters: initData uses listView, so the view lookup must come first.
        findListView(layout);
        initData();
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    //查找View
    private void findListView(View layout) {
        listView = (ListView) layout.findViewById(R.id.answer_list);
    }

    /**
     * Row 0 is the header, and row n shows option n-1. selectedPosition lives on this adapter
     * instance and starts at -1 whenever a new adapter is made; saved answers then restore the
     * highlight.
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Row n uses label index n-1, so only the first seven options have a letter.
         */
        String[] choiceLabels = {"A", "B", "C", "D", "E", "F", "G"};
        private WebView webView;
        private int headerViewType = 0, choiceViewType = 1;
        private int  selectedPosition = -1;// 选中的位置

        @Override
        public int getCount() {
            // One extra row for the header; for example, two options give three rows. A null
            // option list gives zero rows, so no header is shown either.
            return options == null ? 0 : options.size() + 1;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the ListView recycle header views and option views separately,
            // so a recycled view always carries the matching holder type in its tag.
            return 2;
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
            if (position == 0)//头
                return headerViewType;
            else//具体的条目
                return choiceViewType;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            if (type == choiceViewType) {
                final myViewHolder holder;

                // A new row inflates its layout and caches the lookups in a holder kept as the
                // tag; a recycled row reuses that holder.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.single_choice_item,null);
                    holder = new myViewHolder();
                    holder.choiceView = (TextView) convertView.findViewById(R.id.item_choice);
                    holder.choiceWebView = (WebView) convertView.findViewById(R.id.item_choice_web);
                    holder.choiceTextView = (TextView) convertView.findViewById(R.id.item_choice_text);
                    holder.judgeView = convertView.findViewById(R.id.judgeView);
                    convertView.setTag(holder);
                } else {
                    holder = (myViewHolder) convertView.getTag();
                }


                // Subtract one for the header row; row 1 gets "A".
                holder.choiceView.setText(choiceLabels[position - 1]);

                String s = options.get(position - 1).toString();
                holder.choiceTextView.setVisibility(View.VISIBLE);
                holder.choiceTextView.setText(s);
                holder.choiceTextView.setTextSize(16f);
                holder.choiceTextView.setTextColor(getActivity().getResources().getColor(R.color.primary_text));
                holder.judgeView.setVisibility(View.VISIBLE);
                // The listener is rebound on every getView call because recycled rows change
                // position, and the final position captured here decides which label the click
                // stores.
                holder.choiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        String label = choiceLabels[position - 1];//得到点击的选项标识
                        answers = choiceList.getAnswers();
                        // With no saved answers yet, the new answer is simply appended.
                        if(answers.size()<=0){
                             //第一次存储,就用构造方法存进去就可以了
                            AnswerBean  answerBean = new AnswerBean(questionId,label,3);
                            choiceList.addAnswer(answerBean);
                        }else{
                            //不是第一次存
                            AnswerBean  answerBean = new AnswerBean(questionId,label,3);
                            boolean found = false;
                            answers = choiceList.getAnswers();
                            // The loop has no break, so every stored entry with this question id
                            // is replaced. For example, stored (7,"A") and a tap on "B" for
                            // question 7 put a new (7,"B") at that index. Tapping the already
                            // stored label changes nothing.
                            for (int i=0;i<answers.size();i++){
                                if (questionId == answers.get(i).getQuestion_id()){
                                    found = true;
                                    //同一题,不同选项
                                    if (!label.equals(answers.get(i).getChoice())){
                                        AnswerBean  answerBean1 = new AnswerBean(questionId,label,3);
                                        choiceList.setAnswerAt(i,answerBean1);
                                    }

                                }
                            }
                            // No entry for this question exists yet, so append one.
                            if (!found) {
                                choiceList.addAnswer(answerBean);
                            }

                        }

                        //记录点击的选项位置
                        selectedPosition = position;
                        //刷新数据整个listview适配器发生变化
                        notifyDataSetChanged();
                         //延迟通知当前题号
                        Handler   han   = new Handler(){
                            // The Handler is created on the click's thread with its looper, so
                            // this runs there about 100 ms later, after the redraw. It passes the
                            // fragment's question number, not the row position.
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (listener != null) {
                                    listener.onPageAdvance(JudgementFragment.this.position);
                                }
                            }
                        };
                        han.sendEmptyMessageDelayed(1,100);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });
                // The row tapped in this adapter gets the filled style right away.
                if (selectedPosition == position) {//当前点击的选项
                    holder.choiceView.setBackgroundResource(R.drawable.circle_answer_choiced);
                    holder.choiceView.setTextColor(getActivity().getResources().getColor(R.color.white));
                } else {
                    //没有选中的背景
                    holder.choiceView.setBackgroundResource(R.drawable.circle_answer_choice);
                    holder.choiceView.setTextColor(getActivity().getResources().getColor(R.color.color_0286FF));
                }


                // Other rows take their style from the saved answers. This restores the highlight
                // when a fresh adapter has selectedPosition -1. If nothing is saved for this
                // question, the row keeps the unselected style set just above.
                if (position != selectedPosition) {
                    ArrayList<AnswerBean> savedAnswers = choiceList.getAnswers();
                    for (int i=0;i<savedAnswers.size();i++){
                        if (savedAnswers.get(i).getQuestion_id() == questionId){
                            //同一题
                            if ((savedAnswers.get(i).getChoice()).equals(choiceLabels[position-1])){
                                //说明是选中的
                                holder.choiceView.setBackgroundResource(R.drawable.circle_answer_choiced);
                                holder.choiceView.setTextColor(getActivity().getResources().getColor(R.color.white));
                            }else{
                                //说明是不选中的
                                //没有选中的背景
                                holder.choiceView.setBackgroundResource(R.drawable.circle_answer_choice);
                                holder.choiceView.setTextColor(getActivity().getResources().getColor(R.color.color_0286FF));
                            }

                        }
                    }
                }

            }else if(type == headerViewType ) {

                myHeaderViewHolder holder;
                if(convertView==null){
                    convertView=View.inflate(getActivity(), R.layout.answer_all_use,null);
                    holder=new myHeaderViewHolder();
                    holder.numView=(TextView) convertView.findViewById(R.id.answer_num);
                    holder.webView= (WebView) convertView.findViewById(R.id.answer_web);
                    holder.difficultView=(TextView) convertView.findViewById(R.id.answer_difficult);
                    holder.answerTextView=(TextView) convertView.findViewById(R.id.answer_text);
                    convertView.setTag(holder);
                }else{
                    holder = (myHeaderViewHolder) convertView.getTag();
                }
                // A null title leaves the header's WebView as inflated.
                String str = questionData.getQuestion_title();// 问题
                int difficultNum = questionData.getDifficulty_id(); //难度
                if(str!=null){
                    WebViewUtils.loadContent(holder.webView,str,holder.answerTextView,null);
                }
                // Difficulty ids 1 to 5 each map to a text and a badge background; any other value
                // leaves the badge as the layout set it.
                switch (difficultNum){
                    case 1:
                        holder.difficultView.setText("轻松");
                        holder.difficultView.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                        break;
                    case 2:
                        holder.difficultView.setText("简单");
                        holder.difficultView.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                        break;
                    case 3:
                        holder.difficultView.setText("一般");
                        holder.difficultView.setBackgroundResource(R.drawable.answer_difficult_drawable);
                        break;
                    case 4:
                        holder.difficultView.setText("较难");
                        holder.difficultView.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                        break;
                    case 5:
                        holder.difficultView.setText("困难");
                        holder.difficultView.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                        break;
                }
                // Shows the question number followed by a dot, for example "3.".
                holder.numView.setText(JudgementFragment.this.position+".");
            }

            return convertView;
        }
    }
    /**
     * Cached view lookups for one option row, kept as that row's tag.
     */
    class myViewHolder {
        private TextView choiceView;
        private WebView choiceWebView;
        private TextView choiceTextView;
        private View judgeView;

    }

    /**
     * Cached view lookups for the header row, kept as its tag.
     */
    class myHeaderViewHolder {
        private TextView numView, difficultView,answerTextView;
        private WebView webView;

    }

    //给fragent对象封装值
    public static  JudgementFragment newInstance(DataBean dataBean, int position){
        Bundle   args = new Bundle();
        JudgementFragment   fragment = new  JudgementFragment();
        args.putParcelable(answerDataBeanKey,dataBean);
        args.putInt(answerNumKey,position);
        fragment.setArguments(args);
        return  fragment;

    }

    /**
     * This and the overrides below call super first, then forward the lifecycle event to the
     * analytics tracking helper.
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
       * Implemented by the host activity; it receives the number of the question whose answer was
       * just picked, so the pager can move on.
       */
      public  interface setJudgePagerSize{
        //跳到下一页
        public   void onPageAdvance(int position);
    }

}
