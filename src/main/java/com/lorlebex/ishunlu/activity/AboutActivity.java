/*
 * Shows a static about screen: the title bar gets a back button, the version from
 * Tools.getCurrentVersion is passed through StringUtils.getContent and prefixed with "V ", and the
 * about text resource is parsed as HTML so its markup renders as styled text.
 */
package com.lorlebex.ishunlu.activity;

import android.text.Html;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

public class AboutActivity extends BaseActivity {

	@Override
	protected void registerListener() {
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_about;
	}

	@Override
	protected void initComponent() {
		setTitle("关于我们");
		showTitleBackButton();
		
		((TextView)findViewById(R.id.txt_versions)).setText("V " +
				StringUtils.getContent(Tools.getCurrentVersion(context)));
		
		((TextView)findViewById(R.id.txt_content)).setText(Html.fromHtml(getString(R.string.about_content)));
	}

}
