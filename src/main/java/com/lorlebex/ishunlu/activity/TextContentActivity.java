/*
 * Shows one fixed text page chosen by the int extra text_content_type, taking both the title and
 * the body from string resources and rendering the body as HTML.
 */
package com.lorlebex.ishunlu.activity;

import android.text.Html;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;

/**
 * 显示文本内容页面
 *
 */
public class TextContentActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_text_content;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        String shunluPrice = "";
        // A missing extra defaults to 1, the first case below.
        int type = getIntent().getIntExtra("text_content_type", 1);
        switch (type) {
            case 1:
                setTitle(getString(R.string.title_shunlu_punishment_system));
                shunluPrice = getString(R.string.shunlu_punishment_system_content);
                break;
            case 2:
                setTitle(getString(R.string.title_disclaimer));
                shunluPrice = getString(R.string.disclaimer_content);
                break;
            case 3:
                setTitle(getString(R.string.title_insurance_detail));
                shunluPrice = getString(R.string.insurance_detail_content);
                break;
            case 4:
                setTitle(getString(R.string.title_about));
                shunluPrice = getString(R.string.about_content);
                break;
            case 5:
                setTitle(getString(R.string.title_agreement));
                shunluPrice = getString(R.string.agreement_content);
                break;
            case 6:
                setTitle(getString(R.string.title_libei_content));
                shunluPrice = getString(R.string.libei_content);
                break;
        }
        // A type outside 1 to 6 matches no case, so no title is set and the text view gets the
        // empty string.
        TextView txtShunluPrice = (TextView) findViewById(R.id.txt_content);
        // Html.fromHtml parses the resource text as HTML, so tags in it become formatting rather
        // than visible text.
        txtShunluPrice.setText(Html.fromHtml(shunluPrice));
    }

    @Override
    protected void registerListener() {
    }

}
