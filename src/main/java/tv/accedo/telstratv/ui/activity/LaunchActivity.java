/*
 * Routes the user at launch: to a login web view if there is no valid session, to the main screen
 * if no first-run setup steps remain, or else to the fragment for the first pending step. onCreate
 * reads the auth-expired flag from the intent and asks UserManager for the login state and the
 * needed steps. It then builds an FrsData that carries the step list and the user's current
 * acceptance flags for the chosen fragment. startLaunchActivity builds the intent with these
 * extras.
 */
package tv.accedo.telstratv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.UserManager;
import tv.accedo.telstratv.model.bo.FrsData;
import tv.accedo.telstratv.ui.fragment.FrsParentalControlFragment;
import tv.accedo.telstratv.ui.fragment.FrsPinSetupFragment;
import tv.accedo.telstratv.ui.fragment.FrsTermsOfUseFragment;
import tv.accedo.telstratv.ui.fragment.LoginWebViewFragment;
import tv.accedo.telstratv.ui.widget.IconStateToolbar;

/**
 * This activity is to process the FRS logic and show login Webview based on current user's status.
 */
public class LaunchActivity extends BaseActivity {
    public static final String ARG_GO_HOME = "arg_go_home";
    public static final String ARG_AUTH_EXPIRED = "auth_expired";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // Stays false when the activity is started without this extra, so a missing flag means the
        // session is treated as still valid.
        boolean authExpired = false;
        if (getIntent() != null) {
            authExpired = getIntent().getBooleanExtra(ARG_AUTH_EXPIRED, false);
        }

        IconStateToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setShowArrow(true);
        // The toolbar's navigation arrow behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        UserManager userManager = UserManager.getInstance();

        // An expired session forces the login page even when UserManager still reports the user as
        // logged in.
        if (!userManager.isLoggedIn() || authExpired) {
            switchContent(LoginWebViewFragment.newInstance("Login"), false);
        } else {
            // Step 1: We check user's status and get all steps needs to be completed.
            List<FrsData.Step> allSteps = userManager.getNeededFrsSteps();
            if (allSteps.isEmpty()) {
                // Step 2: If user's status meet all criteria, go to the Main page.
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                // finish removes this activity from the back stack, so pressing back in
                // MainActivity does not return to the launch screen.
                finish();
            } else {
                // Step 2: Show the first step that still needs to be completed.
                // Always add parental control setup status in the final of the page.
                FrsData.Step step  = allSteps.get(allSteps.size() - 1);
                // Only the last entry is checked. A list such as [TERM_OF_USE_CHECK, PIN_CREATE]
                // becomes [TERM_OF_USE_CHECK, PIN_CREATE, PARENTAL_CONTROL_SETUP], while a list
                // that already ends in that step is left unchanged.
                if (step != FrsData.Step.PARENTAL_CONTROL_SETUP){
                    allSteps.add(FrsData.Step.PARENTAL_CONTROL_SETUP);
                }
                FrsData frsData = new FrsData();
                frsData.totalSteps = allSteps;
                // The first remaining step picks the fragment. Each case copies into frsData only
                // the earlier answers that step's fragment may need: later steps carry the terms
                // and promo flags, and the parental-control step also carries the stored account
                // PIN.
                FrsData.Step nextStep = allSteps.get(0);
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

                    default:
                        break;
                }
            }
        }
    }

    public static void startLaunchActivity(Context context, boolean showHomePage, boolean isAuthExpired) {
        Intent starter = new Intent(context, LaunchActivity.class);
        Bundle args = new Bundle();
        args.putBoolean(ARG_GO_HOME, showHomePage);
        args.putBoolean(ARG_AUTH_EXPIRED, isAuthExpired);
        starter.putExtras(args);
        context.startActivity(starter);
    }
}
