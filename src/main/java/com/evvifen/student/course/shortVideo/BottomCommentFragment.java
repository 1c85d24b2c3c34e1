/*
 * Shows a video's comment list as a bottom-sheet dialog and acts as the view side of a presenter
 * that does the loading, posting, liking, pinning and deleting. Pull-to-refresh and load-more
 * drive page requests, and the presenter answers through the contract callbacks, which update both
 * commentList and the adapter so their indexes stay in step. Replies and likes are kept as child
 * lists inside each top-level bean, so reply callbacks carry a parent index and a child index. The
 * static pid, type and total count are shared by every instance and must be set through the static
 * setters before the dialog is shown.
 */
package com.evvifen.student.course.shortVideo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.utils.Tools;
import com.evvifen.student.utils.ui.ViewUtils;
import com.evvifen.student.views.dialog.CommentOperateDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class BottomCommentFragment extends DialogFragment implements CommentContract.View<CommentBean> {
    private LinearLayoutManager layoutManager;
    private CommentRecyclerAdapter adapter;
    /**
     * Opens the composer for a top-level comment, prefilled with any unsent draft; on send it
     * saves the text in replyContent and hands it to presenter.likeComment with the static type
     * and pid.
     */
    private View.OnClickListener addCommentClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v.getId() == R.id.comment_publish_container) {
                AddCommentDialog addCommentDialog = new AddCommentDialog(getActivity(), (v1, comment) -> {
                    // replyContent must be non-null before the presenter answers, because
                    // showRefreshedComments and appendReplies return early while it is null.
                    replyContent = comment;
                    presenter.likeComment(type, pid, comment);
                });
                if (!TextUtils.isEmpty(mCommentInput.getText().toString())) {
                    addCommentDialog.setInitialText(mCommentInput.getText().toString());
                }
                addCommentDialog.show();
                // Copies the composer's text back into mCommentInput on every dismiss, so an
                // unsent draft is offered again the next time a composer opens.
                addCommentDialog.setOnDismissListener(dialog -> {
                    String text = addCommentDialog.getText();
                    mCommentInput.setText(text);
                });
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private onCommentCallback callback;
    /**
     * Static, so it is shared by all instances and keeps its value after this dialog is destroyed;
     * setType writes it.
     */
    private static String type;

    // 下拉刷新与上拉加载监听
    private SimpleMultiPurposeListener refreshListener = new SimpleMultiPurposeListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            refreshComments();
        }

        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            loadMoreComments();
        }

        @Override
        public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
                                   @NonNull RefreshState newState) {
            super.onStateChanged(refreshLayout, oldState, newState);
        }
    };
    private WeakHashMap<String, Object> params;
    @BindView(R.id.notice_close)
    ImageView mCloseIcon;
    @BindView(R.id.comment_refresh)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.comment_recycler)
    RecyclerView mCommentRecycler;
    @BindView(R.id.comment_publish_container)
    LinearLayout mAddComment;
    @BindView(R.id.comment_input)
    TextView mCommentInput;

    @BindView(R.id.empty_comment)
    LinearLayout mEmptyView;
    @BindView(R.id.empty_icon)
    ImageView mEmptyIcon;
    @BindView(R.id.empty_message)
    TextView mEmptyMessage;
    @BindView(R.id.comment_total_count)
    TextView totalCount;
    public static final String IN_REVIEW_STATE = "IN_REVIEW";
    /**
     * Running total shown in the header; seeded by setTotalCount, moved up or down by the add and
     * remove callbacks, and reset to 0 in onDestroy.
     */
    private static int commentCount;


    private static final int PAGE_SIZE = 20;
    /**
     * One-based page of top-level comments; refreshComments resets it to 1 and loadMoreComments
     * raises it before asking for the next page.
     */
    private int page = 1;

    private static String pid;
    /**
     * Set together with position by onAvatarClick and read later by hideLoading, so the like
     * toggle lands on the row that was tapped.
     */
    private CommentSvBean selectedComment;
    private int replyPosition;
    private int position;
    private int commentIndex;


    private String replyToNick, replyContent;
    /**
     * Built in a field initializer with this as its view, so it exists before any lifecycle
     * callback runs.
     */
    private CommentPresenter presenter = new CommentPresenter(this);
    private List<CommentSvBean> commentList = new ArrayList<>();
    private Unbinder unbinder;

    /**
     * Static header text; it is read once when the adapter is built in initView and again by
     * showComments, so setTotalCount must be called before the view is created.
     */
    private static String totalCountText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //改变Dialog的样式
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CommentBottomDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_bottom_dialog_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
        // Resets the shared counter so the next instance does not start from this dialog's
        // adjusted count.
        commentCount = 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        //获取对话框
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        //获取对话框当前的参数值
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width; the height is 66% of the space below the status bar, for example
        // (2000 - 80) * 0.66 = 1267.2, cast down to 1267 pixels.
        params.width = Tools.getScreenWidth();
        params.height = (int) ((Tools.getScreenHeight() - Tools.getStatusBarHeight()) * 0.66);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // Keeps the sheet from resizing or panning when a soft keyboard opens; typing happens in
        // the separate composer dialog.
        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        window.setWindowAnimations(R.style.DialogBottomAnim);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void showLoading() {
        // The presenter's loading signal is treated as a request to reload page 1.
        refreshComments();
    }

    /**
     * Toggles the like state of the row saved by onAvatarClick; like_count must be an integer
     * string. An is_like other than 0 or 1 changes nothing but still refreshes the row.
     */
    @Override
    public void hideLoading() {
        if (selectedComment != null) {
            int currentLike = Integer.valueOf(selectedComment.getLike_count());
            int isLike = selectedComment.getIs_like();
            if (isLike == 1) {
                //不喜欢
                selectedComment.setIs_like(0);
                selectedComment.setLike_count(String.valueOf(currentLike - 1));
            } else if (isLike == 0) {
                //喜欢
                selectedComment.setIs_like(1);
                selectedComment.setLike_count(String.valueOf(currentLike + 1));
            }
            // Passes the bean as a payload so the adapter can rebind that one row.
            adapter.notifyItemChanged(position, selectedComment);
        }
    }

    @Override
    public void showEmpty() {
        System.out.println("51CTO--------onUnTopSucc-");
        // Like showLoading, an empty signal from the presenter reloads page 1.
        refreshComments();
    }

    private void initView(View view) {
        // The adapter takes the total-count text at creation, so changes made later through
        // setTotalCount reach the header only through showComments.
        adapter = new CommentRecyclerAdapter(getContext(), totalCountText);
        layoutManager = new LinearLayoutManager(getContext());
        mCommentRecycler.setLayoutManager(layoutManager);
        mCommentRecycler.setAdapter(adapter);
        initListener();
    }

    private void initListener() {
        mCloseIcon.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mAddComment.setOnClickListener(addCommentClickListener);
        mRefresh.setOnMultiPurposeListener(refreshListener);
        // Starts the first load: the refresh layout calls the listener's onRefresh, which runs
        // refreshComments, so the listener has to be set before this line.
        mRefresh.autoRefresh();
        adapter.setClickCallback(new CommentRecyclerAdapter.onClickCommentCallback() {
            @Override
            public void onCommentClick(int position, String itemId, CommentSvBean.User userProfile) {
                // Reply to a top-level comment: stores the row index, nickname and text, then
                // hands the row index, text and comment id to presenter.deleteComment.
                AddCommentDialog addCommentDialog = new AddCommentDialog(getActivity(), (v, comment) -> {
                    replyPosition = position;
                    replyToNick = userProfile.getNick_name();
                    replyContent = comment;
                    WeakHashMap<String, Object> params = new WeakHashMap<>();
                    params.put("cid", itemId);
                    params.put("value", comment);
                    params.put("level", "2");
                    params.put("parentId", itemId);
                    //二级评论
                    presenter.deleteComment(position, comment, itemId);
                });
                addCommentDialog.setHint("@" + userProfile.getNick_name());
                if (!TextUtils.isEmpty(mCommentInput.getText().toString())) {
                    addCommentDialog.setInitialText(mCommentInput.getText().toString());
                }
                addCommentDialog.show();
                addCommentDialog.setOnDismissListener(dialog -> {
                    String text = addCommentDialog.getText();
                    mCommentInput.setText(text);
                });
            }

            @Override
            public void onMoreReplyClick(CommentSvBean dataBean, int position) {
                //加载二级评论更多
                String comment_id = dataBean.getComment_id();
                // The bean's page counts reply pages already fetched, so the request is for the
                // next one; showReplies raises the stored page once the data arrives.
                int page = dataBean.getPage();
                presenter.sendReply(page + 1, PAGE_SIZE, comment_id, position);
            }

            @Override
            public void onReplyClick(String comid, String toNick, int floorPosition, int parentPosition) {
                AddCommentDialog addCommentDialog = new AddCommentDialog(getActivity(), (v, comment) -> {
                    replyContent = comment;
                    //二级评论
                    presenter.deleteComment(parentPosition, comment, comid);
                });
                addCommentDialog.setHint("@" + toNick);
                if (!TextUtils.isEmpty(mCommentInput.getText().toString())) {
                    addCommentDialog.setInitialText(mCommentInput.getText().toString());
                }
                addCommentDialog.show();
                addCommentDialog.setOnDismissListener(dialog -> {
                    String text = addCommentDialog.getText();
                    mCommentInput.setText(text);
                });
            }

            @Override
            public void onAvatarClick(int position, CommentSvBean dataBean) {
                BottomCommentFragment.this.position = position;
                BottomCommentFragment.this.selectedComment = dataBean;
                // Saves the row and bean so hideLoading can flip that row's like state when the
                // presenter reports back.
                presenter.loadComments(dataBean.getComment_id(), position);
            }

            @Override
            public void onCommentLongClick(int itemType, String id, CommentSvBean.User user, int isAdmin, int isAuthor, int isTop) {
                String nick_name = user.getNick_name();
                // isAdmin goes into the dialog's canTop slot and isAuthor into canDel; a top-level
                // comment always uses position 0 and isReply false.
                showOperateDialog(id, isAdmin, isAuthor, itemType, 0, false, nick_name, isTop);
            }

            @Override
            public void onReplyLongClick(int itemType, int position, String data, CommentSvBean.User curId, int isAdmin) {
                String nick_name = curId.getNick_name();
                // For a reply, canDel and isTop are always 0, isReply is true, and position is the
                // reply's index inside its parent.
                showOperateDialog(data, isAdmin, 0, itemType, position, true, nick_name, 0);
            }

            @Override
            public void onReplyLike(int itemType, int position, String commentId) {
                // Forwards the reply id, the parent index (itemType) and the reply index;
                // updateCommentCount takes the same pair when toggling a reply's like.
                presenter.loadMoreReplies(commentId, itemType, position);
            }
        });

    }

    private void finishRefreshing() {
        // ButterKnife clears bound views on unbind, so a presenter answer arriving after onDestroy
        // finds mRefresh null and must not touch it.
        if (mRefresh == null) {
            return;
        }
        // Both are finished because the same callbacks end a pull-to-refresh and a load-more.
        mRefresh.finishRefresh();
        mRefresh.finishLoadMore();
    }

    public boolean isNetCon() {
        // 判断网络连通性
        boolean isNetCon = CheckUtils.isNetworkAvailable(getActivity());
        return isNetCon;
    }

    private void loadMoreComments() {
        // Incremented before the request, so from page 1 the first load-more asks for page 2 with
        // PAGE_SIZE 20.
        page++;
        params = new WeakHashMap<>();
        params.put("size", PAGE_SIZE);
        params.put("page", page);
        params.put("pid", pid);
        params.put("sort", 1);
        presenter.sendComment(page, PAGE_SIZE, pid);
    }

    private void refreshComments() {
        page = 1;
        params = new WeakHashMap<>();
        params.put("size", PAGE_SIZE);
        params.put("page", page);
        params.put("pid", pid);
        // Page 1 goes through presenter.loadReplies; its answer arrives in showComments, which
        // replaces the whole list.
        presenter.loadReplies(page, PAGE_SIZE, pid);
    }

    @Override
    public void showComments(ArrayList<CommentSvBean> cmtDataSet) {
        finishRefreshing();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        if (totalCount != null) {
            totalCount.setText("(" + totalCountText + ")");
        }
        // An empty or null result leaves the current list on screen; only a non-empty page
        // replaces it.
        if (cmtDataSet != null && cmtDataSet.size() > 0) {
            commentList.clear();
            commentList.addAll(cmtDataSet);
            adapter.replaceComments(cmtDataSet);

        }
    }

    @Override
    public void updateReplyCount(int itemType, int position) {
        // itemType is the parent's index in commentList and position the reply's index in its
        // child list.
        commentList.get(itemType).getChild().remove(position);
        CommentSvBean mCommentBean = commentList.get(itemType);
        System.out.println("51CTO--------mCommentList-");
        adapter.replaceAt(mCommentBean, itemType);
        if (totalCount != null) {
            commentCount--;
            // If the counter drops below zero, it keeps the negative value but the header text is
            // left unchanged.
            if (commentCount < 0) return;
            totalCount.setText("(" + commentCount + ")");
        }
    }

    @Override
    public void removeComment(int position) {
        adapter.removeItem(position);
        if (totalCount != null) {
            commentCount--;
            if (commentCount < 0) return;
            totalCount.setText("(" + commentCount + ")");
        }
    }

    /**
     * 二级评论点赞
     *
     * @param position
     * @param index
     */
    @Override
    public void updateCommentCount(int position, int index) {
        // position picks the parent and index the reply; an index out of range throws before the
        // null check, which only covers a null element.
        CommentSvBean entity = commentList.get(position);
        CommentSvBean.Child child = entity.getChild().get(index);

        if (child == null) return;
        int currentLike = Integer.valueOf(child.getLike_count());
        int isLike = child.getIs_like(); //1是已经点过了
        // Same toggle as hideLoading: 1 becomes 0 with the count minus one, 0 becomes 1 with the
        // count plus one, any other value leaves both as they are.
        if (isLike == 1) {
            //不喜欢
            child.setIs_like(0);
            child.setLike_count(String.valueOf(currentLike - 1));
        } else if (isLike == 0) {
            //喜欢
            child.setIs_like(1);
            child.setLike_count(String.valueOf(currentLike + 1));
        }
        // The whole parent row is rebound, since replies are drawn inside their parent's item.
        adapter.notifyItemChanged(position, entity);
    }

    @Override
    public void appendComments(ArrayList<CommentSvBean> cmtDataSet) {
        finishRefreshing();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        // Load-more results are appended to both commentList and the adapter so list indexes keep
        // matching adapter positions.
        if (cmtDataSet != null && cmtDataSet.size() > 0) {
            commentList.addAll(cmtDataSet);
            adapter.appendComments(cmtDataSet);
        }
    }

    @Override
    public void appendReplies(ArrayList<CommentSvBean.Child> arrayList, int position) {
        // Runs only after a reply was written in this dialog, since replyContent stays null until
        // a composer sends text.
        if (replyContent == null) return;

        if (arrayList != null && arrayList.size() >= 1) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            mCommentInput.setText("");
            // Only the first returned reply is used; it is added to the end of the parent's child
            // list and the parent row is redrawn.
            commentList.get(position).getChild().add(arrayList.get(0));
            CommentSvBean mCommentBean = commentList.get(position);
            System.out.println("51CTO--------mCommentList-");
            adapter.replaceAt(mCommentBean, position);
            if (adapter != null) {
                if (totalCount != null) {
                    commentCount = commentCount + 1;
                    totalCount.setText("(" + commentCount + ")");
                }
                // The callback receives the adapter's item count, not commentCount, so replies do
                // not change the number it reports.
                int cmtCount = adapter.getItemCount();
                if (callback != null)
                    callback.onCommentCountChanged(cmtCount);
            }
        }
    }


    /**
     * Stores the text for the header and tries to parse it into commentCount; if it is not an
     * integer, the error is printed and commentCount keeps its previous value.
     */
    public static void setTotalCount(String data) {
        totalCountText = data;
        try {
            commentCount = Integer.valueOf(totalCountText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRefreshedComments(ArrayList<CommentSvBean> arrayList) {
        if (replyContent == null) return;
        if (arrayList != null && arrayList.size() >= 1) {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            mCommentInput.setText("");
            CommentSvBean mComment = arrayList.get(0);
            // A newly posted top-level comment goes first in the adapter, and the list is scrolled
            // to it.
            adapter.addTopComment(mComment);
            if (mCommentRecycler != null) {
                mCommentRecycler.scrollToPosition(0);
            }
            // Inserted at index 0 to keep commentList lined up with the adapter after
            // addTopComment.
            commentList.add(0, mComment);
            if (adapter != null) {
                if (totalCount != null) {
                    commentCount = commentCount + 1;
                    totalCount.setText("(" + commentCount + ")");
                }
                int cmtCount = adapter.getItemCount();
                if (callback != null)
                    callback.onCommentCountChanged(cmtCount);
            }

            // Shows a centered toast only when the server attached a non-empty message to the new
            // comment.
            if (mComment != null) {
                String toastMsg = mComment.getToastMsg();
                if (!TextUtils.isEmpty(toastMsg)) {
                    CtoApplication.getInstance().showCenterToast(toastMsg);
                }
            }
        }
    }

    @Override
    public void showReplies(ArrayList<CommentSvBean.Child> datas, int position) {


        // cList is the parent's own child list, so clearing or adding to it changes the bean that
        // replaceAt redraws.
        List<CommentSvBean.Child> cList = commentList.get(position).getChild();

        CommentSvBean mCommentBean = commentList.get(position);
        int currentPage = mCommentBean.getPage();
        // A page below 1 means no reply page has been loaded yet, so the replies shown with the
        // parent are replaced instead of appended; for example page 0 replaces them and becomes 1.
        if (currentPage < 1) {
            cList.clear();
            cList.addAll(datas);
        } else {
            cList.addAll(datas);
        }
        // The page is raised after every batch, so the next onMoreReplyClick asks for the
        // following page.
        mCommentBean.setPage(currentPage + 1);
        System.out.println("51CTO--------onSecondCommentSucc-");
        adapter.replaceAt(mCommentBean, position);

    }

    /**
     * 评论数变化时的回调
     */
    public interface onCommentCallback {
        void onCommentCountChanged(int total);
    }

    public void setCommentCallback(onCommentCallback callback) {
        this.callback = callback;
    }

    /**
     * canTop and canDel decide what CommentOperateDialog offers; isTop is the current pin state of
     * the pressed comment.
     */
    private void showOperateDialog(String id, int canTop, int canDel, int itemType, int position,
                                   boolean isReply, String nick_name, int isTop) {
        Activity activity = getActivity();
        // Avoids showing a dialog on an activity that is finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        CommentOperateDialog operateDialog = new CommentOperateDialog(isTop, canTop, canDel,
                activity, new CommentOperateDialog.OnReportKindCallback() {
            @Override
            public void onTop() {
                try {
                    // Pin state is read from the first list entry; with an empty list get(0)
                    // throws and the catch only prints it, so nothing is sent.
                    int top = commentList.get(0).getIs_top();
                    if (top == 1) {
                        // If something is already pinned, a top-level comment goes straight to
                        // presenter.loadComments(id), while any other item type first asks for
                        // confirmation in showReplaceTopDialog.
                        if (itemType == 0) presenter.loadComments(id);
                        else showReplaceTopDialog(id);
                    } else {
                        presenter.loadMoreComments(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReply() {
                showReplyDialog(id, itemType, isReply, nick_name);
            }

            @Override
            public void onDelete() {
                showDeleteDialog(id, itemType, position, isReply);
            }
        });
        operateDialog.show();
    }

    /**
     * Reply from the long-press menu: itemType, text and id go to presenter.deleteComment, the
     * same call used by the list's reply callbacks.
     */
    private void showReplyDialog(String id, int itemType, boolean isReply, String nick_name) {
        AddCommentDialog addCommentDialog = new AddCommentDialog(getActivity(), (v1, comment) -> {
            replyContent = comment;
            presenter.deleteComment(itemType, comment, id);
        });
        addCommentDialog.setHint("@" + nick_name);
        if (!TextUtils.isEmpty(mCommentInput.getText().toString())) {
            addCommentDialog.setInitialText(mCommentInput.getText().toString());
        }
        addCommentDialog.show();
        addCommentDialog.setOnDismissListener(dialog -> {
            String text = addCommentDialog.getText();
            mCommentInput.setText(text);
        });
    }

    /**
     * Confirms replacing the pinned comment; the request is sent only on submit and only with a
     * network connection.
     */
    private void showReplaceTopDialog(String id) {
        Dialog mDialog = new Dialog(getActivity(), R.style.dialog);
        mDialog.setContentView(R.layout.dialog_answer_card);
        LinearLayout ll = mDialog.findViewById(R.id.ll_dialog);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) mDialog.findViewById(R.id.tv_content);
        TextView tvSubmit = (TextView) mDialog.findViewById(R.id.tv_submit);
        TextView tvCancel = (TextView) mDialog.findViewById(R.id.tv_cancel);

        // Each view gets a day or night background and text color through ViewUtils according to
        // the current theme.
        ViewUtils.setBackgroundResByTheme(ll, R.drawable.corner_white_bg, R.drawable.shape_dialog_night_bg);
        ViewUtils.setBackgroundResByTheme(tvSubmit, R.drawable.shape_answer_submit_bg, R.drawable.shape_answer_submit_night_bg);
        ViewUtils.setBackgroundResByTheme(tvCancel, R.drawable.shape_answer_cancel_bg, R.drawable.shape_answer_cancel_night_bg);
        ViewUtils.setTextColorByTheme(getActivity(),tvTitle, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(getActivity(),tvContent, R.color.color_555555, R.color.color_B7B7B7);

        tvTitle.setText("提示");
        tvContent.setText("已有置顶的讨论，是否替换已有的置顶?");
        tvSubmit.setText("替换");
        tvCancel.setText("取消");

        tvSubmit.setOnClickListener(v -> {
            // 判断网络连通性
            boolean isNetCon = isNetCon();
            if (isNetCon) {
                presenter.loadMoreComments(id);
                mDialog.dismiss();
            } else {
                CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvCancel.setOnClickListener(v -> {
            mDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Only the two buttons close it; tapping outside does nothing.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }


    /**
     * Confirms deletion and picks the presenter call by isReply: a reply sends its id, parent
     * index and child index, a top-level comment sends its id and index.
     */
    private void showDeleteDialog(String id, int itemType, int position, boolean isReply) {
        Dialog mDialog = new Dialog(getActivity(), R.style.dialog);
        mDialog.setContentView(R.layout.dialog_answer_card);
        LinearLayout ll = mDialog.findViewById(R.id.ll_dialog);
        TextView tvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) mDialog.findViewById(R.id.tv_content);
        TextView tvSubmit = (TextView) mDialog.findViewById(R.id.tv_submit);
        TextView tvCancel = (TextView) mDialog.findViewById(R.id.tv_cancel);

        ViewUtils.setBackgroundResByTheme(ll, R.drawable.corner_white_bg, R.drawable.shape_dialog_night_bg);
        ViewUtils.setBackgroundResByTheme(tvSubmit, R.drawable.shape_answer_submit_bg, R.drawable.shape_answer_submit_night_bg);
        ViewUtils.setBackgroundResByTheme(tvCancel, R.drawable.shape_answer_cancel_bg, R.drawable.shape_answer_cancel_night_bg);
        ViewUtils.setTextColorByTheme(getActivity(),tvTitle, R.color.black_333333, R.color.color_D2D3D5);
        ViewUtils.setTextColorByTheme(getActivity(),tvContent, R.color.color_555555, R.color.color_B7B7B7);

        tvTitle.setText("提示");
        tvContent.setText("确定要删除吗?");
        tvSubmit.setText(getResources().getString(R.string.confirm_btn));
        tvCancel.setText(getResources().getString(R.string.answer_cancel));

        tvSubmit.setOnClickListener(v -> {
            // 判断网络连通性
            boolean isNetCon = isNetCon();
            // Without a connection nothing is sent and the dialog stays open behind a network
            // toast.
            if (isNetCon) {
                if (isReply) {
                    //二级
                    presenter.loadComments(id, itemType, position);
                } else {
                    //一级
                    presenter.loadMoreComments(id, itemType);
                }
                mDialog.dismiss();
            } else {
                CtoApplication.getInstance().showToastRes(R.string.network_not_connected);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvCancel.setOnClickListener(v -> {
            mDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void onBusinessFailed(String msg, String code) {

    }

    /**
     * These lifecycle overrides only pass fragment state to the analytics tracker after calling
     * super.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }


    @Override
    public void showCommentPosted(String code, String msg) {

    }

    @Override
    public void showReplyPosted(String code, String msg) {

    }

    /**
     * Static, so it is shared by every instance; it must be set before the first refresh, because
     * each page request sends it.
     */
    public static void setPid(String data) {
        pid = data;
    }
    /**
     * Static like pid; only the top-level post call reads it.
     */
    public static void setType(String data) {
        type = data;
    }

    @Override
    public void onBusinessSuccess(CommentBean data) {

    }

}
