/*
 * Tracks progress through the setup steps in totalSteps, together with the current step, the
 * user's terms and promo choices and the PIN being entered. getStepNum maps the current step to
 * its 1-based position in totalSteps. getNextStep uses that number as the index of the following
 * step.
 */
package tv.accedo.telstratv.model.bo;

import java.io.Serializable;
import java.util.List;

public class FrsData implements Serializable {
    public enum Step {
        TERM_OF_USE_CHECK,
        PIN_CREATE,
        PIN_CONFIRMATION,
        PARENTAL_CONTROL_SETUP,
        PIN_VERIFICATION
    }
    public Step curStep = Step.TERM_OF_USE_CHECK;
    public List<Step> totalSteps;
    public boolean acceptedOver18Term = false;
    public boolean acceptedMarketPromo = false;
    public String inputPin = "";
    public boolean pinForPurchase = true;

    /**
     * @return 1 based step number
     */
    public int getStepNum() {
        // E.g. with totalSteps [TERM_OF_USE_CHECK, PIN_CREATE, PARENTAL_CONTROL_SETUP], curStep
        // PIN_CONFIRMATION gives 2; a step not in the list gives 0.
        Step workingStep = curStep;
        switch (workingStep) {  // confirmation and verification count as the step before them
            case PIN_CONFIRMATION:
                workingStep = Step.PIN_CREATE;
                break;
            case PIN_VERIFICATION:
                workingStep = Step.PARENTAL_CONTROL_SETUP;
                break;
        }
        // totalSteps must be set before this is called; a null list throws here.
        for (int i = 0; i < totalSteps.size(); i++) {
            if (totalSteps.get(i) == workingStep) {
                return i + 1;
            }
        }
        return 0;
    }

    public Step getNextStep() {
        int stepNum = getStepNum();
        // On the last step the index equals the size, so the method throws instead of reading past
        // the end; a step missing from the list gives 0 and so returns the first step.
        if (stepNum >= totalSteps.size()) {
            throw new RuntimeException("Impossible to be here, please check");
        } else {
            return totalSteps.get(stepNum);
        }
    }
}
