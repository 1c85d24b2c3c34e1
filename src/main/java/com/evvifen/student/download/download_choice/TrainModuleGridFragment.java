/*
 * Shows one training module's lessons in a grid where the user picks which ones to download. The
 * lessons come either from the fragment arguments, which turns lazy loading off, or from the
 * presenter, which reports back through showLessons or showLessonDetail. Before each bind,
 * refreshLessonState stamps module and chapter indexes and the in-list and finished flags on every
 * lesson, using data the host activity supplies through Communication. The adapter reads those
 * flags and the host's checked list to draw each item, and it forwards check toggles back to the
 * host. queueDownloadableLessons and countDownloadableLessons apply the same eligibility test to
 * fill and size the host's download queue.
 */
package com.evvifen.student.download.download_choice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.evvifen.student.BaseLazyFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.train_home.train_question_bank.train_point_bank.TrainRankActivity;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.customitem.DownloadChoiceView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class TrainModuleGridFragment extends BaseLazyFragment implements
        DownloadChoiceContract.DownloadTrainLesson {

    /**
     * Packs the arguments under the keys onCreate reads back. A null lessons list makes the
     * fragment fetch through the presenter on lazy load. A non-null list is shown as given and no
     * request is made.
     */
    public static TrainModuleGridFragment newInstance(String courseId, String moduleId,
                                                      ArrayList<TrainLesson> lessons,
                                                      int moduleIndex) {
        Bundle arguments = new Bundle();
        arguments.putString("course_id_key", courseId);
        arguments.putString("moduleId", moduleId);
        arguments.putInt("module_index", moduleIndex);
        arguments.putParcelableArrayList("lessons", lessons);

        TrainModuleGridFragment fragment = new TrainModuleGridFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The presenter is handed this fragment as its contract view, so getCourseId, getModuleId and
     * the show callbacks are its link back to the fragment.
     */
    private final DownloadChoicePresenter mPresenter = new DownloadChoicePresenter(this);
    private GridView gridView;
    private GridAdapter adapter;
    private Communication listener;
    private ArrayList<TrainLesson> lessons;
    private String courseId;
    private String moduleId;
    private LoadingView loadingView;
    private View emptyView;
    private ProgressBar progressBar;
    /**
     * Set true once lessons or an error have been shown, and reset when the view is destroyed.
     * shouldRebuildView returns this value.
     */
    private boolean mNeedRebuild = false;
    /**
     * Returned by isLazyLoadEnabled. It stays true unless the arguments carried a lesson list.
     */
    private boolean mInitData = true;
    /**
     * True only when the arguments carried lessons, so loadLazyData skips the network fetch.
     */
    private boolean mUseCache = false;
    private int moduleIndex;

    @Override
    protected void initData() {
        // With a network, the loading view is hidden and the progress bar shown before the
        // presenter request starts. Without one, the network-state view appears, and its click
        // listener calls initData again to retry.
        if (CheckUtils.isNetworkAvailable(getContext())) {
            setWaitGone(loadingView, gridView);
            setProgressVisible(true);
            mPresenter.refreshData();
        } else {
            showToast(R.string.network_not_connected, null);
            showNetWorkState(loadingView, gridView);
        }
    }

    @Override
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.LoadingView);
        loadingView.setClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements Communication gets wired. Otherwise listener stays null, so
        // state sync, queueing, checking and add/remove notifications all do nothing.
        if (context != null && context instanceof Communication) {
            listener = ((Communication) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments at all, the defaults stay: lazy loading stays on and the cache
        // is not used, so lessons are fetched.
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseId = arguments.getString("course_id_key");
            moduleId = arguments.getString("moduleId");
            lessons = arguments.getParcelableArrayList("lessons");
            moduleIndex = arguments.getInt("module_index");
            // Because onAttach runs before onCreate, listener is already set when initLazyView
            // binds these cached lessons.
            if (lessons == null) {
                mInitData = true;
            } else {
                mInitData = false;
                mUseCache = true;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mNeedRebuild = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public boolean shouldRebuildView() {
        return mNeedRebuild;
    }

    @Override
    public void loadLazyData() {
        // Cached lessons are already bound in initLazyView, so a fetch here would replace them.
        if (mUseCache) return;
        initData();
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return mInitData;
    }

    @Override
    public void showLessons(final ArrayList<TrainLesson> lessons) {
        // The order matters: flags are stamped by refreshLessonState before the adapter gets the
        // list, so the first draw already shows the download states. The empty view is kept in a
        // field so a later non-empty result can remove it. The host must be a BaseCompatActivity
        // for these casts.
        setWaitGone(loadingView, gridView);
        this.lessons = lessons;
        mNeedRebuild = true;
        setProgressVisible(false);
        refreshLessonState();
        adapter.setLessons(this.lessons);

        // A null result and an empty result are treated alike and both show the empty_data text.
        if (this.lessons == null || this.lessons.size() == 0) {
            emptyView = ((BaseCompatActivity) getActivity())
                    .showEmptyDataWithTextRes(((ViewGroup) getView()), emptyView, R.string.empty_data);
        } else {
            ((BaseCompatActivity) getActivity())
                    .removeEmptyView((ViewGroup) getView(), emptyView);
        }
    }

    @Override
    public void initLazyView(View rootView) {
        gridView = (GridView) rootView.findViewById(R.id.train_grid);
        adapter = new GridAdapter(this);
        // Lessons from the arguments are bound immediately. Fetched lessons arrive later through
        // showLessons.
        if (lessons != null) {
            refreshLessonState();
            adapter.setLessons(this.lessons);
        }
        gridView.setAdapter(adapter);
        initLoadingView(rootView);
        initProgress(rootView);
    }

    @Override
    public View createLazyView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.train_module_grid_layout, container, false);
    }

    /**
     * The failure path ignores msg and code and shows the network-state view, whose click retries
     * initData.
     */
    @Override
    public void showLessonDetail(String msg, String code) {
        mNeedRebuild = true;
        setProgressVisible(false);
        showNetWorkState(loadingView, gridView);
    }

    @Override
    public String getCourseId() {
        return courseId;
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    /**
     * Wraps the calls so that a progressBar not yet found in the view does not stop the caller.
     */
    private void setProgressVisible(boolean visible) {
        try {
            if (visible)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initProgress(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.content_loading_view);
    }

    /**
     * 刷新当前数据
     */
    public void refreshLessonList() {
        // Re-reads the host's states and rebinds. The adapter is used directly, so this must only
        // be called after initLazyView has run.
        refreshLessonState();
        adapter.setLessons(this.lessons);
    }

    private void refreshLessonState() {
        // Without a host there are no states, so the lessons keep whatever flags they already
        // have.
        if (listener == null) return;
        ArrayList<Pair<String, Boolean>> states = listener.getLessonStates();
        HashMap<String, ArrayList<Pair<String, String>>> periodId = listener.getLessonCourseMap();

        // Chapter indexes are 1-based by list position. A lesson goes in the list only if its id
        // matches a state entry, the host's course map for that id contains the pair (courseId,
        // origType), and its status is "1"; finished then takes the state's boolean. For example,
        // with lessons [A, B] and states [(B, true)], A gets chapter 1 and stays off the list,
        // while B gets chapter 2, in list and finished.
        if (states != null && states.size() > 0 && lessons != null && lessons.size() > 0) {
            int chapterIndex = 0;
            for (TrainLesson lesson : this.lessons) {
                chapterIndex++;
                lesson.setModuleIndex(moduleIndex);
                lesson.setChapterIndex(chapterIndex);
                lesson.setInList(false);
                lesson.setFinished(false);
                Pair<String, String> pair = Pair.create(lesson.getCourseId(), lesson.getOrigType());
                for (Pair<String, Boolean> state : states) {
                    // The course map must hold an entry for every state id that matches a lesson
                    // id, because its result is used without a null check.
                    if (lesson.getLessonId().equals(state.first) && periodId.get(state.first).contains(pair)) {
                        if ("1".equals(lesson.getStatus())) {
                            lesson.setInList(true);
                            lesson.setFinished(state.second);
                        }
                    }
                }
            }
        } else if (lessons != null && lessons.size() > 0) {
            int chapterIndex = 0;
            for (TrainLesson lesson : this.lessons) {
                chapterIndex++;
                lesson.setModuleIndex(moduleIndex);
                lesson.setChapterIndex(chapterIndex);
                lesson.setInList(false);
                lesson.setFinished(false);
            }
        }
    }

    /**
     * 同步需要被添加的数据
     */
    public void queueDownloadableLessons() {
        if (listener == null) return;
        // The host queue is cleared first, so calling this again re-adds each eligible lesson once
        // instead of duplicating it.
        listener.clearDownloadQueue();
        if (lessons != null) {
            // chapterIndex counts every lesson, not only the eligible ones, so it stays equal to
            // grid position plus one, the number the grid shows in front of video titles.
            int chapterIndex = 0;
            for (TrainLesson lesson : this.lessons) {
                chapterIndex++;
                if (!lesson.isInList() && !lesson.isFinished()) {
                    lesson.setModuleIndex(moduleIndex);
                    lesson.setChapterIndex(chapterIndex);
                    // A lesson is eligible only if status is "1" and duration is not "0".
                    boolean enabled = "1".equals(lesson.getStatus()) && !"0".equals(lesson.getDuration());
                    // an unparsable type leaves the enabled state as it is
                    boolean isVideo = true;
                    try {
                        isVideo = Integer.parseInt(lesson.getType()) == 1;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (enabled && isVideo)
                        notifyLessonAdded(lesson);
                }
            }
        }
    }

    /**
     * Uses the same eligibility test as queueDownloadableLessons but needs no host and changes no
     * lesson fields.
     */
    public int countDownloadableLessons() {
        int size = 0;
        if (lessons != null)
            for (TrainLesson lesson : this.lessons) {
                if (!lesson.isInList() && !lesson.isFinished()) {
                    boolean enabled = "1".equals(lesson.getStatus()) && !"0".equals(lesson.getDuration());
                    // an unparsable type leaves the enabled state as it is
                    boolean isVideo = true;
                    try {
                        isVideo = Integer.parseInt(lesson.getType()) == 1;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (enabled && isVideo)
                        size++;
                }
            }
        return size;
    }

    private void notifyLessonAdded(TrainLesson lesson) {
        if (listener != null) listener.onLessonAdded(lesson);
    }

    private void notifyLessonRemoved(TrainLesson lesson) {
        if (listener != null) listener.onLessonRemoved(lesson);
    }

    private ArrayList<TrainLesson> getCheckedLessons() {
        // A null result means no lessons are checked. The adapter draws every item unchecked in
        // that case.
        return listener != null ? listener.getCheckedLessons() : null;
    }

    public void refreshAdapter() {
        // Does nothing before the view exists. Unlike refreshLessonList, it rebinds without
        // restamping the flags.
        if (adapter != null)
            adapter.setLessons(this.lessons);
    }

    /**
     * Holds the fragment through a WeakReference and reaches through it for context, checked
     * lessons and add/remove notifications.
     */
    private static class GridAdapter extends BaseAdapter {

        private final WeakReference<TrainModuleGridFragment> fragmentRef;
        private ArrayList<TrainLesson> lessons;

        private GridAdapter(TrainModuleGridFragment ref) {
            fragmentRef = new WeakReference<>(ref);
        }

        private void setLessons(ArrayList<TrainLesson> lessons) {
            // Keeps the fragment's own list reference, so flags changed on those lesson objects
            // show up on the next redraw.
            this.lessons = lessons;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return lessons == null ? 0 : lessons.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0 for every position. getView indexes
            // lessons itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private void updateItemView(boolean canManage, boolean needChange, DownloadChoiceView itemView, int state) {
            // State -1 is the normal case: enabled follows canManage and the badge follows
            // needChange with no text. State 3 disables the item and shows "已下载". State 4 and any
            // other value disable it and show "下载中".
            if (state != -1) {
                switch (state) {
                    case 3:
                        itemView.setEnabled(false);
                        itemView.setDownloadState(true, "已下载");
                        break;
                    case 4:
                        itemView.setEnabled(false);
                        itemView.setDownloadState(true, "下载中");
                        break;
                    default:
                        itemView.setEnabled(false);
                        itemView.setDownloadState(true, "下载中");
                        break;
                }
            } else {
                itemView.setEnabled(canManage);
                itemView.setDownloadState(needChange, null);
            }
        }

        @SuppressLint({"ClickableViewAccessibility", "DefaultLocale"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view-holder recycling, so a recycled view keeps its DownloadChoiceView and
            // has all its fields set again below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(fragmentRef.get().getContext())
                        .inflate(R.layout.download_choice_item, null);
                holder.button = ((DownloadChoiceView) convertView.findViewById(R.id.choice_download_item));
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }

            TrainLesson item = lessons.get(position);
            boolean isChecked;
            // Membership uses the host list's contains, so it depends on TrainLesson equality. Any
            // exception while asking the host counts as unchecked.
            try {
                isChecked = fragmentRef.get().getCheckedLessons() != null &&
                        fragmentRef.get().getCheckedLessons().contains(item);
            } catch (Exception e) {
                isChecked = false;
                e.printStackTrace();
            }
            String duration = item.getDuration();
            boolean enabled = "1".equals(item.getStatus()) && !"0".equals(duration);
            int type;
            try {
                // An unparsable type becomes -1. Then no type branch below runs, and a click falls
                // through to the process_on_pc toast.
                type = Integer.parseInt(item.getType());
            } catch (Exception ex) {
                type = -1;
                ex.printStackTrace();
            }
            // A single-element array, so the click listener reads the value after the in-list
            // branch below may set it to false. Only enabled video items start out manageable.
            boolean[] manage = new boolean[]{enabled && type == 1};
            holder.button.setCheck(manage[0]);

            // Videos get a position-numbered title, so position 0 with title "Intro" shows
            // "1.Intro". Any duration other than "0" must parse as a long, or parseLong throws.
            if (type == 1) {
                holder.button.setTitle(String.format("%d.%s", position + 1, item.getLessonTitle()));
                if ("0".equals(duration)) {
                    updateItemView(false, true, holder.button, -1);
                    holder.button.setLengthText(null, true);
                } else {
                    String moiDuration = StringUtils.formatDurationCn(Long.parseLong(duration));
                    holder.button.setLengthText(moiDuration, true);
                    updateItemView(true, false, holder.button, -1);
                }
                holder.button.setTitleDrawableLeft(0);
            } else if (type == 2) {
                updateItemView(true, true, holder.button, -1);
                holder.button.setTitleDrawableLeft(R.drawable.ic_train_papers_gray_18dp);
                holder.button.setLengthText(null, false);
                holder.button.setTitle(String.format("%s", item.getLessonTitle()));
            } else if (type == 3) {
                updateItemView(true, true, holder.button, -1);
                holder.button.setLengthText(null, false);
                holder.button.setTitleDrawableLeft(R.drawable.ic_train_instruction_gray_18dp);
                holder.button.setTitle(String.format("%s", item.getLessonTitle()));
            }

            // Download state overrides the type styling for enabled items: finished items show as
            // downloaded, unfinished listed items as downloading, and both lose their toggle. Only
            // enabled items reflect the host's check state; all others are drawn unchecked.
            if (enabled) {
                if (item.isInList()) {
                    boolean finished = item.isFinished();
                    if (finished) {
                        updateItemView(false, true, holder.button, 3);
                        manage[0] = false;
                    } else {
                        updateItemView(false, true, holder.button, 4);
                        manage[0] = false;
                    }
                } else {
                    updateItemView(true, false, holder.button, -1);
                }
                holder.button.setCheck(isChecked);
            } else {
                holder.button.setCheck(false);
            }

            final int moi = type;
            final ViewHolder mHolder = holder;
            holder.button.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Manageable items toggle their check and tell the host to add or remove the
                    // lesson. A video that is not manageable ignores the click. An exam opens the
                    // ranking screen, and every other type shows the process_on_pc toast.
                    if (manage[0] || moi == 1) {
                        if (manage[0]) {
                            if (mHolder.button.isChecked()) {
                                mHolder.button.setCheck(false);
                                fragmentRef.get().notifyLessonRemoved(item);
                            } else {
                                mHolder.button.setCheck(true);
                                fragmentRef.get().notifyLessonAdded(item);
                            }
                        }
                    } else {
                        if (moi == 2) {

                            // The data is read fresh from lessons at this position when the click
                            // happens. An exam id of 0 means there is no exam, and nothing opens.
                            final int id = lessons.get(position).getExam_id();
                            int exam_type = lessons.get(position).getExam_type();
                            String courseName = lessons.get(position).getLessonTitle();
                            String trainId = lessons.get(position).getCourseId();
                            final String version = lessons.get(position).getVersion();
                            if (id != 0) {
                                Intent intent = new Intent(fragmentRef.get().getContext(), TrainRankActivity.class);
                                intent.putExtra("examId", "" + id);
                                intent.putExtra("exam_type", exam_type);
                                intent.putExtra("isTask", 1);
                                intent.putExtra("courseName", courseName);
                                intent.putExtra("trainId", trainId);
                                // The version extra is always present and becomes an empty string
                                // when the lesson has none.
                                if (!TextUtils.isEmpty(version)) {
                                    intent.putExtra("version", version);
                                } else {
                                    intent.putExtra("version", "");
                                }

                                fragmentRef.get().getContext().startActivity(intent);
                            }
                        } else {
                            CtoApplication.getInstance().showToastRes(R.string.process_on_pc);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        static class ViewHolder {
            DownloadChoiceView button;
        }
    }

    /**
     * The host side of the selection. It owns the checked list, the download queue, per-lesson-id
     * finished states, and a map from lesson id to (courseId, origType) pairs that gates which
     * states apply.
     */
    interface Communication {

        void onLessonAdded(TrainLesson lesson);

        void onLessonRemoved(TrainLesson lesson);

        HashMap<String, ArrayList<Pair<String, String>>> getLessonCourseMap();

        ArrayList<TrainLesson> getCheckedLessons();

        void onLessonsChanged();

        ArrayList<Pair<String, Boolean>> getLessonStates();

        void clearDownloadQueue();
    }
}
