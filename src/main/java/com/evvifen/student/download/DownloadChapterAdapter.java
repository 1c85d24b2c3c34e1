/*
 * Shows the chapters of a download list in a RecyclerView, draws each row's progress bar or
 * finished size, and runs a multi-select edit mode. Rows are bound from the owned chapters list.
 * Taps and long taps go to an AdapterCallback, but in edit mode a tap instead adds or removes an
 * entry in selectedItems, which is keyed by row position and reported back through onTasksLoaded.
 * Progress arrives by local broadcast: the receiver registered in the constructor calls
 * updateProgress, which rewrites a chapter's size and rebinds that row. That registration lasts
 * until unregister is called.
 */
package com.evvifen.student.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.utils.file.FileUtils;
import com.evvifen.student.views.customitem.DownloadChapterView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class DownloadChapterAdapter extends RecyclerView.Adapter<DownloadChapterAdapter.ViewHolder> implements IDownloadAdapter {
    /**
     * Owned copy of the rows. setChapters replaces the contents, not the list object, so adapter
     * positions always index into this list.
     */
    private final List<Chapter> chapters = new ArrayList<>();
    /**
     * When true, rows show check boxes and taps toggle selection instead of reaching the callback.
     * It is set by refresh and setPaused and read back through isRunning.
     */
    private boolean editMode = false;
    /**
     * Makes onBindViewHolder tick every row. toggleSelection recomputes it as "selectedItems size
     * equals chapter count", so ticking the last unticked row sets it.
     */
    private boolean allSelected = false;
    /**
     * Keyed by adapter position, so the TreeMap keeps entries in ascending row order. Each value
     * pairs the chapter id with "-1" when origType is null, and with an empty string otherwise.
     * getPendingTasks returns this same map, not a copy.
     */
    private final TreeMap<Integer, Pair<String, String>> selectedItems = new TreeMap<>();
    private AdapterCallback callback; // 回调接口
    private String origType;
    private ProgressReceiver progressReceiver;
    private Context context;

    /**
     * The receiver is registered at once, so progress broadcasts reach this adapter from
     * construction on. It keeps a reference to the adapter until unregister removes it from the
     * same application-context LocalBroadcastManager.
     */
    DownloadChapterAdapter( Context context) {
        progressReceiver = new ProgressReceiver(this);
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download_handler_progress_cast_action");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(progressReceiver, intentFilter);
    }

    // 先定义一个方法清除选中项

    private void clearSelection() {
        // Leaves editMode as it is. Unlike release, it rebinds every row and does not report to
        // the callback.
        selectedItems.clear();
        allSelected = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void release() {
        // Empties the selection and reports the empty map through onTasksLoaded. It neither
        // rebinds rows nor leaves edit mode.
        try {
            selectedItems.clear();
            allSelected = false;
            notifySelectionChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public TreeMap<Integer, Pair<String, String>> getPendingTasks() {
        return selectedItems;
    }

    @Override
    public boolean isRunning() {
        return editMode;
    }

    public void unregister() {
        // progressReceiver is assigned in the constructor, so this check always passes.
        if (progressReceiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(progressReceiver);
        }
    }


    public int findPositionById(int searchId) {
        // Parses each chapter id as an int and returns the first row whose value equals searchId,
        // or -1 if none does. One non-numeric id throws NumberFormatException, which the catch
        // turns into -1 for the whole search, even if a later row would match.
        try {
            for (int i = 0; i < chapters.size(); i++) {
                if (searchId == Integer.valueOf(chapters.get(i).getId())) {
                    return i;
                }
            }
            return -1; // 未找到返回-1
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void refresh() {
          // Enters edit mode and toggles select-all. The first call puts every row into
          // selectedItems (for 3 chapters, keys 0, 1 and 2); the next call clears them. No
          // onTasksLoaded call is made on either path.
          editMode = true;
        if (!allSelected) {
            List<Chapter> datas = chapters;
            if (datas != null) {
                int count = datas.size();
                for (int i = 0; i < count; i++) {
                    String id = chapters.get(i).getId();
                    selectedItems.put(i, Pair.create(id, origType == null ? "-1" : ""));
                }
                allSelected = true;
                notifyDataSetChanged(); // notify the view
            }
        } else {
            clearSelection();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.my_downloading_item_ll, parent, false);
        return new ViewHolder(view);
    }

    private void togglePause(Chapter chapter, AdapterCallback.PauseStart pauseStart) {
        // Only forwards to the callback; the chapter's state is not changed here, so the row keeps
        // its look until an update rebinds it.
        if (null != callback) {
            callback.onChapterToggled(chapter, pauseStart);
        }
    }

    private void notifySelectionChanged() {
        if (null != callback) {
            callback.onTasksLoaded(allSelected, selectedItems);
        }
    }

    private void deselectItem(int pos) {
        // Walks every entry and removes the one whose key equals pos through the iterator, which
        // is the same in effect as removing that key.
        try {
            Iterator it = selectedItems.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();

                int key = (int) entry.getKey();

                if (key == pos) {
                    it.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateProgress(String chapterId, int currentSize) {
        // Updates every chapter with a matching id, not just the first, and rebinds each one so
        // onBindViewHolder turns the new size into a bar percentage. An id that matches no row
        // does nothing.
        for (int i = 0; i < chapters.size(); i++) {
            if (TextUtils.equals(chapterId, chapters.get(i).getId())) {
                chapters.get(i).setSize(currentSize);
                notifyItemChanged(i);
            }
        }
    }

    public void setOrigType(String origType) {
        this.origType = origType;
    }

    public void setChapters(List<Chapter> chapters) {
        // Copies into the owned list, so later changes to the caller's list don't reach the
        // adapter, and null leaves it empty. selectedItems is not touched.
        this.chapters.clear();
        if (null != chapters) {
            this.chapters.addAll(chapters);
        }
        notifyDataSetChanged();
    }

    void updateChapter(Chapter chapter) {
        try {
            if (null == chapters || chapters.isEmpty()) {
                return;
            }
            // List.indexOf relies on Chapter.equals. The passed object then takes that slot, and
            // the row is rebound with the chapter as payload. An unknown chapter is ignored.
            int index = chapters.indexOf(chapter);
            if (index != -1) {
                chapters.set(chapters.indexOf(chapter), chapter);
                notifyItemChanged(index, chapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(final DownloadChapterAdapter.ViewHolder holder, final int position) {

        final Chapter chapter = chapters.get(position);

        final DownloadChapterView chapterView = holder.getChapterView();

        // Reset first because holders are recycled, so outside edit mode every row ends up
        // unticked.
        chapterView.setCheckItem(false);
        if (editMode) {  // 编辑模式
            if (allSelected) {
                chapterView.setCheckItem(true);  // 如果全选了，那么ko必须选中当前item
            } else {
                chapterView.setCheckItem(selectedItems.containsKey(position)); // 状态
            }
        }
        final int state = chapter.getState();

        try {
            if (state == 3) { // 下载成功的item
                // Finished rows get a full bar and a size label. For example, a fileLength of
                // 3145728 bytes gives 3145728 / 1048576 = "3.00M", formatted in the default
                // locale.
                chapterView.setProgressOfBar(100);

                long fileSize = chapter.getFileLength();
                if (fileSize != 0) {
                    String fileLen = String.format("%.2fM", fileSize / (1024 * 1024f));
                    chapterView.setProgressTv(fileLen);
                    chapterView.setProgressTvVisibility(true);
                } else {
                    // 文件长度为0时，从已保存的文件读取大小
                    String path = DownloadManager.getSavePath(chapter.getId(), chapter.getFileSavePath());
                    File file = new File(path);
                    // If no file exists at that path, no size label is set.
                    if (file.exists()) {
                        showFileSize(chapterView, file);
                    }
                }

                String index;
                // With origType "1" the label is the module index and the course index joined by a
                // dash, so 2 and 5 give "2-5". Otherwise it is the course index plus one.
                if ("1".equals(origType)) {
                    index = chapter.getModuleIndex() + "-" + chapter.getIndexInCoursedetail();
                } else {
                    index = String.valueOf(chapter.getIndexInCoursedetail() + 1);
                }
                chapterView.setIndexInList(index);
            } else { //未下载成功的item
                chapterView.setProgressTvVisibility(false);
                float percent = 0;
                try {
                    // Size over total gives the percent, so 512 of 2048 is 25. With no total, the
                    // raw size is used as the percent. Either way, values over 100 are clamped
                    // below.
                    if (chapter.getTotalsize() > 0) {
                        percent = (float) chapter.getSize() / chapter.getTotalsize();
                        percent = percent * 100;
                    } else {
                        percent = chapter.getSize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (percent > 100) {
                    percent = 100;
                }
                chapterView.setProgressOfBar(percent);
                // take index
                chapterView.setIndexInList(String.valueOf(position + 1));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            chapterView.setDownloadState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            chapterView.setCheckBoxVisibility(editMode);
            chapterView.setTitleText(chapter.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 暂停/启动 页面
        chapterView.setPauseBtnListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // state was captured at bind time, so a click acts on the state as of the last
                // bind. States 1 and 4 request a pause, and 2, 5, 7 and 8 request a start. 0 goes
                // to onChapterStateChanged instead, and any other state only logs the click.
                switch (state) {
                    case 1:
                    case 4:
                        togglePause(chapter, AdapterCallback.PauseStart.PAUSE);
                        break;
                    case 5:
                    case 7:
                    case 8:
                    case 2:
                        togglePause(chapter, AdapterCallback.PauseStart.START);
                        break;
                    case 0:
                        startDownload(chapter, AdapterCallback.PauseStart.START);
                        break;
                    default:
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // 点击 item事件
        chapterView.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                if (editMode) {
                    try {
                        // position was also captured at bind time, so the selection key is the
                        // row's position as of that bind.
                        toggleSelection(chapterView, position, chapter.getId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Outside edit mode, every tap goes to onItemFailed with the chapter id, the
                    // bound state and origType, whatever the state.
                    notifyChapterClick(chapter, state);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });


        chapterView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumes the long click only when a callback is set and edit mode is off. The
                // null second argument differs from the course list, which passes origType.
                if (null != callback && !editMode) {
                    callback.onItemUpdated(chapter.getId(), null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Takes the file or folder size from FileUtils.getFolderSize and shows it in megabytes with
     * two decimals. Exceptions go to the caller's catch, which ends the rest of that branch.
     */
    private void showFileSize(DownloadChapterView chapterView, File file) throws Exception {
        String fileLen;
        float fileSize = FileUtils.getFolderSize(file) / (1024 * 1024f);
        fileLen = String.format("%.2fM", fileSize);
        chapterView.setProgressTv(fileLen);
        chapterView.setProgressTvVisibility(true);
    }

    @Override
    public void setPaused(boolean paused) {
        // Sets edit mode from the argument, always drops the selection, and rebinds every row.
        // Unlike release, it does not call onTasksLoaded.
        editMode = paused;
        allSelected = false;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    private void notifyChapterClick(Chapter item, int state) {
        // 状态变了，需要通知外部
        if (null != callback) {
            callback.onItemFailed(item.getId(), state, origType);
        }
    }

    private void toggleSelection(DownloadChapterView chapterView, int pos, String id) throws Exception {
        // Flips the check box from its own current look, then flips this position's membership in
        // selectedItems. allSelected is recomputed (3 of 3 rows gives true), and the callback
        // receives the live map.
        boolean isItemChecked = chapterView.isItemChecked();
        chapterView.setCheckItem(!isItemChecked);
        if (selectedItems.containsKey(pos)) {
            deselectItem(pos);
        } else {
            selectedItems.put(pos, Pair.create(id, origType == null ? "-1" : ""));
        }
        allSelected = selectedItems.size() == chapters.size();

        notifySelectionChanged();
    }

    private void startDownload(Chapter item, AdapterCallback.PauseStart pauseStart) {
        // 状态变了，需要通知外部
        if (null != callback) {
            callback.onChapterStateChanged(item, pauseStart);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final DownloadChapterView chapterView;
        private final View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both child views are looked up once per holder, so binding doesn't search the view
            // tree again.
            this.chapterView = (DownloadChapterView) itemView.findViewById(R.id.my_downloading_item_view);
            this.divider = itemView.findViewById(R.id.my_downloading_list_divider);
        }

        private View getDivider() {
            return divider;
        }

        public DownloadChapterView getChapterView() {
            return chapterView;
        }
    }

    @Keep
    public static class ProgressReceiver extends BroadcastReceiver {

        private DownloadChapterAdapter mAdapter;

        public ProgressReceiver(DownloadChapterAdapter pAdapter) {
            mAdapter = pAdapter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
           switch (intent.getAction()) {
                case "download_handler_progress_cast_action":
                    // A missing progress extra reads as -1 and is skipped, so a sent value of -1
                    // is skipped too. The id extra may be null, which TextUtils.equals matches
                    // only against a null chapter id.
                    if (intent.getIntExtra("download_progress", -1) != -1) { // 下载中
                        int currentSize = intent.getIntExtra("download_progress", 0);
                        String id = intent.getStringExtra("download_chapter_id");
                        mAdapter.updateProgress(id, currentSize);
                    }
                    break;
            }
        }
    }
}
