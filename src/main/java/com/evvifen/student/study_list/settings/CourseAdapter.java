/*
 * Binds each LearnListModel row to the course item layout, showing its title and toggling a
 * drag-status icon from one shared edit-mode flag; setEditMode rebinds every row so a flag change
 * reaches rows already on screen.
 */
package com.evvifen.student.study_list.settings;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evvifen.student.R;

import java.util.List;

public class CourseAdapter  extends BaseItemDraggableAdapter<LearnListModel,BaseViewHolder> {
    private  boolean editMode=false;

    public CourseAdapter( List<LearnListModel> courses){
         super(R.layout.rv_item_course,courses);
    }

    public void setData(List<LearnListModel> courses){
        setNewData(courses);
    }

    public boolean isEditMode() {
        return editMode;
    }


    @Override
    protected void convert(BaseViewHolder helper,LearnListModel item) {
        helper.setText(R.id.tv_course_title,item.getTitle());
        // The icon's visibility follows editMode and changes only when a row is rebound.
        helper.setGone(R.id.iv_drag_status,editMode);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }


}
