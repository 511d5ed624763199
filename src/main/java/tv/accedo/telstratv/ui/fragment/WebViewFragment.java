package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import tv.accedo.telstratv.R;

/**
 * Wrapper to hold parameters and events from host activity.
 */
public class WebViewFragment extends BaseWebViewFragment {

    /**
     * Provides an instance of {@link WebViewFragment}
     * @param title title
     * @param url url
     * @return {@link WebViewFragment} instance
     */
    public static WebViewFragment  newInstance(String title, String url) {
        // The capacity matches the two values stored. Arguments survive fragment recreation,
        // unlike fields.
        Bundle args = new Bundle(2);
        args.putString("arg_title", title);
        args.putString("arg_url", url);
        WebViewFragment webViewFragment=new WebViewFragment();
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    /**
     *
     * Provides an instance of {@link WebViewFragment}
     *
     * @param title title
     * @param url url
     * @param isOffer is to check whether the given url is being used for an offer or not
     * @return {@link WebViewFragment} instance
     */
    public static WebViewFragment  newInstance(String title, String url, boolean isOffer) {
        Bundle args = new Bundle(3);
        args.putString("arg_title", title);
        args.putString("arg_url", url);
        args.putBoolean("arg_is_offer", isOffer);
        WebViewFragment webViewFragment=new WebViewFragment();
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    private String title;
    private String url;

    /**
     * The platform recreates fragments through this public no-arg constructor, so all state must
     * come from the arguments bundle.
     */
    public WebViewFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes creation through newInstance. Using the constructor alone leaves
        // getArguments() null, and these calls then throw.
        title = getArguments().getString("arg_title");
        url = getArguments().getString("arg_url");
        boolean isOffer = getArguments().getBoolean("arg_is_offer", false);

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        // progressBar and webView are inherited fields. They must be assigned here, before
        // onActivityCreated loads the URL.
        progressBar = rootView.findViewById(R.id.progressbar);
        webView = rootView.findViewById(R.id.webview);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On tablets the host pane shows the title, so the activity title is left unchanged.
        if (!getDataManager().isTablet()) {
            getActivity().setTitle(title);
        }

        webView.loadUrl(url);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every item other fragments or the activity added, so the menu is empty while this
        // page is shown.
        menu.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
