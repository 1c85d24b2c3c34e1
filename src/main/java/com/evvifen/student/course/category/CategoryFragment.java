/*
 * Shows course categories in a RecyclerView, in one of two layouts picked by the is_vip argument:
 * a four-column grid whose taps open AllCourseActivity, or a one-column list whose taps are
 * forwarded to the host activity. onCreate reads the argument. onViewCreated then builds the list
 * and loading view, reads is_free from the host intent, creates the CategoryPresenter and starts
 * the first load. The presenter answers through onBusinessSuccess or onBusinessFailed. The
 * fragment owns the categories list and hands that same instance to its adapter, so results are
 * copied into it rather than replacing it.
 */
package com.evvifen.student.course.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.course.course_list.AllCourseActivity;
import com.evvifen.student.utils.CheckUtils;
import com.evvifen.student.views.LoadingView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment implements CategoryContract.OnCategoryCommunicator
        , CategoryContract.View {

    private static final String IS_VIP_KEY = "is_vip";                              //name of value to indicate whether layout of category is vip level
    private static final String TAG = "CategoryFragment";                           //logger tag

    private RecyclerView categoryRecycler;                                          //category list
    private ArrayList<Category> categories;                                         //data container of category list
    private CategoryAdapter adapter;                                                //adapter of category list
    private LoadingView loadingView;                                                //view of loading and neterror tips
    private boolean isVip = false;                                                  //indicator, whether this category is for vip level
    private CategoryContract.Presenter presenter;                                   //presenter
    private String categoryId;                                                      //category id selected
    private boolean isFree;                                                         //indicate the course type to display
    private CategoryContract.OnCategoryCommunicator communicator;                   //listener of vip level category operation

    /**
     * generate CategoryFragment instance, indicating whether layout is vip level
     * @return instance of CategoryFragment
     */
    public static CategoryFragment newInstance(boolean isVip) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        // Keeping the flag in the arguments Bundle lets onCreate read it back when the system
        // recreates the fragment.
        bundle.putBoolean(IS_VIP_KEY, isVip);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // Offline, this does nothing, unlike onViewCreated, which shows the network-error view. If
        // presenter is still null, the NullPointerException is caught below and only printed.
        if(CheckUtils.isNetworkAvailable(getActivity())){
            try {
                // Only the vip layout opens the loading dialog, and both result callbacks cancel
                // it under the same isVip check, so these checks must stay in step.
                if(isVip){
                    showLoadingDialog();
                }
                presenter.loadCategoryList(isVip, isFree);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initLoadingView(View rootView) {
        loadingView = rootView.findViewById(R.id.LoadingView);
        try {
            loadingView.setClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(CheckUtils.isNetworkAvailable(getActivity())){
                        try {
                            if(isVip){
                                showLoadingDialog();
                            }
                            presenter.loadCategoryList(isVip, isFree);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reports the click to the Sensors Data SDK after the retry attempt, whether
                    // or not the network was up.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initRecyclerView(View rootView) {
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.full_category_recycler);
        RecyclerView.LayoutManager layoutManager;
        boolean simpleFormat = false;
        // Non-vip gets a four-column grid with simpleFormat true; vip gets a vertical
        // single-column list. This relies on onCreate having set isVip before onViewCreated calls
        // here.
        if(!isVip){
            simpleFormat = true;
            layoutManager = new GridLayoutManager(getActivity(), 4);
        } else {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        categoryRecycler.setLayoutManager(layoutManager);
        // This instance goes to the adapter, and onBusinessSuccess refills it in place; this
        // fragment is passed as the adapter's OnCategoryCommunicator.
        categories = new ArrayList<>();
        adapter = new CategoryAdapter(categories, simpleFormat, getActivity(), (CategoryContract.OnCategoryCommunicator) CategoryFragment.this);
        categoryRecycler.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // communicator is set only when the host implements OnCategoryCommunicator; otherwise
            // a vip selection just updates categoryId.
            if(getActivity() != null && getActivity() instanceof CategoryContract.OnCategoryCommunicator) {
                communicator = (CategoryContract.OnCategoryCommunicator) getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBusinessFailed(String errMsg, String errCode) {
        if(isVip){
            cancelLoadingDialog(mLoadingDialog);
        }
        // On an auth error the user is logged out and initData retries at once; the return skips
        // the toast and the network-error view.
        if(isAuthError(errCode)) {
            logout();
            initData();
            return;
        }
        // A null errMsg, or a fragment the user cannot see, shows no toast; the network-error
        // view is shown either way.
        if(errMsg != null && getUserVisibleHint()){
            showToast(-1, errMsg);
        }
        showNetWorkState(loadingView, categoryRecycler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            isVip = getArguments().getBoolean(IS_VIP_KEY, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference taken in onAttach, so a detached fragment no longer calls
        // into it.
        communicator = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter, loadingView, isFree and presenter must all exist before loadCategoryList
        // runs, because its callbacks use them.
        initRecyclerView(view);
        initLoadingView(view);
        isFree = getActivity().getIntent().getBooleanExtra("is_free", false);
        presenter = new CategoryPresenter(this);

        if(CheckUtils.isNetworkAvailable(getActivity())){
            if(isVip){
                showLoadingDialog();
            }
            presenter.loadCategoryList(isVip, isFree);
        } else {
            showNetWorkState(loadingView, categoryRecycler);
        }
    }

    @Override
    public void onBusinessSuccess(ArrayList<Category> categories) {
        if(isVip){
            cancelLoadingDialog(mLoadingDialog);
        }
        // Runs even when categories is null, which leaves the previous list content unchanged.
        setWaitGone(loadingView, categoryRecycler);
        if(categories != null){
            // Clearing and then adding keeps the list object that the adapter holds; a reply of 3
            // items over 5 old ones leaves exactly those 3.
            this.categories.clear();
            this.categories.addAll(categories);
            // The id from setCategoryId or from the last vip selection goes to the adapter before
            // the new data does.
            adapter.setSelectedId(categoryId);
            adapter.updateCategories(this.categories);
            adapter.notifyDataSetChanged();
        }
    }

    public void setCategoryId(final String categoryId){
        // Only stored here; it reaches the adapter on the next onBusinessSuccess.
        this.categoryId = categoryId;
    }

    /**
     * navigate to course list based on selected category
     * @param selectedCategory selected category
     */
    private void openCourseList(Category selectedCategory){
        Intent intent = new Intent(getActivity(), AllCourseActivity.class);
        // Intent.putExtra has no Object overload, so Category must be Serializable or Parcelable
        // for this to compile.
        intent.putExtra("oneCategory", selectedCategory);
        startActivity(intent);
    }

    @Override
    public void onCategorySelected(Category selectedCategory) {
        // In vip mode the id is kept for the next reload and the selection is forwarded to the
        // host if one is attached; in non-vip mode the course list opens instead.
        if(isVip) {
            categoryId = selectedCategory.getId();
            if(communicator != null){
                communicator.onCategorySelected(selectedCategory);
            }
        } else {
            openCourseList(selectedCategory);
        }
    }
}
