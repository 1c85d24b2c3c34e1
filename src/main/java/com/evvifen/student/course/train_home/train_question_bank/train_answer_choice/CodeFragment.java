/*
 * Shows one question as a two-row list: a header with the number, the HTML title and a difficulty
 * label, and one editable text box for the learner's answer. newInstance packs the DataBean and
 * question number into the arguments, onCreate reads them back, and onCreateView fetches the
 * TrainSingleTreeMap singleton, finds the ListView and installs the adapter. Each edit stores the
 * text in the answers map under the row position. Non-empty text also puts that map into the
 * TrainSingleTreeMap cache. The visibility, pause, resume and view-created callbacks also report
 * to FragmentTrackHelper.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_answer_choice;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.DataBean;
import com.evvifen.student.course.train_home.train_question_bank.train_exercise.TrainSingleTreeMap;
import com.evvifen.student.utils.WebViewUtils;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

public class CodeFragment extends Fragment {
    /**
     * These two keys are shared by newInstance when writing the arguments and by onCreate when
     * reading them, so both must stay in step.
     */
    static String answerDataBeanKey = "answerDataBean";//键
    static String answerNumKey = "answerNum";
    private List<String> options;//题目选项(答案的值)
    private ListView answerList;
    private DataBean dataBean;//接口data的json
    private int questionId;//题目id
    private int answerNum;//题号
    /**
     * Set to true by afterTextChanged on every edit, including one that clears the box.
     */
    private boolean answerChanged ;//答案状态是否改变
    /**
     * Keyed by adapter position, so the single answer row is stored under 1; a cleared box leaves
     * an empty string rather than removing the entry.
     */
    public HashMap<Integer, String> answers = new HashMap<>();
    /**
     * Assigned in onCreateView before the adapter exists, so it is already set when a text watcher
     * first fires.
     */
    private TrainSingleTreeMap singleTreeMap;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, such as when the fragment is created without newInstance, dataBean
        // stays null and setupAdapter later installs no adapter, leaving the list empty.
        Bundle bundle = getArguments();
        if(bundle != null){
            dataBean=(DataBean)bundle.getParcelable(answerDataBeanKey);
            answerNum=bundle.getInt(answerNumKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.single_choice_layout, container, false);
        singleTreeMap = TrainSingleTreeMap.getInstance();
        // Must run before setupAdapter, which calls methods on answerList.
        bindListView(root);
        setupAdapter();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void setupAdapter(){
        // With no DataBean there is no adapter, so the header's dataBean reads further down never
        // run with a null bean.
        if(dataBean!=null){
            questionId=dataBean.getQuestion_id();
            options=dataBean.getOption();
            answerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            answerList.setAdapter(new MyAdapter());
        }
    }

    private void bindListView(View root) {
        answerList = root.findViewById(R.id.answer_list);
    }

    /**
     * Builds the fragment with its arguments so that onCreate can find the bean and number under
     * the two static keys; the bean travels as a Parcelable.
     */
    public static CodeFragment newInstance(DataBean dataBean,int answerNum) {
        Bundle bundle = new Bundle();
        CodeFragment answerFragment = new CodeFragment();
        bundle.putParcelable(answerDataBeanKey, dataBean);
        bundle.putInt(answerNumKey,answerNum);
        answerFragment.setArguments(bundle);
        return answerFragment;
    }


    /**
     * Position 0 uses the header layout and every other position uses the answer layout, matching
     * the two types reported by getViewTypeCount.
     */
    class MyAdapter extends BaseAdapter {


        private int viewTypeHeader = 0;
        private int viewTypeItem = 1;


        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if(position==0){
                return viewTypeHeader;
            }else{
                return viewTypeItem;
            }
        }

        @Override
        public int getCount() {
            // The count ignores how many options there are: any non-null list, even an empty one,
            // gives two rows (header and one answer box), and a null list gives none.
            return options == null ? 0 : 2;

        }

        @Override
        public Object getItem(int position) {
            // Returns the text typed for that row, or null before anything has been typed or for
            // the header.
            return answers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            if(type == viewTypeItem) {
                // Recycled answer rows keep their view, but the holder is rebuilt each time
                // instead of being stored as a tag, because the EditText's tag is used to hold its
                // current watcher.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.answer_item, null);
                }
                final myViewHolder holder  = new myViewHolder();
                holder.compNumText = convertView.findViewById(R.id.comp_num);
                holder.editText  = convertView.findViewById(R.id.comp_editor);
                holder.editLayout = convertView.findViewById(R.id.edit_re);

                // Caps input at 10000 characters.
                holder.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
                // While a finger is down on the editor, the ListView is asked not to intercept, so
                // the EditText can scroll its own text; ACTION_UP hands control back. Returning
                // false lets the EditText still handle the touch normally.
                holder.editText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v.getId() == R.id.comp_editor) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        return false;
                    }
                });

                // The previous watcher must be detached before setText, otherwise filling in the
                // stored text would trigger it. A recycled row would also build up watchers, each
                // writing into answers.
                if (holder.editText.getTag() instanceof TextWatcher) {
                    holder.editText.removeTextChangedListener((TextWatcher) holder.editText.getTag());
                }
                // On first display the map has no entry and setText(null) shows an empty box.
                holder.editText.setText(answers.get(position));


                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        final String evalString = s.toString();

                        // An empty box only resets the map entry to "" and leaves the cache as it
                        // was; non-empty text also re-puts the whole map under the key. For
                        // example, question id 42 gives the key "42,6,1".
                        if (TextUtils.isEmpty(s)) {
                            answers.put(position,"");
                        }else {
                            answers.put(position,evalString);
                            final String key = questionId + "," + "6" + "," + "1";
                            singleTreeMap.putCache(key, answers);
                        }
                        answerChanged = true;

                    }
                };
                holder.editText.addTextChangedListener(watcher);
                holder.editText.setTag(watcher);
                // Focus is cleared after the watcher is attached, so the box starts in the
                // unfocused background state set by the focus listener below.
                holder.editText.clearFocus();

                holder.compNumText.setText("我的答案");

                //焦点变背景
                holder. editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            holder.editLayout.setBackgroundResource(R.drawable.circle_answer_square_choice);
                        }else {
                            holder.editLayout.setBackgroundResource(R.drawable.circle_answer_no_choice);
                        }

                    }
                });

            }else if(type == viewTypeHeader){
                // The header holder is cached in the view's tag, so the findViewById lookups run
                // only when the layout is first inflated.
                final myHeaderViewHolder holder;
                if (convertView == null) {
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

                // A null title leaves the WebView and fallback text as they were, including
                // content from a recycled header.
                if(title!=null){
                    WebViewUtils.loadHtml(holder.webView,title,holder.titleText,null);

                }

                // Difficulty ids 1 to 5 pick labels running from easiest to hardest, each with its
                // own background; any other id leaves whatever label and background the view
                // already had.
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
                // The number comes from the arguments, so an answerNum of 3 shows "3.".
                holder.numText.setText(answerNum+".");

            }

            return convertView;
        }


    }

    class myViewHolder {
        private EditText editText;
        private TextView compNumText;
        private RelativeLayout editLayout;
    }

    class myHeaderViewHolder {
        private TextView numText;
        private WebView webView;
        private TextView difficultText;
        private TextView titleText;
    }
    /**
     * Each of these overrides calls super first and then passes the same lifecycle event to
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
