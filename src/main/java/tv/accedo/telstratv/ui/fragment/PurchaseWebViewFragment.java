/*
 * Shows a full-screen dialog with a titled toolbar and a web page whose URL is given to
 * newInstance. It fills the webView and progressBar fields inherited from BaseWebViewFragment in
 * onCreateView. The page is loaded only in onActivityCreated, after the view exists.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentPurchaseWebviewBinding;

public class PurchaseWebViewFragment extends BaseWebViewFragment {

    private FragmentPurchaseWebviewBinding binding;
    private String title;
    private String url;

    public static PurchaseWebViewFragment newInstance(String title, String url) {
        // A capacity hint of two for the title and URL entries.
        Bundle bundle = new Bundle(2);
        bundle.putString("arg_title", title);
        bundle.putString("arg_url", url);
        PurchaseWebViewFragment fragment = new PurchaseWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resizing in onStart makes the dialog cover the whole screen, since the window is
        // available only once the dialog exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.RedeemDialogStyle);
        title = getArguments().getString("arg_title");
        url = getArguments().getString("arg_url");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_purchase_webview, container, false);

        binding.toolbar.setTitle(title);
        // The toolbar's arrow closes the dialog instead of navigating back through the activity.
        binding.toolbar.setShowArrow(true);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Assigned to fields of the base class; JavaScript and zoom with built-in controls are
        // turned on before any page is loaded.
        webView = binding.webview;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        progressBar = binding.progressbar;
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading here rather than in onCreateView starts the request only after the view
        // hierarchy and the WebView settings are in place.
        webView.loadUrl(url);
    }
}
