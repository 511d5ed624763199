/*
 * Checks PkceUtil's code challenge against a known verifier and challenge pair, and checks that
 * generated verifiers are 43 URL-safe characters that differ between calls.
 */
package tv.accedo.telstratv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PkceUtilTest {

    @Test
    public void challengeIsTheUnpaddedBase64UrlSha256OfTheVerifier() {
        // printf %s VERIFIER | openssl dgst -sha256 -binary | base64 | tr '+/' '-_' | tr -d =
        assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM",
                new PkceUtil().generateCodeChallange("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk"));
    }

    @Test
    public void eachVerifierIsNewAndUsesOnlyUnreservedCharacters() {
        PkceUtil pkce = new PkceUtil();
        String first = pkce.generateCodeVerifier();
        // The verifier is the failure message, so a mismatch shows the value.
        assertTrue(first, first.matches("[A-Za-z0-9_-]{43}"));
        // Two calls on the same instance must differ.
        assertNotEquals(first, pkce.generateCodeVerifier());
    }
}
