/*
 * Shows a fixed sample-photo layout under a title with a back button; tapping tv_yb opens it, and
 * it registers no listeners.
 */
package com.lorlebex.ishunlu.activity;

import com.lorlebex.ishunlu.R;

public class PhotoExp extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.photo_lay;
    }

    @Override
    protected void initComponent() {
        setTitle("拍照样本");
        showTitleBackButton();
    }

    @Override
    protected void registerListener() {

    }
}
