/*
 * Shows a web page in an embedded WebView. newInstance puts the address into the argument bundle
 * and onCreate reads it back. onCreateView inflates the data-bound layout, enables scripts, zoom
 * and wide viewports, and ties a progress spinner to page loading before loading the address.
 * onCreate runs before onCreateView in the fragment lifecycle, so the address is set by the time
 * loadUrl is called.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentGenericWebviewBinding;

public class GenericWebViewFragment extends BaseFragment implements View.OnClickListener {
    private String url;
    public static final String TAG = "GenericWebViewFragment";
    private FragmentGenericWebviewBinding mFragmentGenericWebviewBinding;

    public static GenericWebViewFragment newInstance(String url) {
        GenericWebViewFragment genericWebViewFragment = new GenericWebViewFragment();

        // Capacity hint of one, because only the address is stored, under the "web_url" key that
        // onCreate reads.
        Bundle args = new Bundle(1);
        args.putString("web_url", url);
        genericWebViewFragment.setArguments(args);
        return genericWebViewFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("web_url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentGenericWebviewBinding = DataBindingUtil.inflate(layoutInflator, R.layout.fragment_generic_webview, container, false);
        View view = mFragmentGenericWebviewBinding.getRoot();

        mFragmentGenericWebviewBinding.webSignUp.getSettings().setJavaScriptEnabled(true);
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mFragmentGenericWebviewBinding.webSignUp.setWebChromeClient(new WebChromeClient() {
            // Every progress report makes the spinner visible and only a report of 100 hides it,
            // so each new navigation shows the spinner again until that page finishes.
            public void onProgressChanged(WebView view, int progress) {

                mFragmentGenericWebviewBinding.progressSingUp.setVisibility(View.VISIBLE);

                if (progress == 100) {
                    mFragmentGenericWebviewBinding.progressSingUp.setVisibility(View.GONE);
                }
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an outside browser.
        mFragmentGenericWebviewBinding.webSignUp.setWebViewClient(new WebViewClient());
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setBuiltInZoomControls(true);
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setSupportZoom(true);
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setDisplayZoomControls(false);
        // Wide viewport together with overview mode makes pages laid out for wider screens fit the
        // view when they first load.
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setLoadWithOverviewMode(true);
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setUseWideViewPort(true);
        mFragmentGenericWebviewBinding.webSignUp.loadUrl(this.url);

        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
