/*
 * Shows a vertical list of courses inside one home-screen row and turns a tap on a course into the
 * matching screen. The constructor sets up the inner RecyclerView, its SelectedCourseAdapter and
 * one click listener per holder. setCourses only swaps the data, so rebinding never re-creates the
 * adapter. The listener reads getCourse_type() and picks one of four launch paths; a type outside
 * 1 to 5 does nothing.
 */
package com.evvifen.student.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.R;
import com.evvifen.student.course.CourseBean;
import com.evvifen.student.course.detail.CoursePlayActivity;
import com.evvifen.student.course_package.PackageDetailActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.WebviewActivity;
import com.evvifen.student.utils.IntentUtils;

import java.util.ArrayList;

public class SelectedCourseViewHolder extends RecyclerView.ViewHolder {
    private RecyclerView recyclerView;
    private SelectedCourseAdapter adapter;

    public SelectedCourseViewHolder(View itemView,
                                    final Context context) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.rv_selected_course);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        adapter = new SelectedCourseAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SelectedCourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CourseBean courseBean) {
                // Types 1 and 5 share one path: the course id goes to CoursePlayActivity with
                // orig_type fixed to "3", and IntentUtils starts it through its course-detail
                // helper.
                if (courseBean.getCourse_type() == 1 || courseBean.getCourse_type() == 5) {
                    Intent intent = new Intent(context, CoursePlayActivity.class);
                    intent.putExtra("course_id", courseBean.getCourse_id());
                    intent.putExtra("orig_type", "3");
                    IntentUtils.startCourseDetailTrackedIntent(context,
                            intent);
                } else if (courseBean.getCourse_type() == 2) {//系列课程
                    Intent courseDetailIntent = new Intent(context,
                            PackageDetailActivity.class);
                    // For type 2 the course id is passed under the key package_id, so the package
                    // screen receives the same id under a different name.
                    courseDetailIntent.putExtra("package_id",
                            courseBean.getCourse_id());
                    IntentUtils.startPackageDetailTracked(context,
                            courseDetailIntent);
                } else if (courseBean.getCourse_type() == 3) {
                    String url, title;
                    UrlGenerator urlGenerator = new UrlGenerator();
                    Intent courseIntent = new Intent(context,
                            WebviewActivity.class);
                    // Type 3 builds its page address from the course id plus the "?applist" suffix
                    // instead of using getCourse_url(). It then starts WebviewActivity directly
                    // rather than through an IntentUtils helper like the other paths.
                    url = urlGenerator.buildSuffixJumpUrl(courseBean.getCourse_id(),
                            "?applist");
                    title = courseBean.getTitle();
                    courseIntent.putExtra("URL_KEY", url);
                    courseIntent.putExtra("TITLE_KEY", title);
                    courseIntent.putExtra("consume_credit", false);
                    context.startActivity(courseIntent);
                } else if (courseBean.getCourse_type() == 4) {
                    // Type 4 is the only path that opens the URL carried by the bean itself.
                    IntentUtils.openWebviewPage(context,
                            courseBean.getCourse_url(),
                            courseBean.getTitle(), false);
                }
            }
        });
    }

    /**
     * Replaces the adapter's list; the click routing set up in the constructor keeps working for
     * whatever list is set.
     */
    public void setCourses(ArrayList<CourseBean> courses) {
        adapter.setCourses(courses);
    }
}
