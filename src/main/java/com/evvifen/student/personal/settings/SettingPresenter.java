/*
 * Checks for an app update. checkUpdate sends the request through FeatureControlBusiness and reads
 * the returned status. It records whether an update exists in the "settingsIsUpdate" config flag,
 * then tells the view to show either the update or the latest-version notice. A failed request or
 * an exception counts as no update.
 */
package com.evvifen.student.personal.settings;

import com.evvifen.student.BuildConfig;
import com.evvifen.student.CtoApplication;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.personal.FeatureControlBusiness;
import com.evvifen.student.personal.IFeatureControlBusiness;
import com.evvifen.student.utils.StringUtils;

import java.util.HashMap;

public class SettingPresenter implements SettingContract.Presenter {
    private final SettingContract.View view;
    private final IFeatureControlBusiness featureControl;
    /**
     * The presenter builds its own FeatureControlBusiness and keeps the view for the result
     * callbacks.
     */
    public SettingPresenter(SettingContract.View view){
        this.view = view;
        featureControl = new FeatureControlBusiness();
    }

    /**
     * Clears the flag before notifying the view.
     */
    private void onNoUpdate(){
        CtoApplication.getInstance().getConfigPrefs().putBoolean("settingsIsUpdate",false);
        view.showLatestVersion();
    }
    /**
     * Sends the installed version string and the app channel.
     */
    @Override
    public void checkUpdate() {
        //检查更新
		featureControl.checkVersion(BuildConfig.VERSION_NAME,CtoApplication.getInstance().getChannel() ,new RequestCallBack.ModelBaseCallBack<HashMap<String, String>>() {



			@Override
			public void onBusinessSuccess(HashMap<String,String> map) {
                try {
                    // A null map leaves status 0; otherwise "status" is parsed with
                    // StringUtils.toInt. 0 means no update, 1 optional, 2 mandatory; any other
                    // value changes neither the flag nor the view. Example:
                    // {"status":"2","updateInfo":d,"downUrl":u} leads to showUpdate(d, u, true).
                    int status = 0;
                    if(map!=null){
                        status = StringUtils.toInt(map.get("status"));
                    }

                    if(status==0){
                        onNoUpdate();
                    }else{
                        String desc = map.get("updateInfo");
                        String link = map.get("downUrl");
                        if(status==1){//可选更新
                            onUpdateAvailable(desc,link,false);
                        }else if(status==2){//强制更新
                            onUpdateAvailable(desc,link,true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from the view calls falls back to the
                    // no-update result.
                    e.printStackTrace();
                    onNoUpdate();
                }
			}

			@Override
			public void onBusinessFailed(String msg, String status) {
				onNoUpdate();
			}


		});
    }
    /**
     * Sets the flag before passing the description, link and mandatory flag to the view.
     */
    private void onUpdateAvailable(String desc,String link,boolean mandatory){
        CtoApplication.getInstance().getConfigPrefs().putBoolean("settingsIsUpdate",true);
        view.showUpdate(desc,link,mandatory);
    }
}
