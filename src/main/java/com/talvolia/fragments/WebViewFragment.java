/*
 * Shows a web page whose URL comes from the arguments, with JavaScript enabled, a loading dialog
 * until a page finishes, and a full-screen container for custom views the page asks to show. The
 * pause and resume overrides share pausedUrl: pausing blanks the WebView and saves its URL, and
 * resuming reloads it. An inner chrome client swaps the WebView and the container when content
 * enters or leaves full screen. An inner view client keeps link navigation inside this WebView.
 */
package com.talvolia.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.talvolia.common2.LoadingDialog;
import com.talvolia.service.ServiceFactory;
import com.zeekgps.bw.R;

public class WebViewFragment extends BaseFragment {

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        // Capacity 1 matches the single URL entry.
        Bundle args = new Bundle(1);
        args.putString("webViewUrl", url);
        fragment.setArguments(args);
        return fragment;
    }

    private FrameLayout fullScreenContainer;
    private WebView webView;
    private LoadingDialog loadingDialog;
    private String pausedUrl;

    @Override
    public void onFragmentViewReady(ServiceFactory serviceFactory, View view) {
        String url = getArguments().getString("webViewUrl");
        // A missing URL argument falls back to a fixed home page.
        if (url == null) {
            url = "https://www.homepage.example";
        }

        fullScreenContainer = view.findViewById(R.id.full_screen_view_container);
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);

        loadingDialog = new LoadingDialog(getActivity());
        // Creating the client shows the dialog at once, before loadUrl runs below.
        webView.setWebViewClient(new LoadingWebViewClient(loadingDialog));

        webView.setWebChromeClient(new CustomViewChromeClient());
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.setVisibility(View.VISIBLE);
        // pausedUrl is only set by onPause, so a resume that follows no pause loads nothing extra;
        // clearing it afterwards keeps a later resume from loading the same page again.
        if (pausedUrl != null) {
            webView.loadUrl(pausedUrl);
            pausedUrl = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        // The dialog is dismissed and dropped first. Loading about:blank then replaces the current
        // page; its URL is kept so that onResume can load it again.
        pausedUrl = webView.getUrl();
        webView.loadUrl("about:blank");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.tl_fragment_webview;
    }

    private class CustomViewChromeClient extends WebChromeClient {

        /**
         * Held between show and hide so the same view can be removed from the container and its
         * callback notified.
         */
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            customView = view;
            customViewCallback = callback;
            webView.setVisibility(View.GONE);
            fullScreenContainer.addView(view);
            fullScreenContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // A hide with no custom view shown returns early, which also makes a second hide call
            // do nothing.
            if (customView == null) {
                return;
            }

            webView.setVisibility(View.VISIBLE);
            fullScreenContainer.setVisibility(View.GONE);
            fullScreenContainer.removeView(customView);
            customView = null;
            if (customViewCallback != null) {
                // Notified only after the views are restored and the custom view reference is
                // cleared.
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
        }
    }

    private class LoadingWebViewClient extends WebViewClient {

        private LoadingDialog dialog;

        public LoadingWebViewClient(LoadingDialog dialog) {
            this.dialog = dialog;
            this.dialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for each finished page, so the same dialog is dismissed again on later
            // navigations.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }
}
