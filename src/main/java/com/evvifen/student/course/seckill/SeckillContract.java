/*
 * Contract for the flash-sale screens. The presenter loads the groups for a parent view and each
 * group's course list for a list view, and the group listener lets a list ask its parent to
 * reload.
 */
package com.evvifen.student.course.seckill;

import com.evvifen.student.BaseScrollViewInterface;
import com.evvifen.student.BaseViewInterface;
import com.evvifen.student.course.course_list.ICourseItem;

import java.util.ArrayList;

public interface SeckillContract {

    /**
     * Group states shared by the tab views, the list header and the default-tab choice.
     */
    int STATE_UNKNOWN = -1;
    int STATE_ENDING = 1;
    int STATE_PENDING = 2;
    int STATE_WAITING = 3;
    int STATE_STOPPED = 4;

    interface SeckillGroupListener{
        void onGroupChanged();
    }

    interface SeckillListView extends BaseScrollViewInterface<ArrayList<ICourseItem>>{
        void showState(int state,long remainingTime);
    }

    interface SeckillParentView<T> extends BaseViewInterface<T>{
        void onGroupsLoaded(ArrayList<SeckillTimeInfoNew> data, String timeStr);
    }

    interface Presenter{
        void loadList(String groupId,String courseId);
        void loadGroups();
    }
}
