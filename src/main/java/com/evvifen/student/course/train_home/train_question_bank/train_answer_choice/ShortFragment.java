/*
 * Shows one short-answer question as a two-row list: a header with the numbered title, which
 * WebViewUtils renders, and a difficulty badge, then a single free-text answer box. newInstance
 * packs the question bean and its display number into the fragment arguments, and onCreate reads
 * them back. onCreateView binds the list and attaches MyAdapter only when the bean is present.
 * Text typed into the box is stored in userAnswers under its row position and, when non-empty, the
 * whole map is passed to the shared TrainSingleTreeMap instance under a key built from the
 * question id. The lifecycle and visibility overrides only forward their events to the analytics
 * tracking helper.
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

public class ShortFragment extends Fragment {
    private ListView listView;
    static String ARG_ANSWER_DATA_BEAN = "answerDataBean";
    static String ARG_ANSWER_NUM = "answerNum";
    private List<String> options;
    private DataBean dataBean;   // 题目数据
    /**
     * Keyed by adapter row position, and only row 1 holds an editor, so typed text lands under key
     * 1; clearing the box stores an empty string rather than removing the key.
     */
    public HashMap<Integer, String> userAnswers = new HashMap<>();
    /**
     * Display number passed to newInstance and shown in the header as, say, "3."; getView's own
     * position parameter hides this field, so the header reads it through ShortFragment.this.
     */
    private int position;
    private int fillNum;  //填空个数

    private TrainSingleTreeMap treeMap;

    /**
     * Set to true after any edit to the answer box, including one that empties it.
     */
    private boolean answerChanged;  //标记答案是否有更改
    private int questionId;

    /**
     * Needs listView already bound, so onCreateView calls bindListView first; with a null bean no
     * adapter is set and the list stays empty.
     */
    private void initAdapter() {
        if (dataBean != null) {
            questionId = dataBean.getQuestion_id();
            options = dataBean.getOption();
            fillNum = dataBean.getFill_num();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new MyAdapter());
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments dataBean stays null and position stays 0, so no adapter is attached
        // later.
        Bundle arguments = getArguments();
        if (arguments != null) {
            dataBean = arguments.getParcelable(ARG_ANSWER_DATA_BEAN);
            position = arguments.getInt(ARG_ANSWER_NUM);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.single_choice_layout, container, false);
        // Fetched before the adapter exists because the answer watcher writes into it.
        treeMap = TrainSingleTreeMap.getInstance();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
    private void bindListView(View view) {
        listView = view.findViewById(R.id.answer_list);
    }

    /**
     * Sends the bean and number through arguments, so the system can rebuild the fragment with the
     * same question when it recreates it.
     */
    public static ShortFragment newInstance(DataBean dataBean, int num) {
        Bundle bundle = new Bundle();
        ShortFragment answerFragment = new ShortFragment();
        bundle.putParcelable(ARG_ANSWER_DATA_BEAN, dataBean);
        bundle.putInt(ARG_ANSWER_NUM, num);
        answerFragment.setArguments(bundle);
        return answerFragment;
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

    /**
     * Row 0 is the question header and row 1 is the answer editor; the view types match those row
     * numbers.
     */
    class MyAdapter extends BaseAdapter {
        private int headerType = 0;
        private int itemType = 1;
        private String answer;

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            // Always two rows whatever the option count; a null option list gives zero rows, so
            // even the header is hidden.
            return options == null ? 0 : 2;
        }

        @Override
        public Object getItem(int position) {
            // Returns the typed answer for a row, or null for the header or for a row with no
            // entry yet.
            return userAnswers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return headerType;
            } else  {
                return itemType;
            }
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            final myHeaderViewHolder holderJubook;
            if (type == 1) {
                final myViewHolder holder;
                // A recycled view is reused, but a fresh holder is built and every listener is
                // attached again on each bind.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.answer_item, null);
                }
                holder = new myViewHolder();
                holder.choiceNumText = convertView.findViewById(R.id.comp_num);
                holder.editText = convertView.findViewById(R.id.comp_editor);
                holder.editContainer = convertView.findViewById(R.id.edit_re);
                holder.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
                holder.editText.setOnTouchListener(new View.OnTouchListener() {
                    //触摸编辑框时禁止父布局拦截事件，抬起时恢复
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (v.getId() == R.id.comp_editor) {
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        // Returning false lets the EditText still handle the touch itself, for
                        // cursor placement and scrolling.
                        return false;
                    }
                });
                // The previous watcher is kept in the view tag; removing it before setText keeps
                // the restored text from firing the old watcher, which would write into
                // userAnswers and set answerChanged.
                if (holder.editText.getTag() instanceof TextWatcher) {
                    holder.editText.removeTextChangedListener((TextWatcher) holder.editText.getTag());
                }
                String answer = userAnswers.get(position);
                // The saved answer is restored before the new watcher is added, so showing it
                // again does not count as an edit.
                holder.editText.setText(answer);
                TextWatcher answerTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String answers = s.toString();
                        // An empty box records "" in userAnswers but skips putCache, so the cache
                        // is written only when there is text.
                        if (TextUtils.isEmpty(s)) {
                            userAnswers.put(position, "");
                        } else {
                            userAnswers.put(position, answers);
                            // The cache key is the question id followed by ",5,1", so question 42
                            // gives "42,5,1", and the whole userAnswers map is stored under it.
                            MyAdapter.this.answer = questionId + ",5,1";
                            treeMap.putCache(MyAdapter.this.answer, userAnswers);
                        }
                        answerChanged = true;
                    }
                };

                holder.editText.addTextChangedListener(answerTextWatcher);
                // The tag holds this watcher so the next bind of this view can remove it.
                holder.editText.setTag(answerTextWatcher);
                holder.editText.clearFocus();
                holder.choiceNumText.setText("我的答案");

                // Swaps the container's border drawable to show whether the box is being edited.
                holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.editContainer.setBackgroundResource(R.drawable.circle_answer_square_choice);
                        } else {
                            holder.editContainer.setBackgroundResource(R.drawable.circle_answer_no_choice);
                        }
                    }
                });
            } else if (type == 0) {
                // Unlike the editor row, the header keeps its holder in the view tag and reuses it
                // when the view is recycled.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.answer_all_use, null);
                    holderJubook = new myHeaderViewHolder();
                    holderJubook.numberText = convertView.findViewById(R.id.answer_num);
                    holderJubook.webView = convertView.findViewById(R.id.answer_web);
                    holderJubook.difficultyText = convertView.findViewById(R.id.answer_difficult);
                    holderJubook.questionText = (TextView) convertView.findViewById(R.id.answer_text);
                    convertView.setTag(holderJubook);
                } else {
                    holderJubook = (myHeaderViewHolder) convertView.getTag();
                }
                String data = dataBean.getQuestion_title();
                int difficulty_id = dataBean.getDifficulty_id();
                // A null title skips loading, so a recycled WebView keeps whatever it last showed.
                if (null != data) {
                    WebViewUtils.loadWebContent(holderJubook.webView, data, holderJubook.questionText, null);
                }
                // Ids 1 to 5 map to five labels with their own badge drawables, ordered from
                // easiest to hardest; any other id leaves the badge's earlier text and background
                // in place.
                switch (difficulty_id) {
                    case 1:
                        holderJubook.difficultyText.setText("轻松");
                        holderJubook.difficultyText.setBackgroundResource(R.drawable.answer_difficult01_drawable);
                        break;
                    case 2:
                        holderJubook.difficultyText.setText("简单");
                        holderJubook.difficultyText.setBackgroundResource(R.drawable.answer_difficult02_drawable);
                        break;
                    case 3:
                        holderJubook.difficultyText.setText("一般");
                        holderJubook.difficultyText.setBackgroundResource(R.drawable.answer_difficult_drawable);
                        break;
                    case 4:
                        holderJubook.difficultyText.setText("较难");
                        holderJubook.difficultyText.setBackgroundResource(R.drawable.answer_difficult04_drawable);
                        break;
                    case 5:
                        holderJubook.difficultyText.setText("困难");
                        holderJubook.difficultyText.setBackgroundResource(R.drawable.answer_difficult05_drawable);
                }
                holderJubook.numberText.setText(ShortFragment.this.position + ".");
            }
            return convertView;
        }

    }

    class myHeaderViewHolder {
        private TextView numberText;
        private TextView difficultyText;
        private WebView webView;
        private TextView questionText;
    }

    class myViewHolder {
        private TextView choiceNumText;
        private RelativeLayout editContainer;
        private EditText editText;
    }

}
