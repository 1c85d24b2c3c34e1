/*
 * Wires the three shortcut buttons of the featured list's navigation row: free courses, a gift
 * page and lecturers. Clicks are dispatched by view id in onClick. The gift button checks login
 * first and sends signed-out users to sign-in with an extra that marks the gift entry point.
 */
package com.evvifen.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvifen.student.R;
import com.evvifen.student.activities.FreeCourseActivity;
import com.evvifen.student.activities.LecturerExcellenceActivity;
import com.evvifen.student.foundation.UrlGenerator;
import com.evvifen.student.foundation.activities.MainActivity;
import com.evvifen.student.personal.account.SignInActivity;
import com.evvifen.student.utils.Constant;

public class FeaturedNavigateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final Context context;

    public FeaturedNavigateViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        itemView.findViewById(R.id.featured_rl_nav_free).setOnClickListener(this);
        itemView.findViewById(R.id.featured_rl_nav_gift).setOnClickListener(this);
        itemView.findViewById(R.id.featured_rl_nav_lecture).setOnClickListener(this);
    }

    private String param;

    public void setParam(String param) {
        this.param = param;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.featured_rl_nav_free:
                openFreeCourse();
                break;
            case R.id.featured_rl_nav_gift:
                openGift();
                break;
            case R.id.featured_rl_nav_lecture:
                // The lecturer button opens LecturerExcellenceActivity with no extras and no login
                // check.
                this.context.startActivity(new Intent(context, LecturerExcellenceActivity.class));
                break;
        }
    }

    private void openFreeCourse() {
        if (this.context instanceof MainActivity) {
            // Started for a result with request code 111 so that MainActivity receives it. From
            // any other context the click does nothing.
            Intent intent = new Intent(this.context, FreeCourseActivity.class);
            ((MainActivity) this.context).startActivityForResult(intent, 111);
        }
    }

    private void openGift() {
        if (Constant.isLogin()) {
            // Logged-in users go straight to the prize page through UrlGenerator.
            new UrlGenerator().openPrizePage(this.context, false);
        } else {
            Intent intent = new Intent(context, SignInActivity.class);
            // The extra marks the gift button as the place the sign-in request came from.
            intent.putExtra("login_params_key", "login_params_gift");
            context.startActivity(intent);
        }
    }
}
