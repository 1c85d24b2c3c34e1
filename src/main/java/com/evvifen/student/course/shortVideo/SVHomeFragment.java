/*
 * Hosts a tabbed home screen of short-video lists. The presenter loads tags, and showHomeTags
 * builds one SVListFragment page and one custom tab for each non-null tag, then links the
 * ViewPager and TabLayout so each follows the other. A floating credit view changes with EventBus
 * events for credit state, added credit and logout, and with the login result. A one-time animated
 * ad dialog, parsed from an asset, opens the short-video player or first sends the user to log in;
 * pendingLoginJump carries that intent into onActivityResult. Lifecycle callbacks register and
 * drop video-list tracking properties, time the visible period for analytics, and keep the
 * fragment on EventBus from onViewCreated until onDestroy.
 */
package com.evvifen.student.course.shortVideo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvifen.student.BaseFragment;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.course_package.PackageListFragment;
import com.evvifen.student.foundation.FragmentStateAdapter;
import com.evvifen.student.msg_push.MsgPushListActivity;
import com.evvifen.student.utils.BuriedUtils;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Constant;
import com.evvifen.student.utils.IntentUtils;
import com.evvifen.student.utils.Logger;
import com.evvifen.student.utils.SensorsFocusHelper;
import com.evvifen.student.utils.event.AddCreditEvent;
import com.evvifen.student.utils.event.CreditStateEvent;
import com.evvifen.student.utils.event.DialogJumpEvent;
import com.evvifen.student.utils.event.LoginEvent;
import com.evvifen.student.utils.event.LogoutEvent;
import com.evvifen.student.utils.event.NavJumpEvent;
import com.evvifen.student.views.CustomTabView;
import com.evvifen.student.views.LoadingView;
import com.evvifen.student.views.RemovableView;
import com.google.android.material.tabs.TabLayout;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sobot.chat.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Acts as the contract's view, so the presenter's results come back through showHomeTags,
 * showHomeTag and showHomeTitle. The TabHideInterface callbacks at the end do nothing here.
 */
public class SVHomeFragment extends BaseFragment implements SVHomeContract.View, PackageListFragment.TabHideInterface {

    public static final String TAG = "PackageHomeFragment";
    public static final String CATE_ID_KEY = "cate_id_key";
    private LoadingView loadingView;
    /**
     * Built during field initialisation with this fragment as its view, so it exists before
     * onCreate and its callbacks always target this instance.
     */
    final SVHomeContract.CategoryPresenter presenter = new SVHomePresenter(this);
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentStateAdapter pagerAdapter;
    /**
     * Read from the arguments and compared with NavJumpEvent.getClearTop, so only instances with a
     * matching value react to a navigation jump.
     */
    private boolean canBack;
    private TextView msgCountView;
    /**
     * Set in onStart and read in onStop to measure how long the screen stayed visible.
     */
    private long startTime;
    private boolean isLoaded;
    private boolean isFrom;
    /**
     * Hidden on every outcome of a tag load: success, error, and the offline path in initData.
     */
    private ContentLoadingProgressBar loadingBar;
    /**
     * Holds the last non-empty tag list; the tab listener looks up tags in it by tab position.
     */
    private List<SVHomeTagBean> tagList;
    private int scrollPosition;
    /**
     * Shown only when Constant.isShowScore is 1, and hidden while the ad dialog is on screen.
     * Logged out, it shows sv_float with no text; logged in, it shows sv_float2 with the score.
     */
    RemovableView floatView;
    /**
     * Last score from a CreditStateEvent, reused when a login completes in onActivityResult.
     */
    private int creditScore;
    /**
     * Together with tid, set by DialogJumpEvent and passed as extras whenever SVActivity is opened
     * from this screen.
     */
    private String fromVideoId;
    private String tid;

