/*
 * A full-screen three-page guide with dot indicators. The "page" extra (default -1) decides where
 * leaving goes: a positive value opens MainActivity, anything else just finishes. Setup records
 * the current versionName under "hasShowGuideVersion" and recreates the home-screen shortcut.
 * Leaving is triggered by btn_go on the last page or by GuideViewpager's single-touch and finish
 * callbacks, while the back key always opens MainActivity.
 */
package com.lorlebex.ishunlu.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.me.maxwin.view.GuideViewpager;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.utils.ImageUtils;
import com.lorlebex.ishunlu.utils.ShortCutUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class GuidePageActivity extends Activity implements GuideViewpager.OnMyTouchListener {

	private GuideViewpager viewPager;
	private ViewGroup viewPics;
	private ViewGroup viewPoints;
	private ImageView[] imageViews;
	private ImageView imageView;
	private ArrayList<View> pageViews;
	private Button btn_go;

	/**
	 * Asset subfolder used by getImageFromAssetFile to build its path.
	 */
	private String folderName = "guide";
	private final String folderName_480 = "guide";
	private final String folderName_720 = "guidetwo";
	private final String folderName_1080 = "guidethree";
	private int isAppStart;// 大于0  为第一次在这个页面

	Bitmap point;
	Bitmap point_focus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		init();
	}

	private void init() {
		isAppStart = getIntent().getIntExtra("page", -1);
		LayoutInflater inflater = getLayoutInflater();
		viewPics = (ViewGroup) inflater.inflate(R.layout.guide_page, null);
		viewPoints = (ViewGroup) viewPics.findViewById(R.id.viewGroup);
		viewPager = (GuideViewpager) viewPics.findViewById(R.id.guide_page_viewpager);
		btn_go = (Button) viewPics.findViewById(R.id.btn_go);
		btn_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isAppStart > 0) {
					redirectTo();
				} else {
					finish();
				}
			}
		});

		folderName = "guide";

		// The two indicator bitmaps are converted once and shared by all dots.
		point = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.point));
		point_focus = ImageUtils.drawableToBitmap(getResources().getDrawable(R.drawable.point_foucs));

		// Page views and dots are built in the same loop, so index i in pageViews matches
		// imageViews[i].
		imageViews = new ImageView[3];
		pageViews = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			View view = null;
			switch (i) {
			case 0:
				view = inflater.inflate(R.layout.guide_page_1, null);
				break;
			case 1:
				view = inflater.inflate(R.layout.guide_page_2, null);
				break;
			case 2:
				view = inflater.inflate(R.layout.guide_page_3, null);
				break;
			}
			pageViews.add(view);

			imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			imageView.setPadding(10, 10, 10, 10);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			imageViews[i] = imageView;

			// The first dot starts focused, matching the pager's initial page 0.
			if (i == 0) {
				imageViews[i].setImageBitmap(point_focus);
			} else {
				imageViews[i].setImageBitmap(point);
			}

			viewPoints.addView(imageViews[i]);
		}

		setContentView(viewPics);

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		viewPager.setOnMyTouchListener(this);

		// If the package lookup fails, the empty string is what gets stored as the shown version.
		String CurrerVersionName = "";
		try {
			CurrerVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		AppConfig.commitString("hasShowGuideVersion", CurrerVersionName);

		// Any existing shortcut is removed before the new one is added.
		if (ShortCutUtil.hasShortcut(this)) {
			ShortCutUtil.delShortcut(this);
		}
		ShortCutUtil.addShortcut(this, "com.lorlebex.ishunlu.mananger.AppStart");
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(View v, int position, Object arg2) {
			((ViewPager) v).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(pageViews.get(position));
			// Returns the same prebuilt view that was added, so the identity test in
			// isViewFromObject matches it.
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			// The first argument is the leftmost visible page, so the button shows only on index 2
			// and hides as soon as a drag back toward page 1 begins.
			if (arg0 == pageViews.size() - 1) {// 显示
				btn_go.setVisibility(View.VISIBLE);
			} else {
				btn_go.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < imageViews.length; i++) {
				// The selected dot is set focused and every other dot plain; selecting 1 leaves
				// dot 1 focused and dots 0 and 2 plain.
				imageViews[arg0].setImageBitmap(point_focus);
				if (arg0 != i) {
					imageViews[i].setImageBitmap(point);
				}
			}
		}
	}

	/**
	 * Builds the path "folderName/fileName" and decodes it as RGB_565; any exception is printed
	 * and null is returned.
	 */
	private Drawable getImageFromAssetFile(String fileName) {
		Drawable image = null;
		StringBuffer buffer = new StringBuffer(folderName);
		buffer.append(File.separator).append(fileName);

		try {
			AssetManager am = getAssets();
			InputStream is = am.open(buffer.toString());
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			image = new BitmapDrawable(getResources(), BitmapFactory.decodeStream(is, null, opt));
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public void redirectTo() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to MainActivity whatever isAppStart holds, unlike the other exits.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			redirectTo();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSingleTouch() {

		// Same branch as btn_go: a positive "page" extra opens MainActivity, otherwise the guide
		// just closes.
		if (isAppStart > 0) {
			redirectTo();
		} else {
			finish();
		}
	}

	@Override
	public void onMove() {

	}

	@Override
	public void onFinish() {

		if (isAppStart > 0) {
			redirectTo();
		} else {
			finish();
		}
	}

}
