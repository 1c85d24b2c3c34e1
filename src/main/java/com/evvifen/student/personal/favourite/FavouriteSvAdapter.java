/*
 * Backs a RecyclerView of short-video entries with a multi-select edit mode layered over
 * AbsRecyclerAdapter. Course rows bind through FavouriteCourseViewHolder. Its tap, jump and check
 * callbacks feed the shared selectedIds set, which is keyed by lesson_id. The host screen drives
 * edit mode, select-all and clearing through the package-private methods and reads the set back
 * with getSelectedIds. It hears about single-row delete requests and select-all changes through
 * OnFavouriteItemCallback. Because selection lives in the adapter rather than in the holders, each
 * bind restores the row's check mark from the set.
 */
package com.evvifen.student.personal.favourite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.course_list.Course;
import com.evvifen.student.course.course_list.FavouriteCourseViewHolder;
import com.evvifen.student.foundation.AbsRecyclerAdapter;
import com.evvifen.student.utils.CheckUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

class FavouriteSvAdapter extends AbsRecyclerAdapter<ArrayList<FavouriteSvBean>> {
    /**
     * Lesson ids of the checked rows; as a HashSet, an id checked twice is stored once.
     */
    private final Set<String> selectedIds = new HashSet<>();
    private final OnFavouriteItemCallback callback;
    private boolean editMode = false;
    private boolean allSelected = false;
    /**
     * Source type handed to each holder when it is created and when it is bound; starts at 1 until
     * setType changes it.
     */
    private int type=1;
    interface OnFavouriteItemCallback {
        void onDeleteItem(String courseId,int index);
        void onSelectAllChanged(boolean isSelectedAll);
    }

    FavouriteSvAdapter(Context mContext, OnFavouriteItemCallback callback) {
        super(mContext);
        this.callback = callback;
    }

    private void updateSelectAllState() {
        if (selectedIds.size() == data.size()) {
            allSelected = false;
            notifySelectAllChanged(true);
        } else {
            allSelected = true;
            notifySelectAllChanged(false);
        }
    }
    /**
     * Positions below dataSize are tagged TYPE_FOOTER, which onCreateViewHolder and
     * onBindViewHolder treat as course rows. Any later position gets TYPE_HEADER and is built as
     * the default footer holder. With dataSize 5, positions 0 to 4 bind as courses and position 5,
     * if present, becomes that footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < dataSize) {
            return TYPE_FOOTER;
        } else {
            return TYPE_HEADER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int
            position) {
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder.getItemViewType() == TYPE_FOOTER) {
            bindCourseItem((FavouriteCourseViewHolder) viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return createDataViewHolder(parent);
        } else if (viewType == TYPE_HEADER) {
            return createDefaultFooterViewHolder(parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {

        return new FavouriteCourseViewHolder(LayoutInflater.from(context).inflate(R.layout.favourite_course_item_view_ll_sv, parent, false),true,type);
    }
    /**
     * An out-of-range position throws inside the try and is only printed, so the list and the
     * RecyclerView stay unchanged.
     */
    void removeItem3(int position) {
        try {
            data.remove(position);
            notifyItemRemoved(position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setType(int type) {
        this.type = type;
    }
    /**
     * Rebuilds the set from every row's lesson id, then rebinds all rows so the check marks show;
     * it does not fire the select-all callback.
     */
    void selectAll() {
        selectedIds.clear();
        for (int i = 0; i < data.size(); i++) {
            selectedIds.add(data.get(i).getLesson_id());
        }
        notifyDataSetChanged();
    }

    void clearSelection() {
        if (!allSelected) {
            allSelected = false;
            selectedIds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Leaving edit mode drops all selections; either way every row is rebound so holders switch
     * their check mode.
     */
    void setEditMode(boolean isEditMode) {
        this.editMode = isEditMode;
        if (!isEditMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }
    private void notifySelectAllChanged(boolean isSelectedAll) {
        if (callback != null) {
            callback.onSelectAllChanged(isSelectedAll);
        }
    }

    /**
     * Returns the live set, so the caller sees later checks and unchecks.
     */
    Set<String> getSelectedIds() {
        return selectedIds;
    }


    /**
     * A tap flips the check only in edit mode, the jump action reaches onDeleteItem only outside
     * edit mode, and each check change updates selectedIds.
     */
    private void bindCourseItem(final FavouriteCourseViewHolder holder, int position) {
        final FavouriteSvBean favouriteSvBean = data.get(position);
        holder.setContext(context);
        holder.setSourceType(type);
        holder.setImageScaleType(ImageView.ScaleType.FIT_XY);
        holder.bind(favouriteSvBean, position, new FavouriteCourseViewHolder.OnCourseItemCallback() {
            @Override
            public void onItemClick(FavouriteSvBean favouriteSvBean, boolean isChecked) {
                if (editMode) {
                    holder.setChecked4(!isChecked);
                }

            }

            @Override
            public void onJump(String note,int position) {
                if (callback != null &&!editMode) {
                    callback.onDeleteItem(note,position);
                }
            }

            @Override
            public void onCheckChanged(String note, boolean isChecked) {
                setItemSelected(isChecked, note);
            }


        });
        holder.setCheckMode(editMode);
        // Holders are recycled, so in edit mode the check is re-read from selectedIds instead of
        // keeping the mark of the row the holder showed before.
        if (editMode) {
            updateHolderState(holder, favouriteSvBean);
        } else {
            holder.setCheckMode(false);
        }
    }
    private void updateHolderState(FavouriteCourseViewHolder holder, FavouriteSvBean bean) {
        holder.setChecked4(selectedIds.contains(bean.getLesson_id()));
        holder.setCheckMode(editMode);
    }

    private boolean isDateChanged(String oldDate, Course course) {
        return CheckUtils.isValidText(oldDate) &&
                CheckUtils.isValidText(course.getDateTime()) &&
                !oldDate.equals(course.getDateTime());
    }

    /**
     * After each add or remove, select-all is reported true when the set size equals the row
     * count. For example, 3 rows with 3 checked ids report true, and unchecking one reports false.
     */
    private void setItemSelected(boolean isSelected, String id) {
        if (isSelected) {
            selectedIds.add(id);
        } else {
            selectedIds.remove(id);
        }
        updateSelectAllState();
    }
}
