/*
 * Loads a page of packs through MyClassBusiness and relays each result to the view, keeping the
 * pages loaded so far in packs.
 */
package com.evvifen.student.personal.myClass;

import com.evvifen.student.utils.Constant;

import java.util.ArrayList;

public class MyClassPresenter implements MyClassContract.Presenter {

	private MyClassContract.View<ArrayList<PackModel>> view;
	private MyClassBusiness business;
	/**
	 * Accumulates pages. It is replaced by the incoming list, or an empty one for null, when not
	 * loading more.
	 */
	private ArrayList<PackModel> packs = new ArrayList<>();

	public MyClassPresenter(MyClassContract.View<ArrayList<PackModel>> view) {
		this.view = view;
		business = new MyClassBusiness();
	}

	@Override
	public void loadPage(int page) {
		business.loadPacks(Constant.getUserId(), String.valueOf(page), new MyClassCallBack.MyClassCallBackListBaseCallBack<ArrayList<PackModel>>() {
			@Override
			public void onBusinessFailed(String message, String errorCode) {
				view.onBusinessFailed(message, errorCode);
			}

			@Override
			public void onMessage(String emptyNotice) {
				view.setEmptyText(emptyNotice);
			}

			@Override
			public void onListLoaded(int totalItem, int pageSize, int totalPage) {
				view.scrollTo(totalPage);
			}

			@Override
			public void onBusinessSuccess(ArrayList<PackModel> packList) {
				// For example, page 1 with 10 packs and then page 2 with 5 packs leaves 15 in
				// packs. The view gets null only for a null result outside a next-page load;
				// during a next-page load it still gets the accumulated list.
				if (view.canScrollMore()) {
					if (packList != null){
						packs.addAll(packList);
					}
				} else {
					packs = packList != null ? packList : new ArrayList<PackModel>();
				}
				view.onBusinessSuccess(packList != null || view.canScrollMore() ? packs : null);
			}
		});
	}
}
