/*
 * Shows the logged-in user's cached profile and uploads a new avatar. The load overloads read or
 * change the UserInfoBean held by CtoApplication and push its fields to the view. load(int) runs
 * the upload on CtoExecutors.threadPool and relays each stage through MyHandler, which calls the
 * view on the thread that created it. release() drops any messages still queued, so it belongs
 * where the view goes away.
 */
package com.evvifen.student.personal.detail;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvifen.student.CtoApplication;
import com.evvifen.student.R;
import com.evvifen.student.foundation.CtoExecutors;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.AccountBusiness;
import com.evvifen.student.personal.HeadBean;
import com.evvifen.student.personal.IAccountBusiness;
import com.evvifen.student.personal.UserInfoBean;

import java.lang.ref.WeakReference;

class PersonalDetailPresenter implements PersonalContract.Presenter{

    private final PersonalContract.View view;
    private final IAccountBusiness accountBusiness;
    private MyHandler mHandler;

    PersonalDetailPresenter(PersonalContract.View view) {
        this.view = view;
        accountBusiness = new AccountBusiness();
    }

    @Override
    public void load() {
        try {
            // Without a cached user nothing is shown. Any exception from the view calls is printed
            // and swallowed.
            UserInfoBean user = CtoApplication.getInstance().getUserInfo();
            if(user==null){
                return;
            }
            // Avatar, user name, email and mobile each go to a separate view method, under the
            // names the contract gives them.
            view.showError(user.getAvater());
            String pass = user.getUserName();
            view.showMessage(pass);
            view.showToast(user.getEmail());
            view.showDialog(user.getMobile());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        if (mHandler != null) {
            // Passing null removes every pending message and callback, so a queued loading, failed
            // or success message never reaches the view after release().
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void load(String phone){
        try{
            // A null or empty phone does nothing. Otherwise the view gets the number even when
            // there is no cached user to store it in.
            if(!TextUtils.isEmpty(phone)){
                UserInfoBean user = CtoApplication.getInstance().getUserInfo();
                if(user != null){
                    user.setMobile(phone);
                }

                view.showDialog(phone);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void load(int a) {
        // Runs only when a is -1 and the view has an avatar URI; any other call does nothing.
        if(-1 == a&&view.getAvatarUri()!=null){
            // The no-argument Handler constructor binds to the calling thread's Looper, so this
            // call must come from a thread that has one. Each upload replaces the field and its
            // handler, and release() reaches only the newest one.
            mHandler = new MyHandler(this);
            // The last path segment becomes the upload's file name. For example, /a/b/pic.jpg
            // splits into "", a, b and pic.jpg, and pic.jpg is sent.
            final String[] temp = view.getAvatarUri().getEncodedPath().split("/");
            CtoExecutors.threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendMessage(mHandler.obtainMessage(MyHandler.MSG_SHOW_LOADING));
                    accountBusiness.uploadAvatar(CtoApplication.getInstance().getLoginUserId(), temp[temp.length-1] , view.getAvatarUri(), new RequestCallBack.ModelBaseCallBack<HeadBean>() {
                        @Override
                        public void onBusinessFailed(String msg, String errorCode) {
                            mHandler.sendMessage(mHandler.obtainMessage(MyHandler.MSG_FAILED, msg));
                        }
                        @Override
                        public void onBusinessSuccess(HeadBean head) {
                            if (null != head) {
                                try {
                                    UserInfoBean bean = CtoApplication.getInstance().getUserInfo();
                                    // The cached user is updated before MSG_SUCCESS is sent,
                                    // because the success branch reads the avatar back from
                                    // CtoApplication to display it.
                                    bean.setAvater(head.getAvatarUrl());
                                    mHandler.sendMessage(mHandler.obtainMessage(MyHandler.MSG_SUCCESS, head.getMsg()));
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Holds the presenter only weakly, so queued messages do not keep it reachable. Every case
     * checks that it still exists before using its view.
     */
    private static class MyHandler extends Handler {
        final static int MSG_SHOW_LOADING = 1;
        final static int MSG_FAILED = 1 + MSG_SHOW_LOADING;
        final static int MSG_SUCCESS = 1 + MSG_FAILED;
        private final WeakReference<PersonalDetailPresenter> presenterWeakReference;

        public MyHandler(PersonalDetailPresenter Presenter) {
            presenterWeakReference = new WeakReference<>(Presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_SHOW_LOADING:
                        if (null != presenterWeakReference.get()) {
                            presenterWeakReference.get().view.showLoading();
                        }
                        break;
                    case MSG_FAILED:
                        if (null != presenterWeakReference.get()) {
                            presenterWeakReference.get().view.hideLoading();
                            presenterWeakReference.get().view.onBusinessFailed((String) msg.obj, null);
                        }
                        break;
                    case MSG_SUCCESS:
                        if (null != presenterWeakReference.get()) {
                            presenterWeakReference.get().view.hideLoading();
                            CtoApplication.getInstance().getSystemEncryptPrefs().edit().putString("user_head_signature", String.valueOf(System.currentTimeMillis()));
                            presenterWeakReference.get().view.showError(CtoApplication.getInstance().getUserInfo().getAvater());
                            // A message from HeadBean.getMsg() is shown if there is one; otherwise
                            // the modify_success string is shown.
                            if(null != msg.obj){
                                presenterWeakReference.get().view.showWarning((String) msg.obj);
                            }else{
                                presenterWeakReference.get().view.showWarning(CtoApplication.getInstance().getString(R.string.modify_success));
                            }
                        }
                    default:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
