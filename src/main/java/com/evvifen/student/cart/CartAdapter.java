/*
 * Feeds a RecyclerView from one flat list of CartEntity rows, where labelFlags marks the positions
 * that are lecturer label rows; every other position is a course row. Selection lives in two
 * structures: a map from group index to the selected course ids, and a set of lecturers whose
 * whole group is selected. Resolving a course to its group needs courseInfoMap, counting a full
 * group needs groupSizes, and selecting a whole group reads the course list from carts. Callers
 * must supply all three before checks start. Each selection change redraws the list and reports
 * the flattened selected ids to the CheckCallback.
 */
package com.evvifen.student.cart;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.foundation.AbsRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CartAdapter extends AbsRecyclerAdapter<ArrayList<Cart.CartEntity>>
        implements CheckBoxViewHolder.LabelCheckCallback, CartViewHolder.ItemCheckCallback {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM_TYPE_COURSE = 1;
    private static final int ITEM_TYPE_LABEL = 2;

    private ArrayList<Cart> carts;
    private SparseBooleanArray labelFlags;
    private OnItemClickListener itemClickListener;
    /**
     * Keys are group indices as recorded in InnerInfo. A group's set is created lazily by
     * ensureCourseSet and dropped whole when its lecturer is unchecked.
     */
    private final HashMap<Integer, HashSet<String>> checkedCourseIds = new HashMap<>();
    /**
     * Maps a course id to its group index and lecturer id; supplied through setCourseInfoMap.
     */
    private HashMap<String, InnerInfo> courseInfoMap;
    /**
     * Holds each group's course count; a group counts as fully selected when its set reaches this
     * size.
     */
    private SparseIntArray groupSizes;
    private HashSet<String> checkedLecturerIds = new HashSet<>();
    private OnCouponClickListener couponClickListener;
    private CheckCallback checkCallback;
    /**
     * A course id to check automatically the first time its row is bound; cleared once applied.
     */
    private String pendingCheckCourseId = null;

    public CartAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list and also stores the count in the inherited itemCount
        // field.
        itemCount = data != null && data.size() > 0 ? data.size() : 0;
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // labelFlags must be set through setData before the first layout. Positions absent from it
        // read as false and become course rows.
        return labelFlags.get(position) ? ITEM_TYPE_LABEL : ITEM_TYPE_COURSE;
    }

    /**
     * 只是负责holder和data数组之间的关系，其他的，如item布局的显示和action处理则在holder里面处理
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = holder.getItemViewType();
        Cart.CartEntity entity = data.get(position);
        if (type == ITEM_TYPE_COURSE) {
            CartViewHolder cvh = (CartViewHolder) holder;
            String cid = entity.getCourseId();
            boolean checked = false;
            if (courseInfoMap != null) {
                InnerInfo key = courseInfoMap.get(cid);
                if (key != null) {
                    HashSet<String> set = checkedCourseIds.get(key.getGroupIndex());
                    if (set != null) {
                        checked = set.contains(cid);
                    }
                }
            }
            // A course row shows as checked if its whole lecturer group is selected or its own id
            // is in its group's set.
            cvh.setChecked2(checkedLecturerIds.contains(entity.getLecturerId()) || checked);
            cvh.setItemCheckCallback(this);
            cvh.bindData(entity, position);
            // Only the first bound row whose id matches gets the delayed check, because the field
            // is cleared right after.
            if (pendingCheckCourseId != null && entity.getCourseId().equals(pendingCheckCourseId)) {
                cvh.setCheckedDelayed(true);
                pendingCheckCourseId = null;
            }
        } else {
            CheckBoxViewHolder cvh = (CheckBoxViewHolder) holder;
            // A label row is checked only when every course of that lecturer is selected.
            cvh.setChecked(checkedLecturerIds.contains(entity.getLecturerId()));
            cvh.setLabelCheckCallback(this);
            cvh.bind(entity.getLecturerName(), entity.getLecturerId(), entity.isHasCoupon(), position);
            // A fresh listener is attached on each bind; it forwards to whatever coupon listener
            // is set at click time and does nothing if none is set.
            cvh.setOnCouponClickListener(new CheckBoxViewHolder.OnCouponClickListener() {
                @Override
                public void onCouponClick(String lecturerId) {
                    if (couponClickListener != null) {
                        couponClickListener.onCouponClick(lecturerId);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the course type gets a label holder.
        return viewType == ITEM_TYPE_COURSE ? createDataViewHolder(parent) : createLabelViewHolder(parent);
    }

    @Override
    public void onLabelChecked(int position, String lecturerId, boolean checked) {
        setLecturerChecked(lecturerId, checked);
    }

    public void setLecturerChecked(String lecturerId, boolean checked) {
        if (checked) {
            checkedLecturerIds.add(lecturerId);
        } else {
            checkedLecturerIds.remove(lecturerId);
        }
        // Passing !checked means unchecking a lecturer drops its group sets, while checking fills
        // them from carts.
        updateGroupCourses(lecturerId, !checked);
        // Redraws every row, because the label and all of its course rows change together.
        notifyDataSetChanged();
        notifyCheckCallback(checked);
    }

    @Override
    public void onItemClick(String courseId) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(courseId);
        }
    }

    @Override
    public void onItemChecked(int position, boolean checked, String courseId) {
        try {
            // Once the auto-checked course is unchecked, the pending id is dropped so a later
            // rebind does not check it again.
            if (pendingCheckCourseId != null && !checked && pendingCheckCourseId.equals(courseId)) {
                pendingCheckCourseId = null; // 取消选择立即课程时
            }
            // A null map or an unknown course id throws here. The catch below swallows it, so the
            // selection stays unchanged and no callback fires.
            InnerInfo key = courseInfoMap.get(courseId);
            Integer index = key.getGroupIndex();
            ensureCourseSet(index);
            if (checked) {
                checkedCourseIds.get(index).add(courseId);
            } else {
                checkedCourseIds.get(index).remove(courseId);
            }
            // For example, with groupSizes 3 for group 1, checking the third course makes the set
            // size 3, so the lecturer is marked and the label redraws as checked. A group missing
            // from groupSizes reads as size 0.
            if (checkedCourseIds.get(index).size() == groupSizes.get(index)) {
                checkedLecturerIds.add(key.getLecturerId());
                notifyDataSetChanged();
            } else {
                // The list is redrawn only if the lecturer had been marked, so that its label can
                // lose its check mark.
                boolean contains = checkedLecturerIds.contains(key.getLecturerId());
                checkedLecturerIds.remove(key.getLecturerId());
                if (contains) {
                    notifyDataSetChanged();
                }
            }
            notifyCheckCallback(checked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_item_view_ll, parent, false);
        return new CartViewHolder(view);
    }

    private RecyclerView.ViewHolder createLabelViewHolder(ViewGroup parent) {
        return new CheckBoxViewHolder(LayoutInflater.from(context).inflate(R.layout.checkbox_label, parent, false));
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setData(ArrayList<Cart> carts, ArrayList<Cart.CartEntity> cartEntities,
                        SparseBooleanArray flags, boolean clear) {
        // carts must be indexed by the same group indices used in courseInfoMap, because
        // selectGroupCourses reads carts.get(index).
        this.carts = carts;
        this.labelFlags = flags;
        // With clear set to false, previous selections are kept across the new data as long as the
        // ids still match.
        if (clear) {
            checkedCourseIds.clear();
            checkedLecturerIds.clear();
        }
        replaceData(cartEntities);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPendingCheckCourseId(String checkCourseId) {
        this.pendingCheckCourseId = checkCourseId;
    }

    public void setOnCouponClickListener(OnCouponClickListener listener) {
        this.couponClickListener = listener;
    }

    @Override
    protected int getHeaderCount() {
        return 0;
    }

    public void release() {
    }

    /**
     * Creates the group's set on first use, so later get(index) calls return a set rather than
     * null.
     */
    private void ensureCourseSet(Integer index) {
        HashSet<String> set = checkedCourseIds.get(index);
        if (set == null) {
            set = new HashSet<>();
            checkedCourseIds.put(index, set);
        }
    }

    private void updateGroupCourses(String value, boolean remove) {
        // Visits every course, so a group is removed or selected once per course of that lecturer.
        // Repeating the operation does not change the result.
        for (Map.Entry<String, InnerInfo> entry : courseInfoMap.entrySet()) {
            if (value.equals(entry.getValue().getLecturerId())) {
                int index = entry.getValue().getGroupIndex();
                if (remove) {
                    checkedCourseIds.remove(index); // 用remove的话内部会删除Key
                } else {
                    selectGroupCourses(index);
                }
            }
        }
    }

    private void selectGroupCourses(int index) {
        try {
            ensureCourseSet(index);
            // Index errors or a null list are caught and printed, which can leave an empty set for
            // the group.
            List<Cart.CartEntity> array = carts.get(index).getList();
            for (Cart.CartEntity entity : array) {
                checkedCourseIds.get(index).add(entity.getCourseId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCourseInfoMap(HashMap<String, InnerInfo> courseInfoMap) {
        this.courseInfoMap = courseInfoMap;
    }

    public void setGroupSizes(SparseIntArray groupSizes) {
        this.groupSizes = groupSizes;
    }

    public void setCheckCallback(CheckCallback checkCallback) {
        this.checkCallback = checkCallback;
    }

    private void notifyCheckCallback(boolean checked) {
        if (checkCallback != null) {
            // Builds the callback list by concatenating every group's set; the order follows
            // HashMap iteration and is not stable.
            Set<Map.Entry<Integer, HashSet<String>>> entries = checkedCourseIds.entrySet();
            ArrayList<String> array = new ArrayList<>();
            for (Map.Entry<Integer, HashSet<String>> entry : entries) {
                Iterator<String> itr = entry.getValue().iterator();
                while (itr.hasNext()) {
                    array.add(itr.next());
                }
            }
            // The count passed is the number of fully selected lecturers, not the number of
            // courses.
            checkCallback.onCheckChanged(checked, checkedLecturerIds.size(), array);
        }
    }

    /**
     * Describes one course's place in the cart: its group index and its lecturer id. This adapter
     * reads only those two values.
     */
    public static final class InnerInfo {

        private int groupIndex;
        private boolean checked;
        private String lecturerId;

        public int getGroupIndex() {
            return groupIndex;
        }

        public String getLecturerId() {
            return lecturerId;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setGroupIndex(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setLecturerId(String lecturerId) {
            this.lecturerId = lecturerId;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String courseId);
    }

    public interface OnCouponClickListener {
        void onCouponClick(String lecturerId);
    }

    /**
     * checked repeats the action that triggered the call; groupCount and checkedCourseId give the
     * selection as it stands after the change.
     */
    public interface CheckCallback {
        void onCheckChanged(boolean checked, int groupCount, ArrayList<String> checkedCourseId);
    }
}
