/*
 * Hosts the homework screen: it inflates a layout with one container and adds a
 * TrainHomeworkFragment to it. The int extra "id" is handed to the fragment as a decimal string.
 */
package com.evvifen.student.study_list;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.course.train_home.TrainHomeworkFragment;
import com.evvifen.student.foundation.activities.BaseCompatActivity;

/**
 * 作业页面
 */
public class HomeWorkActivity extends BaseCompatActivity {


    @BindView(R.id.container)
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);
        ButterKnife.bind(this);
        // A missing "id" extra gives 0, so the fragment then receives "0"; for example, an extra
        // of 42 becomes "42".
        int id=getIntent().getIntExtra("id",0);
        getSupportFragmentManager().beginTransaction().add(R.id.container, TrainHomeworkFragment.newInstance(String.valueOf(id)))
                .commit();
    }
}
