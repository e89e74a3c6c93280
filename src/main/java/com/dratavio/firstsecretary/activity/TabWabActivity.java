/*
 * In-app web page: initView binds the views, initEvent wires the two back controls and the
 * WebView, and initData then reads extra "bt" for the title and loads extra "url". The base
 * activity calls these in its own lifecycle.
 */
package com.dratavio.firstsecretary.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;

/**
 * 应用内网页：加载 extra "url"，标题为 extra "bt"
 */
public class TabWabActivity extends BaseActivity implements View.OnClickListener {

    ImageView im_back;
    LinearLayout la_back;
    TextView tx_bt;
    WebView web_tw;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_tabwab;
    }

    @Override
    protected void initView() {
        im_back = (ImageView) findViewById(R.id.im_back);
        la_back = (LinearLayout) findViewById(R.id.la_back);
        tx_bt = (TextView) findViewById(R.id.tx_bt);
        web_tw = (WebView) findViewById(R.id.web_tw);
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        //页面内的链接在本页打开
        web_tw.setWebViewClient(new WebViewClient());
        // Pages that need scripts would not run without this; the setting applies only to this
        // WebView.
        web_tw.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
        tx_bt.setText(getIntent().getStringExtra("bt"));
        // A missing "url" extra gives null here, so callers must always supply it.
        web_tw.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        // Only im_back and la_back register this listener, so any click here is a back action and
        // closes the page.
        exit();
    }
}
