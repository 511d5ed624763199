/*
 * Runs an OAuth authorization-code login with PKCE in a full-screen dialog web view and passes the
 * returned code to CaimanLoginDataProvider. setupWebView clears the cookies and calls
 * caimanAuthorize. caimanAuthorize stores a new code challenge, state and redirect url in fields
 * and loads the authorize page. LoginWebViewClient checks every navigation: a redirect whose
 * prefix and state match those fields is parsed by parseRedirectURI, and its code is sent to
 * login. Success either finishes the activity or opens the first needed FRS step, WRONG_AUTH
 * starts a new authorization, and a provider error finishes the activity.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.constants.EndpointConstants;
import tv.accedo.telstratv.databinding.FragmentLoginWebviewBinding;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.NewLoginViewModel;
import tv.accedo.telstratv.model.bo.FrsData;
import tv.accedo.telstratv.ui.activity.MainActivity;
import tv.accedo.telstratv.ui.dataprovider.CaimanLoginDataProvider;
import tv.accedo.telstratv.util.NetworkUtil;
import tv.accedo.telstratv.util.PkceUtil;

public class LoginWebViewFragment extends BaseDataFragment<NewLoginViewModel, CaimanLoginDataProvider> {
    protected ProgressBar progressBar;

    protected WebView webView;
    private FragmentLoginWebviewBinding binding;

    public static final String TAG = "LoginWebViewFragment";

    private String title;
    private String caimanAuthorizeUrl;
    /**
     * These three are set by caimanAuthorize and checked against each redirect. redirect_url stays
     * null until the first authorization starts.
     */
    private String redirect_url = null;
    private String uniqueState = null;
    private String codeChallenge = null;
    /**
     * parseRedirectURI fills this map and nothing clears it, so keys from an earlier redirect stay
     * next to newer ones.
     */
    private final HashMap<String, String> authorizationReturnParameters = new HashMap<String, String>();
    /**
     * Each parseRedirectURI call resets this flag, then sets it when any parameter name starts
     * with "error".
     */
    private boolean caimanError = false;
    private String caimanErrorDescription = null;

    public static LoginWebViewFragment newInstance(String title) {
        Bundle arguments = new Bundle(2);
        arguments.putString("arg_title", title);
        LoginWebViewFragment fragment = new LoginWebViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This runs once the dialog window exists and stretches it to fill the screen in both
            // directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs the arguments bundle that newInstance creates.
        title = getArguments().getString("arg_title");
        redirect_url = null;
        caimanAuthorizeUrl = null;
        setStyle(STYLE_NORMAL, R.style.RedeemDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The action bar stays hidden while this view exists and is shown again in onDestroyView.
        toggleActionBar(true);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login_webview, container, false);
        webView = binding.webview;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        binding.toolbar.setTitle(title);
        binding.toolbar.setShowArrow(true);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        progressBar = binding.progressbar;
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupWebView runs here, after onCreateView has assigned webView and progressBar, which
        // it uses.
        setupWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The web view is released only when the fragment itself is destroyed, not when just
            // its view goes.
            webView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        toggleActionBar(false);
        super.onDestroyView();
    }


    @Override
    protected CaimanLoginDataProvider createDataProvider() {
        return new CaimanLoginDataProvider(getDataManager());
    }

    @Override
    public void onDataProviderLoading() {
        getBaseActivity().showProgressDialog();
    }

    @Override
    public void onDataProviderSuccess(NewLoginViewModel data) {
        getBaseActivity().hideProgressDialog();
        // Statuses other than SUCCESSFUL and WRONG_AUTH only hide the progress dialog. WRONG_AUTH
        // shows a message, keeps this screen open and starts a new authorization.
        switch (data.getLoginStatus()) {
            case SUCCESSFUL:
                onLoginSuccess(data);
                break;
            case WRONG_AUTH:
                String message;
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    message = "No available network, please check.";
                } else {
                    message = "Something went wrong, please try again later.";
                }
                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                // A new setup clears cookies and issues a new state and challenge, so the next
                // redirect must match the new values.
                setupWebView();
                break;
        }
    }

    @Override
    public void onDataProviderError(ServiceException exception) {
        getBaseActivity().hideProgressDialog();
        String errorMessage;
        if (exception != null) {
            errorMessage = exception.getMessage();
        } else {
            errorMessage = "Unknown error";
        }
        // When offline, the connectivity message replaces any message from the exception. On every
        // error the hosting activity is finished.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            errorMessage = "No available network, please check.";
        }
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
        getActivity().finish();
    }


    private void toggleActionBar(final boolean shouldHide) {
        if (getBaseActivity().getSupportActionBar() != null) {
            ActionBar actionBar = getBaseActivity().getSupportActionBar();
            if (shouldHide) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }
    }

    protected void setupWebView() {
        // Clear webview's cookies
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies and flush need API 21; older versions only create the sync manager
        // before the cookies are removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getActivity());
        }
        cookieManager.removeAllCookies(null);

        // Load a blank page before starting the login request.
        webView.loadUrl("about:blank");
        webView.setVisibility(View.VISIBLE);

        // If caimanAuthorize throws, the error is only printed and the clients below are still
        // attached.
        try {
            caimanAuthorize();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        // Each call attaches new client objects, replacing those from an earlier setup.
        webView.setWebViewClient(new LoginWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(ProgressBar.VISIBLE);
                // The bar is hidden from 98 upward. Lower values keep it shown as a determinate
                // bar at that progress.
                if (newProgress > 97) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });
    }

    /**
     * Sends page start and finish to the fragment's progress handlers, and intercepts navigation
     * to catch the OAuth redirect.
     */
    private class LoginWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onWebViewPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Only parse the configured redirect url, and only when its state matches
            // the one sent with this session's authorization request
            String state = request.getUrl().getQueryParameter("state");
            if (request.getUrl().toString().startsWith(redirect_url) && (state != null) && state.equals(uniqueState)) {
                // Example: with uniqueState "xyz", "...oauth2redirect?code=abc&state=xyz" passes
                // the check and parses to code=abc and state=xyz. A redirect with any other state
                // is loaded like a normal page.
                HashMap<String, String> parameters = parseRedirectURI(request.getUrl().toString());
                // The redirect target is never shown. The view stays blank and hidden until a new
                // setup makes it visible again.
                view.loadUrl("about:blank");
                webView.setVisibility(View.INVISIBLE);
                if (!parameters.isEmpty() && !caimanError) {
                    // Map keys are unique, so login is called at most once per redirect, for the
                    // "code" key. Other keys such as state are ignored.
                    Set<String> parameter_keys = parameters.keySet();
                    Iterator<String> parameter_keys_iter = parameter_keys.iterator();
                    while (parameter_keys_iter.hasNext()) {
                        String key = parameter_keys_iter.next();
                        if (key.equals("code")) {
                            String auth_code = parameters.get(key).toString();
                            // Send login request
                            CaimanLoginDataProvider dataProvider = getDataProvider();
                            // login receives the code together with the codeChallenge stored by
                            // caimanAuthorize.
                            dataProvider.login(auth_code, codeChallenge);
                        }
                    }
                } else if (caimanError) {
                    // On an error redirect the message depends only on connectivity, and the
                    // hosting activity is finished.
                    String errorMessage;
                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        errorMessage = "No available network, please check.";
                    } else {
                        errorMessage = "Something went wrong, please try again later.";
                    }
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_LONG).show();
                    getActivity().finish();
                }

            } else {
                view.loadUrl(request.getUrl().toString());
            }

            // Returning true in every case means the WebView never loads a URL on its own.
            // Non-redirect pages are loaded explicitly in the branch above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onnWebViewPageFinished(view, url);
        }
    }

    protected void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {
        // Each new page shows an indeterminate bar until onProgressChanged reports a number.
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void onnWebViewPageFinished(WebView view, String url) {
        // The bar is hidden when a page finishes, whatever progress it reached.
        progressBar.setVisibility(View.GONE);
    }

    public void caimanAuthorize() throws NoSuchAlgorithmException {
        // The state is unique per authorization request and is verified when the
        // redirect comes back to the app.
        PkceUtil pkceUtil = new PkceUtil();
        final String code_verifier = pkceUtil.generateCodeVerifier();
        // Only the challenge is kept in a field; the verifier stays local to this call.
        codeChallenge = pkceUtil.generateCodeChallange(code_verifier);
        uniqueState = UUID.randomUUID().toString();
        String nonce = UUID.randomUUID().toString();
        // The same redirect_url is sent to the server and used as the prefix that
        // shouldOverrideUrlLoading matches.
        redirect_url = "https://mobile-auth.example/oauth2redirect";
        caimanAuthorizeUrl = EndpointConstants.url(EndpointConstants.OAUTH_AUTHORIZE);
        String newURLPart = "?redirect_uri=" + redirect_url;
        // The values are joined without encoding, so they must already be URL-safe. The UUID state
        // and nonce are hex digits and hyphens.
        String authorizeRequestUrl = caimanAuthorizeUrl + newURLPart + "&response_type=code&client_id=YOUR_CLIENT_ID&scope=openid+profile+b2c+username&code_challenge=" + codeChallenge + "&state=" + uniqueState + "&nonce=" + nonce;
        webView.loadUrl(authorizeRequestUrl);
    }


    /**
     * The URL must contain '?'. For example, "...oauth2redirect?code=abc&state=xyz" gives
     * {code=abc, state=xyz}. Any parameter whose name starts with "error" sets caimanError, and
     * "error_description=Bad+request" stores the description "Bad request".
     */
    private HashMap<String, String> parseRedirectURI(String url) {
        // The flag is reset on each call, so only this redirect's parameters decide it.
        caimanError = false;

        String caimanReturnString = url;
        // First split by the question mark...
        String splitByQuestionMark[] = caimanReturnString.split("\\?");
        // ...then split by the amp
        String parametersArray[] = splitByQuestionMark[1].split("\\&");
        // Every parameter is examined
        for (String parameter : parametersArray) {
            // Only the text between the first and second '=' becomes the value, so "a=b=c" stores
            // a → b. A piece with no '=' is skipped unless its name starts with "error".
            String key = parameter.split("=")[0];
            if (parameter.contains("=") && !key.startsWith("error")) {
                authorizationReturnParameters.put(key, parameter.split("=")[1]);
            } else if (key.startsWith("error")) {
                // A description with no value is not stored, but the error flag is still set.
                if (key.equals("error_description") && parameter.split("=").length > 1) {
                    caimanErrorDescription = parameter.split("=")[1].replace("+", " ");
                    String errorMessage = "Login Error - " + caimanErrorDescription;
                }
                caimanError = true;

            }
        }

        // The returned map is the field itself, so it holds the parameters of every redirect
        // parsed so far.
        return authorizationReturnParameters;
    }


    public void dismissLaunchFragment() {
        // Removes the first fragment tagged "LaunchFragment" from the current list, then looks up
        // the tag again and removes any match it finds.
        List<Fragment> fragments = getBaseActivity().getSupportFragmentManager().getFragments();
        for (Fragment each : fragments) {
            if ("LaunchFragment".equals(each.getTag())) {
                getBaseActivity().getSupportFragmentManager().beginTransaction().remove(each).commit();
                break;
            }
        }

        Fragment launchFragment = getBaseActivity().getSupportFragmentManager().findFragmentByTag("LaunchFragment");
        if (launchFragment != null) {
            getBaseActivity().getSupportFragmentManager().beginTransaction().remove(launchFragment).commit();
        }
    }

    private void onLoginSuccess(NewLoginViewModel model) {
        UserManager userManager = UserManager.getInstance();
        List<FrsData.Step> frsSteps = userManager.getNeededFrsSteps();
        dismissLaunchFragment();
        // With no pending FRS steps the activity finishes. Before that, MainActivity is started
        // when the intent's extras hold arg_go_home as true or lack that key. With no extras at
        // all, MainActivity is not started.
        if (frsSteps.isEmpty()) {
            boolean isStartedFromSignUp = getActivity().getIntent().getExtras() != null
                    && getActivity().getIntent().getExtras().getBoolean("arg_go_home", true);
            if (isStartedFromSignUp) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                startActivity(intent);
            }
            getActivity().finish();
        } else {
            // PARENTAL_CONTROL_SETUP is appended when it is not already last. For example,
            // [TERM_OF_USE_CHECK, PIN_CREATE] becomes [TERM_OF_USE_CHECK, PIN_CREATE,
            // PARENTAL_CONTROL_SETUP], and the first screen is terms of use.
            FrsData.Step finalStep = frsSteps.get(frsSteps.size() - 1);
            if (finalStep != FrsData.Step.PARENTAL_CONTROL_SETUP) {
                frsSteps.add(FrsData.Step.PARENTAL_CONTROL_SETUP);
            }
            FrsData frsData = new FrsData();
            frsData.totalSteps = frsSteps;
            // Only the first step chooses the screen, and the full list travels in totalSteps.
            // Each branch fills the FrsData fields its screen receives from UserManager. A first
            // step outside these three cases opens nothing.
            FrsData.Step nextStep = frsSteps.get(0);
            switch (nextStep) {
                case TERM_OF_USE_CHECK:
                    frsData.curStep = FrsData.Step.TERM_OF_USE_CHECK;
                    frsData.acceptedMarketPromo = userManager.hasAcceptedMarketPromo();
                    switchContent(FrsTermsOfUseFragment.newInstance(frsData), false);
                    break;
                case PIN_CREATE:
                    frsData.acceptedOver18Term = userManager.hasAcceptedTermsOfUse();
                    frsData.acceptedMarketPromo = userManager.hasAcceptedMarketPromo();
                    switchContent(FrsPinSetupFragment.newInstance(frsData, FrsData.Step.PIN_CREATE), false);
                    break;
                case PARENTAL_CONTROL_SETUP:
                    frsData.acceptedOver18Term = userManager.hasAcceptedTermsOfUse();
                    frsData.acceptedMarketPromo = userManager.hasAcceptedMarketPromo();
                    frsData.inputPin = userManager.getAccountPin();
                    switchContent(FrsParentalControlFragment.newInstance(frsData, FrsData.Step.PARENTAL_CONTROL_SETUP), false);
                    break;
            }
        }
    }

}
