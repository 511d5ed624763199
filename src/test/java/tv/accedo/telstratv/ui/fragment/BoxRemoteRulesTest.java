package tv.accedo.telstratv.ui.fragment;

import static org.junit.Assert.assertEquals;
import static tv.accedo.telstratv.testing.Waits.waitFor;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.BoxRule;
import tv.accedo.telstratv.testing.BackendRule;

/**
 * The remote keyboard's ECP key names: each typed character reaches the box as one literal key,
 * URL-encoded once (a space as "+"), and a deletion, in the text or on an empty field, as
 * Backspace.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxRemoteRulesTest {

    @Rule
    public BackendRule backend = new BackendRule();
    @Rule
    public BoxRule boxes = new BoxRule();

    @Test
    public void typedCharactersReachTheBoxAsLiteralKeysAndDeletionsAsBackspace() throws Exception {
        View remote = BoxRule.openRemote(boxes.startPaired()).getView();
        ((TabLayout) remote.findViewById(R.id.tabs)).getTabAt(2).select();
        EditText field = remote.findViewById(R.id.etUserText);
        remote.findViewById(R.id.backspace_keyboard).performClick();
        for (String typed : new String[]{"a", " ", "?", "+", "é"}) {
            field.append(typed);
        }
        field.getText().delete(4, 5);

        waitFor(() -> boxes.box().keyPresses().size() >= 7);
        assertEquals(Arrays.asList("Backspace", "Lit_a", "Lit_ ", "Lit_?", "Lit_+", "Lit_é", "Backspace"), boxes.box().keyPresses());
    }
}