    @Override
    protected void initLoadingView(View rootView) {
        // The loading view doubles as a retry button: a click runs initData again, including its
        // network check.
        loadingView = rootView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(Logger.Level.DEBUG, "requestCode:" + requestCode +"----resultCode:"+resultCode);
        // Only request code 33 is handled, and only if the user is now logged in. A cancelled
        // login therefore leaves pendingLoginJump set.
        if (requestCode == 33){
            try {
                if (Constant.isLogin()){
                    // True only after the ad was tapped while logged out, so the player now opens
                    // at offset 0 with the remembered fromVideoId and tid.
                    if (pendingLoginJump) {
                        Intent intent = new Intent(getActivity(), SVActivity.class);
                        intent.putExtra("mPopComment", 0);
                        intent.putExtra("source", "list");
                        intent.putExtra("offset", 0);
                        intent.putExtra("fromVideoId",fromVideoId);
                        intent.putExtra("tid",tid);
                        IntentUtils.startShortVideoTracked(getActivity(), intent);
                    }
                    // Lets other subscribers refresh for the new session.
                    EventBus.getDefault().post(new LoginEvent());
                    // Switches the float to its logged-in look using the score from the last
                    // CreditStateEvent.
                    floatView.setSource(R.drawable.sv_float2);
                    floatView.setSourceText(String.valueOf(creditScore));
                    // Cleared after use, so a later login does not reopen the player.
                    pendingLoginJump = false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showHomeTitle(String text) {
        try {
            // Null or empty text returns at once and leaves the badge as it was.
            if (text == null || TextUtils.isEmpty(text)) {
                return;
            }
            // Non-numeric text throws NumberFormatException, which the catch swallows, leaving the
            // badge unchanged.
            int i = Integer.parseInt(text);
            if (i <= 0){
                msgCountView.setVisibility(View.INVISIBLE);
            }else {
                msgCountView.setVisibility(View.VISIBLE);
                // For example, "5" shows "5", "12" shows the dots, and "0" or "-1" hides the
                // badge. The original text is shown as is, so "05" appears as "05".
                if (i > 9) {
                    msgCountView.setText("···");
                }else {
                    msgCountView.setText(text);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showHomeTag(String msg, String errorCode) {
        // Error path for a tag load. The progress bar is hidden first so it cannot stay spinning
        // on either branch.
        loadingBar.hide();
        // When isAuthError accepts the code, the session is cleared and the tags are requested
        // again instead of showing the network error state.
        if (isAuthError(errorCode)) {
            logout();
            initData();
            return;
        }
        showNetWorkState(loadingView, viewPager);
    }

    @Override
    protected void initData() {
        try {
            System.out.println("dev-------initdata Activity--");
            // Offline, no request is made, so no presenter callback will arrive to hide the bar;
            // it is hidden here instead.
            if (CheckUtils.isNetworkAvailable(getActivity())){
                // The result comes back through showHomeTags on success or showHomeTag on failure.
                presenter.loadTags();
            }else {
                loadingBar.hide();
                showNetWorkState(loadingView,viewPager);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The video-list properties are registered here and again in onResume, and dropped in onPause.
        SensorsFocusHelper.registerVideoListProperties();
        // Runs before the view exists, so condition, hardId, sortId and isFrom are set before
        // showHomeTags passes them to the list pages.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sv_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending ad show and credit update, which would touch the closed screen.
        handler.removeCallbacksAndMessages(null);
        // Registration happens in onViewCreated, so this check keeps unregister from running on a
        // fragment that was never registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SensorsFocusHelper.unregisterVideoListProperties();
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorsFocusHelper.registerVideoListProperties();
        // Runs on every resume, but only while logged in.
        if (Constant.isLogin()) {
            presenter.requestCategories();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarted on each onStart, so each onStop reports only the latest visible stretch.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reports the visible time in milliseconds as the event value; for example, 90 seconds on
        // screen sends 90000.
        MobclickAgent.onEventValue(CtoApplication.getInstance(), new String(Constant.PVRefer.svHome), null, (int)(System.currentTimeMillis()-startTime));
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // onViewCreated can run again when the view is rebuilt while the fragment stays
        // registered, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // The order matters: the loading views and the bar must be bound before initData uses
        // them, and initView must bind floatView before showAdOnce can hide or show it.
        initLoadingView(rootView);
        initView(rootView);
        initData();
        showAdOnce();
    }

    /**
     * 仅显示第一次弹窗
     */
    public void showAdOnce() {
        try {
            // The "sv_ad" flag is written before the dialog is built, so even if asset parsing
            // fails, the ad is not tried again. It also needs isShowScore to be 1.
            if (!CtoApplication.getInstance().getPreferences().getBoolean("sv_ad", false) && Constant.isShowScore == 1) {
                CtoApplication.getInstance().getPreferences().putBoolean("sv_ad", true);
                showSvgaAdDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the dialog at once, but it is only shown after the asset parses and a further 500 ms
     * delay.
     */
    protected Dialog showSvgaAdDialog() {
        int width = ScreenUtils.getScreenWidth(getActivity());
        final Dialog dialog = new Dialog(getActivity());
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_home_svga_layout_sv, null);
        SVGAImageView svgaAd = (SVGAImageView) layout.findViewById(R.id.svga_ad);
        RelativeLayout rlAD = layout.findViewById(R.id.rl_ad);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)svgaAd.getLayoutParams();
        // The ad takes 85% of the screen width with a 5:4 height-to-width ratio. A 1080 px screen
        // gives 918 × 1147, since 918*5/4 truncates from 1147.5.
        int realWidth = (int)(width*0.85);
        int realHeight = realWidth*5/4;
        params.width =realWidth;
        params.height = realHeight;
        svgaAd.setLayoutParams(params);
        // The same params object is applied to the container, so both share the ad's size.
        rlAD.setLayoutParams(params);
        //点击关闭对话框icon
        ImageView tvClose = (ImageView) layout.findViewById(R.id.iv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each way of closing the dialog (close icon, ad tap, back key) stops and clears
                // the animation first, then brings the float back.
                if (svgaAd.isAnimating()){
                    svgaAd.stopAnimation();
                    svgaAd.clear();
                }
                dialog.cancel();
                floatView.setVisibility(View.VISIBLE);
            }
        });
        svgaAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (svgaAd.isAnimating()){
                    svgaAd.stopAnimation();
                    svgaAd.clear();
                }
                dialog.cancel();
                // Logged in, the player opens at once. Otherwise the login screen opens and
                // pendingLoginJump lets onActivityResult open the player after a successful login.
                if (Constant.isLogin()) {
                    Intent intent = new Intent(getActivity(), SVActivity.class);
                    intent.putExtra("mPopComment", 0);
                    intent.putExtra("source", "list");
                    intent.putExtra("offset", 0);
                    intent.putExtra("fromVideoId",fromVideoId);
                    intent.putExtra("tid",tid);
                    IntentUtils.startShortVideoTracked(getActivity(), intent);
                    floatView.setVisibility(View.VISIBLE);
                }else {
                    IntentUtils.openLoginOrOneKey(getActivity(), 1);
                    floatView.setVisibility(View.VISIBLE);
                    pendingLoginJump = true;
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The dialog is non-cancelable, so this listener is the only way the back key
                // closes it. Returning true consumes the key; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (svgaAd.isAnimating()){
                        svgaAd.stopAnimation();
                        svgaAd.clear();
                    }
                    dialog.dismiss();
                    floatView.setVisibility(View.VISIBLE);
                    return true;
                } else {
                    return false;
                }
            }
        });
        try {
            SVGAParser parser = new SVGAParser(getActivity());
            // On failure, onError only logs, so the dialog is never shown, and the sv_ad flag is
            // already set.
            parser.decodeFromAssets("tmp1.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onError() {
                    System.out.println("ExampleApp--------解析错误decodeFromURL-");
                }

                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    // The screen was left while the ad was parsed: nothing to show it on.
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        // Posted on the shared handler so onDestroy can drop it if the screen
                        // closes within the 500 ms.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                svgaAd.setImageDrawable(drawable);
                                svgaAd.startAnimation();
                                dialog.setContentView(layout);
                                // Blocks back-key and outside-touch cancellation, leaving the
                                // close icon, the ad tap and the key listener as the only exits.
                                dialog.setCancelable(false);
                                dialog.show();
                                floatView.setVisibility(View.GONE);
                                // The window exists only once show has run, so the animation style
                                // and transparent background are applied afterwards.
                                Window window = dialog.getWindow();
                                window.setWindowAnimations(R.style.dialogWindowAnim);
                                window.setBackgroundDrawableResource(R.color.transparent);
                            }
                        },500);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return dialog;
    }

    private void initView(View rootView) {
        tabLayout = rootView.findViewById(R.id.course_package_tab);
        viewPager = rootView.findViewById(R.id.course_package_vp);
        msgCountView = rootView.findViewById(R.id.tv_msg_count);
        rootView.findViewById(R.id.search_et_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search with request code 255 and this class's simple name as the source,
                // with no shared views.
                IntentUtils.openSearchWithTransition(getActivity(), 255, SVHomeFragment.class.getSimpleName(), new View[0]);
            }
        });
        loadingBar = rootView.findViewById(R.id.content_loading_view);
        // Uses the child fragment manager, so the list pages belong to this fragment rather than
        // to the activity.
        pagerAdapter = new FragmentStateAdapter(getChildFragmentManager());
        // A swipe selects the page's tab, so the tab listener in showHomeTags styles and tracks it.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        rootView.findViewById(R.id.ll_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessages();
            }
        });
        floatView = rootView.findViewById(R.id.fl_float);
        // Only ever made visible here; otherwise the float keeps the visibility set in the layout.
        if (Constant.isShowScore == 1) {
            floatView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The "0" defaults hold only when there are no arguments. If a Bundle exists but lacks a key,
     * getString returns null and overwrites the default.
     */
    private String oneId = "0", twoId = "0", condition = "0",hardId = "0",sortId = "0";
    /**
     * Passed unchanged as the list type of every SVListFragment page.
     */
    private String listType = "3";
    /**
     * Set by the ad tap while logged out, and consumed in onActivityResult.
     */
    private boolean pendingLoginJump = false;
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            oneId = arguments.getString("oneId");
            twoId = arguments.getString("twoId");
            condition = arguments.getString("condition");
            hardId = arguments.getString("hardId");
            sortId = arguments.getString("sortId");
            canBack = arguments.getBoolean("canBack");
            isFrom = arguments.getBoolean("isFrom");

        }
    }

    /**
     * Logged in, it records the click and opens the message list with request code 818. Logged
     * out, it records a login prompt and opens login instead.
     */
    private void openMessages() {
        if (Constant.isLogin()) {
            BuriedUtils.trackBannerClickWithImpressions("首页","APP首页","顶部",1,"按钮",
                    "顶部导航",3,"系统消息",-1);
            Intent intent = new Intent(getActivity(), MsgPushListActivity.class);
            intent.putExtra("from","消息按钮");
            startActivityForResult(intent,818);
        } else {
            BuriedUtils.trackLogin("2","26");
            IntentUtils.openLoginOrOneKey(getActivity(), 1);

        }
    }

    @Nullable
    private View createTabView(String courseName) {
        // The tab_item layout supplies tv_title and view_tab, which updateTabStyle later restyles.
        View tagView = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null, false);
        TextView tabTxt = tagView.findViewById(R.id.tv_title);
        tabTxt.setText(courseName);
        return tagView;
    }


    @Override
    public void showHomeTags(ArrayList<SVHomeTagBean> list) {
        // Waiting states are cleared before the empty check, so an empty or null list keeps any
        // existing tabs and pages.
        setWaitGone(loadingView, viewPager);
        loadingBar.hide();
        if (list == null || list.size() == 0) {
            return;
        } else {
            tagList = list;
            int size = list.size();
            // On a reload (retry, auth error or nav jump), old pages and tabs are removed first,
            // so they are replaced rather than appended.
            if (tabLayout.getTabCount() > 0) {
                pagerAdapter.clear();
                tabLayout.removeAllTabs();
            }
            for (int t=0;t<size;++t) {
                SVHomeTagBean data = list.get(t);
                if(data != null) {
                    // Each page gets its tag's index id plus the filter values shared by all
                    // pages.
                    SVListFragment fragment = SVListFragment.newInstance(listType, data.getTag_index_id(), condition,hardId,sortId, isFrom);
                    pagerAdapter.addFragment(fragment, data.getTag_name());
                    tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(data.getTag_name())));
                }
            }
            // Keeps two pages on each side of the current one alive while swiping.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setAdapter(pagerAdapter);

            // The overridden onTabSelected does not call super; it moves the pager itself without
            // smooth scrolling.
            tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        SVHomeTagBean tagBean = tagList.get(tab.getPosition());
                        // The tag is set before the properties are registered so the new tab's
                        // name is tracked.
                        SensorsFocusHelper.getInstance().tag = tagBean.getTag_name();
                        SensorsFocusHelper.registerVideoListProperties();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    viewPager.setCurrentItem(tab.getPosition(), false);
                    if (tab.getCustomView() != null) {
                        updateTabStyle(tab, true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    super.onTabUnselected(tab);
                    if (tab.getCustomView() != null) {
                        updateTabStyle(tab, false);
                    }
                }
            });
            // The first page is shown at once. Its tab is styled right away, and selecting it is
            // posted 100 ms later so it runs after this layout pass.
            viewPager.setCurrentItem(0, false);
            final TabLayout.Tab tab = tabLayout.getTabAt(0);
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tab.select();
                }
            }, 100);
            if (tab.getCustomView() != null) {
                updateTabStyle(tab, true);
            }
        }
    }

    /**
     * Builds a tab whose icon Glide loads from iconUrl. When selected, the loaded drawable is
     * mutated before tinting so the shared cached copy stays unchanged; returning false still lets
     * Glide place it in the icon.
     */
    private View buildIconTab(final boolean isSelected, final String title, final String iconUrl) {
        final CustomTabView tagView = new CustomTabView(getContext());
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load(iconUrl);
        if (isSelected) {
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Drawable rightDrawable = drawable != null ? drawable.mutate() : null;
                    final TextView tablayoutTitle = tagView.getText();
                    tablayoutTitle.setTextColor(getResources().getColor(R.color.primary));
                    if (rightDrawable != null) {
                        rightDrawable.setColorFilter(0xFF0086FF, PorterDuff.Mode.SRC_ATOP);
                    }
                    return false;
                }

                private void activateDelayed() {
                    tagView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tagView.setActive(true);
                        }
                    }, 500);
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(tagView.getIcon());
        } else {
            requestBuilder.into(tagView.getIcon());
            tagView.setActive(false);
        }
        tagView.setText(title);
        return tagView;
    }

    /**
     * Stores the seven values in the arguments, where readArguments picks them up in onCreate.
     */
    public static SVHomeFragment newInstance(String oneId, String twoId, String condition,String hardId,String sortId,
                                             boolean canBack, boolean isFrom) {
        Bundle args = new Bundle();
        SVHomeFragment fragment = new SVHomeFragment();
        args.putString("oneId", oneId);
        args.putString("twoId", twoId);
        args.putString("condition", condition);
        args.putString("hardId",hardId);
        args.putString("sortId",sortId);
        args.putBoolean("canBack", canBack);
        args.putBoolean("isFrom", isFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selected tabs get an 18sp medium dark title and a visible indicator; unselected tabs get a
     * 16sp normal title and an invisible one. Callers check that the custom view is non-null
     * first.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (selected) {
            final TextView tablayoutTitle = customView.findViewById(R.id.tv_title);
            View tablayoutView = customView.findViewById(R.id.view_tab);
            tablayoutTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            tablayoutTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
            tablayoutTitle.setTextSize(18);
            tablayoutView.setVisibility(View.VISIBLE);
            tablayoutView.setBackgroundResource(R.drawable.shape_home_tab_bg);
        } else {
            final TextView tablayoutTitle = customView.findViewById(R.id.tv_title);
            View tablayoutView = customView.findViewById(R.id.view_tab);
            tablayoutTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tablayoutTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text));
            tablayoutTitle.setTextSize(16);
            tablayoutView.setVisibility(View.INVISIBLE);
            tablayoutView.setBackgroundResource(R.drawable.shape_home_tab_bg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavJump(NavJumpEvent event) {
        if (event == null) {
            return;
        }
        if (event.getClearTop() == canBack){
            oneId = event.getFirst();
            twoId = event.getSecond();
            condition = event.getThird();
            initData();
        }
    }
    /**
     * Shared by the ad-dialog delay and the credit update, and cleared in onDestroy.
     */
    Handler handler = new Handler();
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreditState(CreditStateEvent event) {
        if (event == null) {
            return;
        }
        try {
            creditScore = event.getState();
            if (!Constant.isLogin()) {
                floatView.setSource(R.drawable.sv_float);
                floatView.setSourceText(null);
            }else {
                floatView.setSource(R.drawable.sv_float2);
                floatView.setSourceText(String.valueOf(creditScore));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCredit(AddCreditEvent event) {
        if (event == null) {
            return;
        }
        try {

            int credit = event.getCredit();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Constant.isLogin()) {
                        floatView.setSource(R.drawable.sv_float);
                        floatView.setSourceText(null);
                    }else {
                        floatView.setSourceText(null);
                        floatView.loadSvga(getActivity(),credit);
                    }
                }
            },3000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogJump(DialogJumpEvent event) {
        if (event == null) {
            return;
        }
        try {
            fromVideoId = event.getFirst();
            tid = event.getSecond();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        try {
            System.out.println("ExampleApp-------onLogoutEvent--");
            if (!Constant.isLogin()) {
                floatView.setSource(R.drawable.sv_float);
                floatView.setSourceText(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabShow() {

    }

    @Override
    public void onTabHide() {

    }

    @Override
    public void onTabScrollUp(int scrollX, int scrollY) {

    }

    @Override
    public void onTabScrollDown(int scrollX, int scrollY) {

    }
}
