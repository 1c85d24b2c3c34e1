/*
 * Shows a training's live lessons in a list and opens a screen when a lesson is tapped, choosing
 * by the lesson's state code. Live type "2" in states 2 and 3 opens a web live page, state 10
 * opens a leave-request dialog, and states 4, 5 and 40 open the playback activity. The list
 * reloads on every resume, and showLoadingMessage sets a lesson's state to 30 and rebinds all
 * rows. A nested decoration gives the lesson rows a rounded white card look with dividers. It
 * counts from a first row that depends on the adapter's header count and whether it has a current
 * item.
 */
package com.evvifen.student.course.train_home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course.chapter.Chapter;
import com.evvifen.student.download.db.DbPresenter;
import com.evvifen.student.personal.UserInfoBean;
import com.evvifen.student.player.LivePlaybackActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.StringUtils;
import com.evvifen.student.utils.ui.ViewUtils;

import io.reactivex.disposables.Disposable;

public class TrainLiveFragment extends TrainCourseNewFragment implements RecyclerViewItemListener.OnItemListener {
    private static final String TAG = TrainLiveFragment.class.getSimpleName();

    private Disposable disposable;
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private int selectedPosition;
    private double dimension;


    //当前用户的 user_key，取不到时返回空串
    private String getUserKey() {
        String user_key = "";
        // Any exception while reading the user info is swallowed and the empty string is returned.
        try {
            if (CtoApplication.getInstance().getUserInfo() != null && !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())) {
                user_key = CtoApplication.getInstance().getUserInfo().getUser_key();
            }
        } catch (Exception e) {
            e.printStackTrace();
            user_key = "";
        }
        return user_key;

    }
    /**
     * The train id is stored in the fragment arguments under course_id_key, which the platform
     * keeps when the fragment is recreated.
     */
    public static TrainLiveFragment newInstance(String trainId) {
        Bundle args = new Bundle();
        TrainLiveFragment fragment = new TrainLiveFragment();
        args.putString("course_id_key", trainId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initRecyclerView(View view) {
        super.initRecyclerView(view);

        // Total memory as reported by CheckUtils for this context.
        dimension = CheckUtils.getTotalMemory(getContext());

        recyclerView.addItemDecoration(new LiveItemDecoration(getContext()));
        recyclerView.addOnItemTouchListener(new RecyclerViewItemListener(this));
    }

    @Override
    protected void loadData(int page, boolean needProgress) {
        super.loadData(page,needProgress);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list on every resume, including on return from the screens opened by
        // playVideo.
        refreshData();
        System.out.println("tester--------onresume TrainLive-");
    }

    @Override
    public void showLoadingMessage(boolean byLessonId, String liveId) {
        super.showLoadingMessage(byLessonId, liveId);
        if (byLessonId) {
            // With byLessonId, the current item is set to state 30, which TrainLiveVH shows as
            // leaved. Otherwise liveId is compared with the current lesson id, and the
            // state is set only on a match.
            TrainVideo currentItem = (TrainVideo) getAdapter().getCurrentItem();
            // The cast result is used without a null check, so this branch needs the adapter to
            // have a current item.
            currentItem.setState(30);
        }else {
            TrainVideo video = (TrainVideo) getAdapter().getCurrentItem();
            if (video != null && TextUtils.equals(liveId, video.getLessonId())){
                video.setState(30);
            }
        }
        // The whole data set is rebound so the changed state label appears.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // Type 0 is the adapter's current item and type 2 a regular lesson row; taps on any other
        // view type are ignored.
        int type = recyclerView.getAdapter().getItemViewType(position);

        TrainNewAdapter adapter = (TrainNewAdapter) recyclerView.getAdapter();
        int headerCount = adapter.getHeaderCount();//头部数量

        if (type == 0) {
            selectedPosition = position;
            // The current item always gets flag 1 and isCurrentFragment true; flag reaches
            // loadCoursePage only if the leave dialog is confirmed.
            playVideo((TrainVideo) adapter.getCurrentItem(), 1, true);

        } else if (type == 2) {
            selectedPosition = position;
            // Adapter positions include the headers, so the item index is position minus
            // headerCount: with 3 headers, tapping position 5 plays item 2 and passes 2 as flag.
            playVideo((TrainVideo) adapter.getItem(position - headerCount), position - headerCount, false);
        }
    }

    @Override
    public void onItemLongClick(int position) {

    }

    private void playVideo(TrainVideo video, int flag, boolean isCurrentFragment) {
        if (video == null) {
            return;
        }
        // States not listed here, and live types other than "2" in states 2 and 3, do nothing on
        // tap.
        switch (video.getState()) {
            case 2:
            case 3:
                //直播类型为 2 时打开 web 直播
                if (TextUtils.equals(video.getLive_type(),"2")){
                    UserInfoBean user = CtoApplication.getInstance().getUserInfo();
                    String user_key = "";
                    if (user != null && !TextUtils.isEmpty(CtoApplication.getInstance().getUserInfo().getUser_key())) {
                        user_key = CtoApplication.getInstance().getUserInfo().getUser_key();
                    }
                    String url = video.getWeb_live_url();
                    String urlParameter = "&user_key=";
                    // The key is appended with "&", so the web live url is expected to already
                    // carry a query string; without a logged-in key the url ends in "&user_key=".
                    url = url + urlParameter + user_key;
                    IntentUtils.openCCWebviewNoShare(getActivity(), url, null, false);
                }
                break;
            case 10:
                // When leaving is not enabled, a state 10 tap does nothing.
                if (video.isLeaveEnable()) {
                    Dialog dialog = new Dialog(getContext(), R.style.dialog);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.train_live_leave_dialog);
                    TextView tc = dialog.findViewById(R.id.train_live_dialog_msg);
                    dialog.findViewById(R.id.train_live_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.findViewById(R.id.train_live_dialog_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.cancel();
                            // The dialog closes before the loading dialog appears, then the
                            // presenter is asked to load the course page for this lesson with the
                            // flag and isCurrentFragment the tap passed.
                            showLoadingDialog();
                            getPresenter().loadCoursePage(video.getCourseId(), video.getLessonId(), flag, isCurrentFragment);

                        }
                    });
                    tc.setText(String.format(getString(R.string.train_live_leave_notice_format), video.getName()));
                    dialog.show();
                }
                break;
            case 4:
            case 5:
            case 40://回放
                // A chapter for streaming playback is built from the lesson, with this fragment's
                // course id, module id "-1" and type fields fixed to "1".
                Chapter chapter = new Chapter();
                chapter.setId(video.getLessonId());
                chapter.setDuration(String.valueOf(video.getDuration()));
                chapter.setTitle(video.getName());
                chapter.setCourse_id(getCourseId());
                chapter.setModuleId("-1");
                chapter.setOrigType("1");
                chapter.setType("1");
                chapter.setIsLook("1");
                chapter.setFinishRate(String.valueOf(video.getFinishRate()));
                chapter.setLastTime(String.valueOf(video.getLastTime()));
                chapter.setPlayType(video.getPlayType());
                chapter.setVodVideoId(video.getVodVideoId());

                Chapter down = null;
                // Downloaded chapters are looked up only for a logged-in user.
                if (Constant.isLogin()) {
                    DbPresenter presenter = new DbPresenter();
                    down = presenter.queryChapter(chapter.getId());
                }

                // Only a stored chapter in state 3 replaces the streaming one; it gets the same
                // course id and fixed fields, and any other stored chapter is dropped.
                if (down!=null&&down.getState() == 3) {
                    down.setCourse_id(chapter.getCourseId());
                    down.setModuleId("-1");
                    down.setOrigType("1");
                    down.setType("1");
                    down.setIsLook("1");
                } else {
                    down = null;
                }
                // The activity gets the stored chapter when one was kept above, else the streaming
                // chapter, and IS_DOWNLOAD tells which.
                Intent intent = new Intent(getActivity(), LivePlaybackActivity.class)
                        .putExtra("content_local", false)
                        .putExtra("CHAPTER_PLAY_ENABLE", true)
                        .putExtra("CHAPTER_KEY", down == null ? chapter : down)
                        .putExtra("IS_DOWNLOAD", down == null ? false : true);


                // The resume position always comes from the streaming chapter's fields: a finish
                // rate of 60 resumes at lastTime, while exactly 100 starts at 0.
                if (StringUtils.toFloat(chapter.getFinishRate()) != 100f) {//当没有观看完成，记录观看位置
                    intent.putExtra("LAST_POSTION", StringUtils.toInt(chapter.getLastTime()));
                } else {
                    intent.putExtra("LAST_POSTION", 0);
                }
                startActivity(intent);
                break;
        }

    }

    @Override
    public void scrollTo(int totalPage) {
        super.scrollTo(totalPage);
    }

    @Override
    protected boolean isLiveMode() {
        return true;
    }

    /**
     * 自定义分割线
     */
    private class LiveItemDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int cornerRadius;
        private final Drawable topDrawable;
        private final Drawable bottomDrawable;
        private final int dividerColor;
        /**
         * drawDivider reads the band that fillBackground last stored in this shared rect, so
         * fillBackground must run first for each row.
         */
        private final RectF rect = new RectF();

        public LiveItemDecoration(Context context) {
            // Corner radius in pixels; it sizes the corner drawables and the gaps left below rows.
            this.cornerRadius = ViewUtils.dpToPx(context, 15f);
            this.topDrawable = context.getResources().getDrawable(R.drawable.corner_drawable_top_white);
            this.bottomDrawable = context.getResources().getDrawable(R.drawable.corner_drawable_bottom_white);
            this.dividerColor = context.getResources().getColor(R.color.white_eeeeee);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();

            int headerCount = ((TrainNewAdapter) recyclerView.getAdapter()).getHeaderCount();
            boolean hasCurrentItem = ((TrainNewAdapter) recyclerView.getAdapter()).hasCurrentItem();

            //头部数量为 3 时，从第 2 项开始加圆角
            if (headerCount == 3) {
                setOffsets(outRect, childAdapterPosition, itemCount, 2);
            } else if (itemCount <= 2 && hasCurrentItem){
                setOffsets(outRect, childAdapterPosition, itemCount, 1);
            }else {
                setOffsets(outRect, childAdapterPosition, itemCount, 0);
            }

        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            paint.setAntiAlias(true);
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            // Indices i count from the first visible child, so parent.getChildAt(i) walks the
            // visible rows in order.
            int startPosition = manager.findFirstVisibleItemPosition();//可视图中第一个位置
            int endPosition = manager.findLastVisibleItemPosition();
            int itemCount = parent.getAdapter().getItemCount();
            int headerCount = ((TrainNewAdapter) recyclerView.getAdapter()).getHeaderCount();
            boolean hasCurrentItem = ((TrainNewAdapter) recyclerView.getAdapter()).hasCurrentItem();

            View view;
            int position;
            for (int i = 0; i <= endPosition - startPosition; i++) {
                view = parent.getChildAt(i);
                if (view == null) return;
                position = parent.getChildAdapterPosition(view);
                // Drawing starts at adapter position 3 with three headers and at 1 when there is
                // no current item; with a current item and another header count no cards are
                // drawn, although offsets are still set.
                if (headerCount == 3) {
                    drawDividers(c, paint, rect, itemCount, view, position, 3);
                } else if (!hasCurrentItem){
                    drawDividers(c, paint, rect, itemCount, view, position, 1);
                }

            }
        }


        /**
         * Example with marginTop 1 and itemCount 4: position 1 gets a top corner, a white band and
         * a divider, position 2 a band and a divider, and position 3 a bottom corner; position 0
         * gets nothing. A single row at marginTop gets both corners.
         */
        private void drawDividers(Canvas canvas, Paint paint, RectF rect, int itemCount, View view, int pos, int marginTop) {
            if (pos == marginTop) {//第一项的顶部画圆角
                drawTopCorner(canvas, view);

                if (pos == itemCount - 1) { //只有一项的时候，圆角
                    drawBottomCorner(canvas, view);
                } else {
                    fillBackground(canvas, paint, rect, view);
                    drawDivider(canvas, paint, rect);
                }

            } else if (pos > marginTop && pos < itemCount - 1) {//中间项
                fillBackground(canvas, paint, rect, view);
                drawDivider(canvas, paint, rect);

            } else if (pos == itemCount - 1) {//最后一项
                drawBottomCorner(canvas, view);
            }
        }

        private void drawTopCorner(Canvas canvas, View view) {
            // The top corner occupies a cornerRadius-high band just above the row.
            topDrawable.setBounds(view.getLeft(), view.getTop() - cornerRadius, view.getRight(), view.getTop());
            topDrawable.draw(canvas);
        }

        private void fillBackground(Canvas canvas, Paint paint, RectF rect, View view) {
            paint.setColor(Color.WHITE);
            // The white band spans twice the corner radius below the row, matching the bottom
            // offset setOffsets leaves under middle rows.
            rect.set(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom() + cornerRadius * 2);
            canvas.drawRect(rect, paint);
        }

        private void drawDivider(Canvas canvas, Paint paint, RectF rect) {
            paint.setColor(dividerColor);

            // The divider runs across the band's vertical middle, inset by the corner radius at
            // each end.
            float middle = (rect.bottom - rect.top) / 2f + rect.top;
            canvas.drawLine(rect.left + cornerRadius, middle, rect.right - cornerRadius, middle, paint);
        }

        private void drawBottomCorner(Canvas canvas, View view) {
            // The bottom corner fills the cornerRadius-high gap setOffsets leaves under the last
            // row.
            bottomDrawable.setBounds(view.getLeft(), view.getBottom(), view.getRight(), view.getBottom() + cornerRadius);
            bottomDrawable.draw(canvas);
        }

        /**
         * Rows before v keep their default offsets. With a cornerRadius of 30px, row v and the
         * last row get 30px below them and each row between gets 60px. If v is also the last row,
         * only the first branch applies, giving 30px.
         */
        private void setOffsets(Rect outRect, int childAdapterPosition, int itemCount, int v) {
            if (childAdapterPosition == v) {//第一项的顶部添加圆角
                outRect.top = 0;
                outRect.bottom = cornerRadius;
            } else if (childAdapterPosition > v) {

                if (childAdapterPosition != itemCount - 1) {//中间
                    outRect.top = 0;
                    outRect.bottom = cornerRadius * 2;
                } else {//最后一项
                    outRect.top = 0;
                    outRect.bottom = cornerRadius;
                }
            }
        }
    }
}
