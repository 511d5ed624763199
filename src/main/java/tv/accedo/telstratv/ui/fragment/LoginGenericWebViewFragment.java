/*
 * Shows a full-screen dialog holding a web view that loads the URL given to newInstance. The URL
 * goes into the arguments and is read back in onCreate. onCreateView then sets up the web view
 * with JavaScript, zoom and wide-viewport settings. A progress indicator stays visible until the
 * page reports 100 percent.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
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

public class LoginGenericWebViewFragment extends GenericWebViewFragment {
    private FragmentGenericWebviewBinding mFragmentGenericWebviewBinding;
    private String url;

    public static LoginGenericWebViewFragment newInstance(String url) {
        // The "arg_url" key must match the one read in onCreate.
        Bundle args = new Bundle(2);
        args.putString("arg_url", url);
        LoginGenericWebViewFragment fragment = new LoginGenericWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog window is resized here, in onStart. getDialog returns null when the
            // fragment is not shown as a dialog, hence the check.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is created, for the style to apply.
        setStyle(STYLE_NORMAL, R.style.RedeemDialogStyle);
        // Expects arguments to be present, as newInstance sets them; a fragment created without
        // them fails here.
        url = getArguments().getString("arg_url");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragmentGenericWebviewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_generic_webview, container, false);
        View rootView = mFragmentGenericWebviewBinding.getRoot();

        mFragmentGenericWebviewBinding.webSignUp.getSettings().setJavaScriptEnabled(true);
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mFragmentGenericWebviewBinding.webSignUp.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Every progress update shows the indicator, and only a value of exactly 100 hides
                // it again.
                mFragmentGenericWebviewBinding.progressSingUp.setVisibility(View.VISIBLE);
                if (progress == 100) {
                    mFragmentGenericWebviewBinding.progressSingUp.setVisibility(View.GONE);
                }
            }
        });
        // With a plain WebViewClient, link navigation stays inside this web view instead of going
        // to an external browser.
        mFragmentGenericWebviewBinding.webSignUp.setWebViewClient(new WebViewClient());

        // Pinch zoom stays on while the on-screen zoom buttons are hidden. Overview mode with a
        // wide viewport fits the page to the view's width.
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setBuiltInZoomControls(true);
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setSupportZoom(true);
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setDisplayZoomControls(false);
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setLoadWithOverviewMode(true);
        mFragmentGenericWebviewBinding.webSignUp.getSettings().setUseWideViewPort(true);

        mFragmentGenericWebviewBinding.webSignUp.loadUrl(url);

        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
    }

}
