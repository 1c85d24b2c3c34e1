/*
 * Hosts a download list screen by placing a DownloadFragment into the container frame.
 */
package com.evvifen.student.study_list;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvifen.student.R;
import com.evvifen.student.download.DownloadFragment;

public class StudyDownloadActivity extends AppCompatActivity {

    @BindView(R.id.container)
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_download);
        ButterKnife.bind(this);
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the earlier fragment, and adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            DownloadFragment downloadFragment = DownloadFragment.newInstance(false, true, null, null);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, downloadFragment)
                    .commit();
        }

    }
}
