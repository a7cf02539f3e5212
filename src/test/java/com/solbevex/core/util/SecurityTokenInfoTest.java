package com.solbevex.core.util;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SecurityTokenInfoTest {

    /** Tokens that are equal but for case are found in a hash set. */
    @Test
    public void equalTokensAreFoundInASet() {
        Set tokens = new HashSet();
        // hashCode must ignore case as equals does, or contains would miss the token.
        tokens.add(new SecurityTokenInfo("REQ.P_OWNER", "USER"));
        assertTrue(tokens.contains(new SecurityTokenInfo("req.p_owner", "user")));
    }
}
