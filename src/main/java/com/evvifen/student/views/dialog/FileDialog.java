/*
 * Shows a course's files one page at a time in a dialog anchored to the bottom of the screen, with
 * data from a RevisionFileContract presenter. load records the requested page and sets loading.
 * The presenter answers through setPageTotal and onBusinessSuccess or onBusinessFailed, which
 * clear loading and merge the result into the files list the adapter shows. The scroll listener
 * asks for page + 1 only while no request is pending and more pages may exist. onStart sizes and
 * places the window once the dialog exists.
 */
package com.evvifen.student.views.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.FileAdapter;
import com.evvifen.student.course.chapter.FileBean;
import com.evvifen.student.course.detail.revision.CourseFileBean;
import com.evvifen.student.course.detail.revision.RevisionFileContract;
import com.evvifen.student.course.detail.revision.RevisionFilePresenter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * Bottom dialog listing the files attached to a course (course-v2/pack-file-list), one page at a
 * time: the next page is requested when the list is scrolled to its end. The rows are the chapter
 * file list's (FileAdapter), which open a file on tap. Layout dialog_file_list: iv_close, rv_file
 * (RecyclerView).
 */
public class FileDialog extends BaseDialogFragment implements RevisionFileContract.View {

    private static final String ARG_COURSE_ID = "course_id";
    private static final String ARG_INIT_DATA = "init_data";
    private static final int PAGE_SIZE = 20;

    /**
     * Created together with the fragment, so it lives as long as this instance and calls back into
     * it.
     */
    private final RevisionFileContract.Presenter presenter = new RevisionFilePresenter(this);
    /**
     * The same list object is given to the adapter; the first page replaces its contents and later
     * pages are appended.
     */
    private final ArrayList<FileBean.Data.Lists> files = new ArrayList<>();
    private FileAdapter adapter;
    private String courseId;
    /**
     * The page last requested, set before the reply arrives, so the callbacks can tell a
     * first-page reply from a later one.
     */
    private int page = 1;
    /**
     * -1 means the total is not known yet, which allows paging until setPageTotal reports it; with
     * pageTotal 3, no request is made after page 3.
     */
    private int pageTotal = -1;
    /**
     * Prevents a second request while one is pending; both result callbacks clear it, and
     * isLoading exposes it to the presenter.
     */
    private boolean loading;

    /**
     * @param courseId course whose files are listed
     * @param initData whether the first page is requested when the dialog opens
     */
    public static FileDialog newInstance(String courseId, boolean initData) {
        FileDialog dialog = new FileDialog();
        Bundle args = new Bundle();
        args.putString(ARG_COURSE_ID, courseId);
        args.putBoolean(ARG_INIT_DATA, initData);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_file_list, container, false);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Allowing state loss lets the close tap dismiss the dialog even after the
                // activity has saved its state.
                dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final RecyclerView recyclerView = view.findViewById(R.id.rv_file);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        adapter = new FileAdapter(getActivity(), null);
        // The adapter gets the files list now, while it is still empty; each successful load hands
        // the same list to the adapter again.
        adapter.setItems(files);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Only downward scrolls with the last row on screen count: with 20 rows loaded,
                // showing position 19 requests the next page.
                if (dy > 0 && !loading && (pageTotal < 0 || page < pageTotal)
                        && layoutManager.findLastVisibleItemPosition() >= files.size() - 1) {
                    load(page + 1);
                }
            }
        });
        Bundle args = getArguments();
        if (args != null) {
            courseId = args.getString(ARG_COURSE_ID);
            // Loads only when asked to and while the list is still empty, and a missing flag
            // counts as true. Because files is a field, a view that is rebuilt for the same
            // fragment reuses the rows already loaded.
            if (args.getBoolean(ARG_INIT_DATA, true) && files.isEmpty()) {
                load(1);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Full width at the bottom and 60% of the screen height; a screen 1280 pixels high
            // gives a window 768 pixels high.
            params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6f);
            window.setAttributes(params);
        }
        getDialog().setCanceledOnTouchOutside(true);
    }

    private void load(int pageToLoad) {
        // Without a course id, nothing is requested and page and loading stay as they were.
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        loading = true;
        // page moves forward before the reply arrives, so a failure has to step it back.
        page = pageToLoad;
        presenter.loadPackFileList(courseId, pageToLoad, PAGE_SIZE);
    }

    @Override
    public boolean isLoading() {
        // Lets the presenter check whether this view is still waiting for a page.
        return loading;
    }

    @Override
    public void setPageTotal(int pageTotal) {
        // Once set, it caps the scroll-triggered requests; a value of 0 or 1 stops paging after
        // the first page.
        this.pageTotal = pageTotal;
    }

    @Override
    public void onBusinessSuccess(CourseFileBean data) {
        loading = false;
        // An empty or missing reply still ends loading but leaves the list unchanged.
        if (data == null || data.getFileList() == null) {
            return;
        }
        // Page 1 replaces the list, so loading the first page again does not duplicate rows.
        if (page == 1) {
            files.clear();
        }
        files.addAll(data.getFileList());
        // Hands the same list to the adapter again after each merge so the new rows are shown.
        adapter.setItems(files);
    }

    @Override
    public void onBusinessFailed(String msg, String code) {
        loading = false;
        // A failed page is asked for again on the next scroll to the end.
        if (page > 1) {
            // Page 1 is never decremented, so a failed first load stays at 1; a failed page 3 sets
            // page to 2, so the next scroll requests page 3 again.
            page--;
        }
    }
}
