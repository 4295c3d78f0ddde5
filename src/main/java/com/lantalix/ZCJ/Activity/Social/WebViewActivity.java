package com.lantalix.ZCJ.Activity.Social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantalix.ZCJ.R;
import com.lantalix.ZCJ.View.Global.NavigationBar;

/**
 * Shows the page of the "url" extra under a navigation bar titled with the "title" extra.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        NavigationBar bar = findViewById(R.id.toolbar);
        bar.leftBtn.setVisibility(View.VISIBLE);
        bar.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bar.titleView.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webView);
        // Links open inside the page instead of handing off to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
