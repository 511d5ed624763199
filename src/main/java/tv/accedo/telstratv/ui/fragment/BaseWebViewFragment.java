package tv.accedo.telstratv.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Base for screens that show a web page. Subclasses inflate their layout and assign webView and
 * progressBar in onCreateView; the web view is set up in onActivityCreated, so a subclass loads
 * its URL after calling super.onActivityCreated. The progress bar runs while a page loads.
 */
public class BaseWebViewFragment extends BaseFragment {

    protected WebView webView;
    protected ProgressBar progressBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    protected void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);

        // Links are followed inside this web view rather than handed to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onWebViewPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onnWebViewPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setIndeterminate(false);
                progressBar.setProgress(newProgress);
            }
        });
    }

    protected void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void onnWebViewPageFinished(WebView view, String url) {
        progressBar.setVisibility(View.GONE);
    }
}
