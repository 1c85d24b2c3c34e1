/*
 * Shows the about page: after setting the layout and title bar, it asks FeatureControlBusiness for
 * the about content and, when the request succeeds, renders the returned string as HTML in the
 * layout's web view.
 */
package com.evvifen.student.personal.settings;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.evvifen.student.R;
import com.evvifen.student.foundation.RequestCallBack;
import com.evvifen.student.foundation.activities.BaseCompatActivity;
import com.evvifen.student.personal.FeatureControlBusiness;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class AboutActivity extends BaseCompatActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.about_activity);
		
		setupTitleBarWithShare("关于我们",true,false,null);

		final WebView aboutWeb =  (WebView) findViewById(R.id.about_web);

		FeatureControlBusiness featureControlBusiness = new FeatureControlBusiness();
		featureControlBusiness.getAbout(new RequestCallBack.ModelBaseCallBack<String>() {
			@Override
			public void onBusinessSuccess(String model) {
				// The string is loaded as UTF-8 HTML with no base or history URL; any exception
				// while loading is only logged.
				try{
					JSHookAop.loadDataWithBaseURL(aboutWeb,null,model,"text/html","UTF-8",null);
					aboutWeb.loadDataWithBaseURL(null,model,"text/html","UTF-8",null);
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			// Failure is ignored, so nothing is loaded into the web view.
			@Override
			public void onBusinessFailed(String msg, String status) {

			}
		});



	}
}
