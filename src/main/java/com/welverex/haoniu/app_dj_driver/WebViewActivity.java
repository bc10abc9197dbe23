/*
 * Shows a page whose title comes from the "title" extra, loading either the "url" extra or, when
 * that is absent, the HTML text in R.string.introduce. The screen closes from the back row, or
 * when an EventBus event of type "otherDeviceSJ" arrives. It registers with EventBus at the end of
 * onCreate and unregisters in onDestroy, so the two calls must stay paired across the activity's
 * life.
 */
package com.welverex.haoniu.app_dj_driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import http.CommonEventBusEnity;

/**
 * 网页（协议、法律条款、价目表、平台介绍）：标题取 extra "title"，页面取 extra "url"；没有 url 时显示平台介绍（R.string.introduce）。
 */
public class WebViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webViewWV);
        // 链接在本页内打开，不跳到外部浏览器
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        } else {
            // The resource string is rendered as UTF-8 HTML with no base URL, so relative links in
            // it have nothing to resolve against.
            webView.loadDataWithBaseURL(null, getString(R.string.introduce), "text/html", "utf-8", null);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread for every posted CommonEventBusEnity; events of any
     * other type are ignored.
     */
    public void onEventMainThread(CommonEventBusEnity event) {
        if (event.getType().equals("otherDeviceSJ")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
