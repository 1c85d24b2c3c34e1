/*
 * Adds a draggable floating ImageView to a RelativeLayout and snaps it to the nearer side edge
 * when released. attach builds an instance, creates the image, places it, wires in the caller's
 * click listener and installs a touch listener. While dragging, the touch listener moves the view
 * with view.layout, clamped to the cached screen size. On release it fixes the view's position
 * with top-left margins and runs snapToEdge. snapToEdge animates the view sideways and records the
 * final margins in the static lastPosition. Screen size is also static and is measured only once.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvifen.student.R;

public class FloatDragView {
    /**
     * -1 marks the size as not yet measured; initScreenSize fills both values once, and later
     * instances reuse them.
     */
    private static int screenWidth =-1; //屏幕宽度(px)
    private static int screenHeight =-1; //屏幕高度(px)
    //点击位置判断
    private int downX, downY;
    /**
     * The pointer position at the previous move event; each move is measured from here, while
     * downX and downY keep the press point for the tap-or-drag test.
     */
    private int touchX, touchY;
    /**
     * Returned from onTouch. It stays false until a release that has travelled more than 5 px, so
     * only a drag-ending event is consumed.
     */
    private boolean hasMoved = false;
    /**
     * Left and top margins after the last snap, shared by every instance; {0,0} is read by
     * restorePosition as "no saved position".
     */
    private static int[] lastPosition;
    private ImageView imageView;
    private Activity activity;
    /**
     * Resets lastPosition to {0,0} on each construction, so a view created through attach always
     * starts at the default bottom-right placement.
     */
    private FloatDragView(Activity activity){
        //屏幕尺寸
        initScreenSize(activity);
        this.activity =activity;
        lastPosition =new int[]{0,0};
    }

    /**
     * Picks the side by comparing the view's left edge with half the screen width. On a 1080 px
     * screen, a view at left 400 slides by -400 to x=0. A view at left 700 and width 100 slides by
     * 1080-700-100 = 280, ending at left 980. setFillAfter only keeps the drawn offset, so the end
     * listener replaces the layout params to move the view for real.
     */
    private void snapToEdge(final View view){
        if (view.getLeft()<Utils.getScreenSize(activity).x/2){
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0-view.getLeft(), 0, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setFillAfter(true); //效果不要回滚
            translateAnimation.setRepeatMode(0);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    // The new params have no parent-alignment rules, so the margins are measured
                    // from the layout's top-left corner.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, view.getTop(), 0, 0);
                    view.setLayoutParams(params);
                    view.postInvalidateOnAnimation();
                    lastPosition[0] = 0;
                    lastPosition[1] = view.getTop();
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(translateAnimation);
        }
        else {
            // The shift that brings the view's right edge to the screen width.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, Utils.getScreenSize(activity).x-view.getLeft()-view.getWidth(), 0, 0);
            translateAnimation.setDuration(300);
            translateAnimation.setRepeatCount(0);
            translateAnimation.setRepeatMode(0);
            translateAnimation.setFillAfter(true); //效果不要回滚
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.clearAnimation();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(Utils.getScreenSize(activity).x-view.getWidth(), view.getTop(), 0, 0);
                    view.setLayoutParams(params);
                    view.postInvalidateOnAnimation();
                    lastPosition[0] = Utils.getScreenSize(activity).x-view.getWidth();
                    lastPosition[1] = view.getTop();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(translateAnimation);
        }

    }

    /**
     * Each call builds a new FloatDragView and adds a new ImageView to the layout. It returns the
     * view so the caller can keep or remove it.
     */
    public static ImageView attach(Activity activity,RelativeLayout layout,View.OnClickListener listener){
        FloatDragView v = new FloatDragView(activity);
        ImageView mImageView = v.createImageView(listener);
        layout.addView(mImageView);
        return mImageView;
    }

    /*
     * 创建与控制
     */
    private ImageView createImageView(final View.OnClickListener listener){
        // Guards only within one instance; because attach always uses a fresh instance, a new view
        // is created every time.
        if (imageView!=null){
            return imageView;
        }
        imageView = new ImageView(activity);
        imageView.setClickable(true);
        imageView.setFocusable(true);
        imageView.setImageResource(R.drawable.answer_dot1);
        restorePosition(imageView);
        imageView.setOnClickListener(listener);
        setTouchListener(imageView);
        return imageView;
    }
    /**
     * With lastPosition at {0,0}, the view goes to the bottom-right with margins of 20 right and
     * 218 bottom. Otherwise it is placed by top-left margins. A view snapped to the left edge at
     * top 0 also stores {0,0}, so it gets the default placement.
     */
    private void restorePosition(final View view){
        int preLeft = lastPosition[0];
        int preTop = lastPosition[1];
        if (preLeft ==0&&preTop==0){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 20, 218);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            view.setLayoutParams(params);
        }else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(preLeft, preTop, 0, 0);
            view.setLayoutParams(params);
        }
    }
    /**
     * 触摸监听
     */
    private void setTouchListener(final ImageView v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, MotionEvent event) {
                int action =event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        hasMoved =false;
                        touchX = downX = (int) event.getRawX();
                        touchY = downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta comes from the previous move event, not the press point, so
                        // each event adds only the new movement.
                        int deltaX = (int) event.getRawX() - touchX;
                        int deltaY = (int) event.getRawY() - touchY;
                        int left = view.getLeft() + deltaX;
                        int top = view.getTop() + deltaY;
                        int right = view.getRight() + deltaX;
                        int bottom = view.getBottom() + deltaY;
                        // Each clamp moves the opposite edge with it to keep the width. For
                        // example, with screenWidth 1080 and width 100, a computed right of 1110
                        // becomes right 1080 and left 980.
                        if (left < 0) {
                            left = 0;
                            right = left + view.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - view.getWidth();
                        }
                        if (top < 0) {
                            top = 0;
                            bottom = top + view.getHeight();
                        }
                        if (bottom > screenHeight) {
                            bottom = screenHeight;
                            top = bottom - view.getHeight();
                        }

                        // view.layout changes only the current frame; the next layout pass would
                        // put the view back, which is why ACTION_UP writes matching margins.
                        view.layout(left, top, right, bottom);

                        touchX = (int) event.getRawX();
                        touchY = (int) event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        //单击与拖拉区分
                        int upX = (int) event.getRawX();
                        int upY = (int) event.getRawY();
                        // Movement of more than 5 px on either axis between press and release
                        // counts as a drag; anything smaller is a tap.
                        if (Math.abs(upX - downX) >5 || Math.abs(upY - downY) >5){
                            hasMoved =true;
                        }else {
                            hasMoved =false;
                        }
                        // Fixes the dragged spot into layout params before snapping. A tap also
                        // reaches this step and is snapped to an edge.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(view.getLeft(), view.getTop(), 0, 0);
                        view.setLayoutParams(params);
                        snapToEdge(view);
                        break;
                }
                // Returning true on a drag's ACTION_UP keeps the event from the view's own
                // handling, so no click fires. A tap returns false, and the OnClickListener runs.
                return hasMoved;
            }
        });

    }
    /**
     * 计算屏幕宽度和高度(px)
     */
    private void initScreenSize(Activity activity){
        // Height excludes the status bar, so dragging stops the view's bottom that far above the
        // screen's full height.
        if (screenHeight<0){
            Point size = Utils.getScreenSize(activity);
            screenWidth = size.x;
            screenHeight = size.y-Utils.getStatusBarHeight(activity);
        }

    }
}
