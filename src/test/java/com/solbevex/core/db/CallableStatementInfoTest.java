/*
 * Checks the call text CallableStatementInfo builds for a function with one IN parameter and no
 * return parameter.
 */
package com.solbevex.core.db;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import org.junit.Test;

public class CallableStatementInfoTest {

    @Test
    public void functionWithoutReturnParameterIsCalledAsBlock() {
        CallableStatementInfo info = new CallableStatementInfo("PKG.DO_IT");
        info.add(CallableStatementInfo.IN, "p_id", Types.INTEGER);
        info.buildFunction();

        // With no return parameter, the call is wrapped in BEGIN ... END; with one placeholder,
        // which follows a newline.
        assertEquals("BEGIN PKG.DO_IT(\n?); END;", info.call);
    }
}
