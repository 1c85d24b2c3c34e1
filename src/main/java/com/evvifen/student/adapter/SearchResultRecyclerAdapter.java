/*
 * Lays out search results as one list: an optional lecturer section (label, lecturer rows, a
 * "check more" row), an optional course section (label plus course rows) and an optional loading
 * footer. updateData stores the lists and derives the presence flags. getItemCount turns those
 * flags into section sizes and caches them in fields. getItemViewType, the bind methods and
 * setFooterVisible read the cached sizes, so they assume getItemCount has run since the last
 * change. Taps on the more row and on lecturer rows come back through the two listener interfaces
 * and start other activities.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evvifen.student.R;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.lecturer.LecturerDetailActivity;
import com.evvifen.student.activities.LecturerExcellenceActivity;
import com.evvifen.student.beans.Course;
import com.evvifen.student.beans.Lecturer;

import java.util.ArrayList;

public class SearchResultRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements LecturerViewHolder.OnLecturerClickListener, TextLabelViewHolder.OnMoreClickListener {
  /**
   * View-type ids. All must stay nonzero, because getItemViewType uses 0 to mean that no label row
   * sits at a position.
   */
  private static final int TYPE_LECTURER_LABEL = 1;
  private static final int TYPE_COURSE_MORE = 2;
  private static final int TYPE_COURSE_LABEL = 3;
  private static final int TYPE_LECTURER_ITEM = 4;
  private static final int TYPE_COURSE_ITEM = 5;
  private static final int TYPE_EMPTY_NOTICE = 6;
  private static final int TYPE_FOOTER_LOADING = 7;
  private final Context context;
  private ArrayList<Lecturer> lecturers;
  private ArrayList<Course> courses;
  private boolean searching;
  private boolean hasCourses;
  private boolean hasLecturers;
  private boolean showLecturerMore;
  private int lecturerSectionCount;
  private int courseSectionCount;
  private int resultCount;
  private String keyword;
  /**
   * When false, getItemCount gives the lecturer section one extra row whenever there is no search
   * and no lecturer.
   */
  private boolean showNotice = true;
  private int itemCount;
  private boolean footerVisibleFlag;

  /**
   * The derived flags keep their false defaults until updateData runs.
   */
  public SearchResultRecyclerAdapter(final ArrayList<Lecturer> lecturers,
      final ArrayList<Course> courses, final Context context) {
    this.lecturers = lecturers;
    this.courses = courses;
    this.context = context;
  }

  public void updateData(ArrayList<Lecturer> lecturers, ArrayList<Course> courses, boolean searching,
      int resultCount, int lecturerTotal) {
    this.lecturers = lecturers;
    this.courses = courses;
    this.searching = searching;
    // hasCourses is false during a search, so there getItemViewType places the course label on the
    // searching flag alone.
    hasCourses = !this.searching && this.courses != null
        && this.courses.size() > 0;
    hasLecturers = lecturers != null && lecturers.size() > 0;
    // The more row depends on the total passed in, not on the list size: lecturerTotal 5 shows it,
    // 2 does not.
    showLecturerMore = lecturerTotal > 2;
    this.resultCount = resultCount;
    notifyDataSetChanged();
  }

  /**
   * Neither setter notifies the list; the new value is read on the next count or bind.
   */
  public void setShowNotice(boolean showNotice) {
    this.showNotice = showNotice;
  }

  /**
   * The keyword fills the no-match notice and is passed to the lecturer list opened by the more
   * row.
   */
  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // The four text-only types share one holder whose look is set at bind time. Any other type,
    // including TYPE_COURSE_ITEM, gets the course holder in the else branch.
    if (viewType == TYPE_LECTURER_LABEL || viewType == TYPE_COURSE_MORE || viewType == TYPE_COURSE_LABEL
        || viewType == TYPE_EMPTY_NOTICE) {
      return new TextLabelViewHolder(LayoutInflater.from(parent.getContext()).inflate(
          R.layout.text_label_layout, parent, false));
    } else if (viewType == TYPE_LECTURER_ITEM) {
      return new LecturerViewHolder(LayoutInflater.from(parent.getContext()).inflate(
          R.layout.lecturer_custom_item_view_ll, parent, false));
    } else if (viewType == TYPE_FOOTER_LOADING) {
      return new FooterLoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(
          R.layout.footer_loading_view_ll, parent, false));
    } else {
      return new CourseViewHolder(LayoutInflater.from(parent.getContext()).inflate(
          R.layout.course_custom_item_view_ll, parent, false));
    }
  }

  @Override
  public int getItemCount() {
    // Label plus one row per lecturer, plus the more row. Example: 3 lecturers with
    // showLecturerMore gives 3 + 1 + 1 = 5.
    lecturerSectionCount = (hasLecturers? lecturers.size() + 1 : 0) + (showLecturerMore ? 1 : 0);
    // 未搜索且无匹配老师时多占一行
    if (!searching && !hasLecturers && !showNotice) {
      lecturerSectionCount++;
    }

    // Checks the list itself rather than hasCourses, so courses count during a search too.
    // Example: 4 courses give 5, making itemCount 10, or 11 with the footer.
    courseSectionCount = (this.courses != null && this.courses.size() > 0)? courses.size() + 1 : 0;

    // Cached so setFooterVisible can locate the footer from the last count.
    itemCount = lecturerSectionCount + courseSectionCount + (footerVisibleFlag?1:0);

    return itemCount;
  }

  @Override
  public int getItemViewType(int position) {
    int result;
    // With no search and no lecturers, position 0 is the notice, and this test runs before any
    // other.
    if (position == 0 && !this.searching && !this.hasLecturers) {
      result = TYPE_EMPTY_NOTICE;
    } else if (position == lecturerSectionCount && (this.searching || this.hasCourses)) {
      result = TYPE_COURSE_LABEL;
    } else if (footerVisibleFlag && itemCount - 1 == position) {
      result = TYPE_FOOTER_LOADING;
    } else {
      // 0 means "no label here" and falls through to the item decision. The "more" row is
      // recognised just after the last lecturer row, which is label plus lecturers.size() rows.
      result = hasLecturers ? (position == 0 ? TYPE_LECTURER_LABEL :
          (position == lecturers.size() + 1 && showLecturerMore ? TYPE_COURSE_MORE : 0)) : 0;
      if (result > 0) {
        return result;
      }
      // Positions 1 to lecturers.size() are lecturers (1 to 3 in the example); every other
      // remaining row is a course.
      return (hasLecturers && position > 0 && position <= lecturers.size())? TYPE_LECTURER_ITEM : TYPE_COURSE_ITEM;
    }
    return result;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Dispatches on the holder's type. The footer type has no branch, so its holder stays as
    // inflated.
    int type = holder.getItemViewType();
    if (type == TYPE_LECTURER_LABEL) {
      bindLecturerLabel(holder);
    } else if (type == TYPE_COURSE_MORE) {
      bindCheckMore(holder);
    } else if (type == TYPE_COURSE_LABEL) {
      bindCourseLabel(holder);
    } else if (type == TYPE_LECTURER_ITEM) {
      bindLecturer(holder, position);
    } else if (type == TYPE_COURSE_ITEM) {
      bindCourse(holder, position);
    } else if (type == TYPE_EMPTY_NOTICE) {
      bindEmptyNotice(holder);
    }

  }

  private void bindEmptyNotice(RecyclerView.ViewHolder holder) {
    TextLabelViewHolder viewHolder = (TextLabelViewHolder) holder;
    // Fills the keyword into the no-match format string and shows it centred and not clickable.
    viewHolder.setText(String.format(context.getString(R.string.search_not_match_notice_format),
        keyword));
    viewHolder.setTextColorRes(R.color.secondary_text);
    viewHolder.setGravity(Gravity.CENTER);
    viewHolder.setTextClickable(false);
  }

  private void bindCourse(RecyclerView.ViewHolder holder, int position) {
    CourseViewHolder viewHolder = (CourseViewHolder) holder;
    // Skips the lecturer section and the course label: with lecturerSectionCount 5, position 6
    // maps to courses index 0.
    viewHolder.bind(courses.get(position - lecturerSectionCount - 1));
    viewHolder.setDividerMargin(R.dimen.dip_10);
  }

  private void bindLecturer(RecyclerView.ViewHolder holder, int position) {
    LecturerViewHolder viewHolder = (LecturerViewHolder) holder;
    viewHolder.setClickListener(this);
    // Position 0 is the lecturer label, so position 1 is lecturers index 0; the last lecturer row
    // hides its bottom line.
    viewHolder.bind(context, lecturers.get(position - 1));
    viewHolder.setBottomLineVisible(position != lecturers.size());
  }

  private void bindCourseLabel(RecyclerView.ViewHolder holder) {
    TextLabelViewHolder viewHolder = ((TextLabelViewHolder) holder);
    viewHolder.setTextColorRes(R.color.secondary_text);
    viewHolder.setTextClickable(false);
    // Clears any left icon, since a recycled text-label holder may have shown the more row's icon.
    viewHolder.setLeftDrawable(0);
    viewHolder.setDividerVisibility(true, true);
    if (!searching) {
      viewHolder.setTextRes(R.string.recommen_course_text);
    } else {
      // During a search the label shows resultCount from updateData instead of the
      // recommended-course text.
      viewHolder.setText(String.format(CtoApplication.getInstance().getResources().getString(R.string.search_result_count_format_text), resultCount));
    }
  }

  private void bindCheckMore(RecyclerView.ViewHolder holder) {
    TextLabelViewHolder viewHolder = (TextLabelViewHolder) holder;
    viewHolder.setTextRes(R.string.search_check_more_text);
    viewHolder.setTextColorRes(R.color.primary);
    // Only this label type is made clickable, and the listener routes a tap to onMoreClick.
    viewHolder.setTextClickable(true);
    viewHolder.setClickListener(this);
    viewHolder.setLeftDrawable(R.drawable.ic_search_check_more_17dp);
    viewHolder.setDividerVisibility(true, false);
  }

  private void bindLecturerLabel(RecyclerView.ViewHolder holder) {
    TextLabelViewHolder viewHolder = ((TextLabelViewHolder) holder);
    viewHolder.setTextRes(R.string.lecturer_label_text);
    viewHolder.setTextColorRes(R.color.secondary_text);
    viewHolder.setTextClickable(false);
    viewHolder.setLeftDrawable(0);
    viewHolder.setDividerVisibility(false, true);
  }

  @Override
  public void onMoreClick() {
    // Opens the lecturer list for the current keyword.
    Intent intent = new Intent(context, LecturerExcellenceActivity.class);
    intent.putExtra("lecturer_key_word", keyword);
    intent.putExtra("lecturer_view_title", context.getString(R.string.lecturer_activity_list_text));
    context.startActivity(intent);
  }

  @Override
  public void onLecturerClick(int teacherId) {
    Intent i = new Intent(context, LecturerDetailActivity.class);
    i.putExtra("teacherId", String.valueOf(teacherId));
    context.startActivity(i);
  }

  public boolean isFooterVisible() {
    return footerVisibleFlag;
  }

  /**
   * Call only after the list has been counted. When shown, the footer's position equals the
   * previous itemCount, for example 10. When hidden, the previous count included the footer, so
   * the footer was at itemCount - 1.
   */
  public void setFooterVisible(boolean footerVisibleFlag) {
    this.footerVisibleFlag = footerVisibleFlag;
    if (footerVisibleFlag)
      notifyItemInserted(itemCount);
    else
      notifyItemRemoved(itemCount - 1);
  }
}
