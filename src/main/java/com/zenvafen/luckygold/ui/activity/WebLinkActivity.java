/*
 * Shows one web page with JavaScript on. initView loads the "url" extra into the WebView.
 * afterInit takes the head bar title from the "title" extra and adds a back icon that finishes the
 * activity.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;

/**
 * 网页: 在 WebView 里显示 extra "url", 标题取 extra "title" (可无).
 */
public class WebLinkActivity extends BaseActivity {

    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.webView)
    WebView mWebView;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_web_link);
    }

    @Override
    protected void initView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开, 不跳到浏览器
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void afterInit() {
        String title = getIntent().getStringExtra("title");
        // A missing title becomes an empty string, so initTitle never gets null.
        mHeadbar.initTitle(title == null ? "" : title);
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole activity rather than stepping back through the page's own
                // history.
                finish();
            }
        }, R.mipmap.icon_back);
    }
}
