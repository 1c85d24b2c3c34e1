/*
 * Shows one fill-in-the-blank question as a list: row 0 is a header with the question number,
 * title and difficulty, and each later row is a text box for one blank. newInstance puts the
 * DataBean and question number into the arguments, onCreate reads them back, and onCreateView
 * builds the view and sets up the adapter. Each edit stores the typed text in the answers map,
 * keyed by blank row. A non-empty edit also hands the map to the shared TrainSingleTreeMap cache
 * under the key "questionId,4,fillNum". The lifecycle overrides at the end pass each event to the
 * analytics tracking helper.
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
import android.webkit.WebSettings;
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
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.HashMap;
import java.util.List;

public class CompletionFragment extends Fragment {
    /**
     * Copied from the DataBean in setupAdapter; it becomes the first part of the cache key.
     */
    private int questionId;
    private DataBean dataBean;
    private ListView answerList;
    static String answerNumKey = "answerNum";
    static String answerDataBeanKey = "answerDataBean";
    private List<String> options;
    /**
     * Keys are row positions of blanks (1 to fillNum), and values are the typed text. A key that
     * is absent means the row was never edited, and a cleared row holds an empty string.
     */
    public HashMap<Integer ,String> answers = new HashMap<>();
    /**
     * Fetched in onCreateView before setupAdapter runs, so it is set before any text watcher can
     * call putCache.
     */
    private TrainSingleTreeMap singleTreeMap;
    /**
     * Rebuilt on every non-empty edit rather than once. Its value depends only on questionId and
     * fillNum.
     */
    private String submitKey;
    /**
     * Number of blanks. It sets the row count, while the size of the options list does not.
     */
    private int fillNum;
    /**
     * Set to true by every edit, including one that clears a field.
     */
    private boolean answerChanged;
    /**
     * Returns without setting an adapter when there is no DataBean, which leaves the list empty.
     * It reads answerList, so findAnswerList must run first.
     */
    private void setupAdapter(){
        if (dataBean==null)return;
        questionId = dataBean.getQuestion_id();
        options = dataBean.getOption();
        fillNum = dataBean.getFill_num();
        answerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        answerList.setAdapter(new MyAdapter());
    }

    /**
     * Two row types: position 0 is the question header, and positions 1 to fillNum are blank
     * editors.
     */
    class MyAdapter extends BaseAdapter{
        private int headerType = 0;
        private int itemType = 1;
        @Override
        public int getCount() {
            // When options is null the list shows nothing, not even the header. Otherwise there is
            // one header plus one row per blank: fillNum 3 gives 4 rows, the header at 0 and
            // blanks at 1, 2 and 3.
            int itemCount;
            if (options == null){
                itemCount = 0;
            }else {
                itemCount = (fillNum+1);
            }

            return itemCount;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public Object getItem(int i) {
            // Returns the text stored for that position, or null for the header and for rows never
            // edited.
            return answers.get(i);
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
            }else {
                type = itemType;
            }
            return type;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {
            final View view;
            // This local shadows the field of the same name. The literal 1 and 0 below match the
            // itemType and headerType fields.
            int itemType = getItemViewType(position);
            if (itemType==1){
                if (convertView==null){
                    view = View.inflate(getActivity(),R.layout.completion_item , null);
                }else {
                    view = convertView;
                }
                // A new holder is built on every bind and nothing is stored in the row's tag. The
                // child views are looked up again each time.
                final myViewHolder holder = new myViewHolder();
                holder.numView = (TextView) view.findViewById(R.id.comp_num);
                holder.editView = (EditText) view.findViewById(R.id.comp_editor);
                holder.editLayout = (RelativeLayout) view.findViewById(R.id.edit_re);
                // Caps each answer at 200 characters.
                holder.editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                holder.editView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // While a finger is on the text box, the parent is told not to intercept
                        // the gesture. This lets scrolling inside the box work instead of
                        // scrolling the list. The request is released on ACTION_UP.
                        if (v.getId() == R.id.comp_editor) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        // Returning false lets the EditText still handle the touch, so focus and
                        // cursor placement keep working.
                        return false;
                    }
                });

                // A recycled row still carries the watcher bound to its previous position, kept in
                // the EditText's tag. Removing it first stops the setText below, and later typing,
                // from writing into the wrong blank's entry.
                if (holder.editView.getTag() instanceof TextWatcher){
                    holder.editView.removeTextChangedListener((TextWatcher) holder.editView.getTag());
                }
                // The saved text is restored before the new watcher is attached, so restoring it
                // does not count as an edit. A null value shows an empty field.
                holder.editView.setText(answers.get(position));
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        String answer = editable.toString();
                        // Clearing a field stores an empty string. Only non-empty text also goes
                        // to the shared cache.
                        if (TextUtils.isEmpty(editable)){
                            answers.put(position,"");
                        }else {
                            answers.put(position,answer);
                            // The key joins the question id, the constant 4 and the blank count.
                            // For example, question 12 with 3 blanks gives "12,4,3".
                            submitKey = questionId+","+4+","+fillNum;
                            singleTreeMap.putCache(submitKey,answers);
                        }
                        answerChanged = true;
                    }
                };
                holder.editView.addTextChangedListener(textWatcher);
                holder.editView.setTag(textWatcher);
                // Bound rows start without focus, so they show the unfocused background.
                holder.editView.clearFocus();
                // Blank labels appear only when there is more than one blank, and the row position
                // fills the format. With fillNum 3, row 2 formats the tiankong string with 2.
                if (fillNum>1){
                    holder.numView.setText(String.format(getActivity().getResources().getString(R.string.tiankong),position));
                }else {
                    holder.numView.setVisibility(View.GONE);
                }
                // The row's background follows focus: one drawable while the box is focused,
                // another once it loses focus.
                holder.editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if (b){
                            holder.editLayout.setBackgroundResource(R.drawable.circle_answer_square_choice);
                        }else {
                            holder.editLayout.setBackgroundResource(R.drawable.circle_answer_no_choice);
                        }
                    }
                });
            }else if (itemType==0){
                // Unlike blank rows, the header keeps its holder in the view tag and reuses it
                // when the view is recycled.
                final myHeaderViewHolder headerViewHolder;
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
                // A null title skips showHtml, leaving whatever the views already showed.
                if (questionTitle!=null){
                    WebViewUtils.showHtml(headerViewHolder.answerWeb, questionTitle, headerViewHolder.answerText,null);
                }

                // Difficulty ids 1 to 5 each set their own label and background. Any other id
                // leaves the view as it was.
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
                // Uses the number passed through the arguments, so 5 is shown as "5.".
                headerViewHolder.answerNumView.setText(answerNum+".");
            }else {
                view = convertView;
            }
            return view;
        }
        class myHeaderViewHolder{
            private WebView answerWeb;
            private TextView answerNumView;
            private TextView answerText;
            private TextView difficultyView;
        }
        class myViewHolder{
            private TextView numView;
            private EditText editView;
            private RelativeLayout editLayout;
        }
    }
    /**
     * Question number for the header. It is 0 when the fragment has no arguments.
     */
    private int answerNum;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, dataBean stays null, and setupAdapter then leaves the list empty.
        Bundle arguments = getArguments();
        if (arguments!=null){
            dataBean = arguments.getParcelable(answerDataBeanKey);
            answerNum = arguments.getInt(answerNumKey);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.single_choice_layout, container, false);
        // Must be set before setupAdapter attaches the adapter whose watchers write to it.
        singleTreeMap = TrainSingleTreeMap.getInstance();
        findAnswerList(rootView);
        setupAdapter();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void findAnswerList(View rootView) {
        answerList = rootView.findViewById(R.id.answer_list);
    }

    /**
     * Passing data through the arguments Bundle, not the constructor, lets the Fragment framework
     * restore it when it recreates the fragment.
     */
    public static CompletionFragment newInstance(DataBean dataBean,int answerNum){
        Bundle bundle = new Bundle();
        CompletionFragment singleChoiceFragment = new CompletionFragment();
        bundle.putParcelable(answerDataBeanKey,dataBean);
        bundle.putInt(answerNumKey,answerNum);
        singleChoiceFragment.setArguments(bundle);
        return singleChoiceFragment;
    }

    public void loadHtml(WebView webView,String html){
        if (webView!=null&&html!=null){
            // Every img tag gets an inline style so images shrink to the WebView's width and keep
            // their aspect ratio.
            String replace = html.replace("<img", "<img style='max-width:100%;height:auto;'");
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            // The same rewritten HTML is loaded with a null base URL and utf-8 encoding, first
            // through the JSHookAop helper and then on the WebView itself.
            JSHookAop.loadDataWithBaseURL(webView,null,replace,null,"utf-8",null);
            webView.loadDataWithBaseURL(null,replace,null,"utf-8",null);
        }
    }

    /**
     * Like the overrides after it, this calls super first and then reports the event to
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

}
