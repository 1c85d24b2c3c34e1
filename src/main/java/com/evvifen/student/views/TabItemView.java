/*
 * A bottom-navigation tab built from an inflated layout with a title, an icon view, a red-dot
 * badge and a second tag badge. The colors, icon resources and sizes come from layout attributes
 * and can be replaced by the chained setters. Setting the selected flag and then calling either
 * applyState or refreshState picks the selected or unselected color and has Glide load the
 * matching resource into the icon view. The setters for colors and resources only take effect on
 * the next such call.
 */
package com.evvifen.student.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.evvifen.student.R;

/**
 * Tab选项卡视图控件
 */
public class TabItemView extends FrameLayout {

    /**
     * 文字尺寸
     */
    private int textSize;

    /**
     * 图标尺寸
     */
    private int iconSize;

    /**
     * 默认颜色状态
     */
    private int unselectedColor;

    /**
     * 点击颜色状态
     */
    private int selectedColor;

    private String name;

    private int staticRes;

    private int activityRes;

    private boolean selected;

    private TextView titleView;

    private LottieAnimationView animationView;

    private ImageView redDotView;

    private ImageView svTagView;

    private Context context;

    public TabItemView(@NonNull Context context) {
        this(context, null);
    }

    public TabItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TabItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // Attributes are read by position in the styleable array, so the positions here must match
        // the order of the declared attributes.
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.TabItemView);
        textSize = typedArray.getDimensionPixelSize(6, 10);
        iconSize = typedArray.getDimensionPixelSize(0, 40);
        // Falls back to the app's tab_selected and tab_unselected color resources when the layout
        // sets no colors.
        selectedColor = typedArray.getColor(4, getResources().getColor(R.color.tab_selected));
        unselectedColor = typedArray.getColor(7, getResources().getColor(R.color.tab_unselected));
        staticRes = typedArray.getResourceId(3, 0);
        activityRes = typedArray.getResourceId(2, 0);
        // The name is stored but not written to titleView; only setName shows text in the title.
        name = typedArray.getString(5);
        typedArray.recycle();
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The view is inflated without attaching and then added as the single child of this
        // FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_tab_view_item, this, false);
        titleView = view.findViewById(R.id.tab_name);
        animationView = view.findViewById(R.id.tab_animation_view);
        redDotView = view.findViewById(R.id.tab_reddot);
        // A lookup returns null when the layout lacks that view; setReddot and setSvTag check for
        // this.
        svTagView = view.findViewById(R.id.tab_sv);
        addView(view);
    }

    /**
     * 更新选中状态并刷新
     * @param selected
     * @return
     */
    public TabItemView updateSelected(boolean selected) {
        this.selected = selected;
        refreshState();
        return this;
    }

    /**
     * 更新选中状态并应用样式
     * @param selected
     * @return
     */
    public TabItemView updateSelectedAndApply(boolean selected) {
        this.selected = selected;
        applyState();
        return this;
    }

    /**
     * 按选中状态应用样式，无加载动画
     */
    public void applyState() {
        // Produces the same styling as refreshState.
        if (selected) {
            applySelectedStyle();
        } else {
            applyUnselectedStyle();
        }
    }

    /**
     * 刷新状态
     */
    public void refreshState() {
        if (selected) {
            applySelectedStyle();
        } else {
            applyUnselectedStyle();
        }
    }

    /**
     * 选中效果
     */
    private void applySelectedStyle() {
        titleView.setTextColor(selectedColor);
        // Glide loads the drawable resource into the icon view, replacing whatever it showed
        // before.
        Glide.with(context).load(activityRes).into(animationView);
    }

    /**
     * 未点击效果
     */
    private void applyUnselectedStyle() {
        titleView.setTextColor(unselectedColor);
        Glide.with(context).load(staticRes).into(animationView);
    }

    /**
     * 执行一次选中动画
     */
    private void playActivityAnimation() {
        // A zero resource id stands for an unset attribute, so the method throws before the
        // animation view is given an empty resource.
        if (activityRes == 0) {
            throw new NullPointerException("animation resource must be not empty");
        }
        titleView.setTextColor(selectedColor);
        //加载动画
        animationView.setAnimation(activityRes);
        animationView.playAnimation();
    }

    /**
     * 重置状态为未选中状态
     */
    private void resetUnselectedStyle(){
        titleView.setTextColor(unselectedColor);
        Glide.with(context).load(staticRes).into(animationView);
    }

    /**
     * 设置颜色
     */
    public TabItemView setColors(int selected, int unselected) {
        // Only the fields change; the title color updates on the next applyState or refreshState.
        this.selectedColor = selected;
        this.unselectedColor = unselected;
        return this;
    }

    public TabItemView setName(String name) {
        this.name = name;
        titleView.setText(name);
        return this;
    }

    /**
     * The new resource is loaded only on the next state refresh.
     */
    public TabItemView setStaticRes(int staticRes) {
        this.staticRes = staticRes;
        return this;
    }

    public TabItemView setActivityRes(int activityRes) {
        this.activityRes = activityRes;
        return this;
    }

    /**
     * 设置Icon尺寸
     * @param size
     * @return
     */
    public TabItemView setIconSize(int size) {
        // Sizes of zero or less are ignored. The icon's parent must use LinearLayout parameters,
        // or the cast throws.
        if (size > 0) {
            iconSize = size;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) animationView.getLayoutParams();
            layoutParams.height = layoutParams.width = iconSize;
            animationView.setLayoutParams(layoutParams);
        }
        return this;
    }

    /**
     * 设置TextView文字尺寸
     * @param textSize
     * @return
     */
    public TabItemView setTextSize(int textSize) {
        this.textSize = textSize;
        // TextView.setTextSize(float) treats the value as scaled pixels, while the attribute
        // default read in the constructor is in pixels.
        titleView.setTextSize(this.textSize);
        return this;
    }

    /**
     * 显示隐藏小红点
     * @param state
     */
    public void setReddot(int state) {
        // The state is a View visibility constant: VISIBLE, INVISIBLE or GONE.
        if (redDotView != null) {
            redDotView.setVisibility(state);
        }
    }

    /**
     * 设置sv标记显示
     * @param state
     */
    public void setSvTag(int state){
        if(svTagView!=null){
            svTagView.setVisibility(state);
        }
    }
}
