/*
 * Calls SimpleResponseAgent's private parseCommandString by reflection on one step string, then
 * checks the command, prompt and response it splits out.
 */
package com.solbevex.core.server.execution;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

public class SimpleResponseAgentTest {

    /**
     * Builds an agent around the step text with null collaborators and returns it once parsing has
     * run, so the tests can read theCmd and cmdParams directly.
     */
    private SimpleResponseAgent parse(String step) throws Exception {
        SimpleResponseAgent agent = new SimpleResponseAgent(new CommandExecutionAgent(null, null), null,
                new CLConnectCommand(), new CLConnectCommandStep(step));
        Method m = SimpleResponseAgent.class.getDeclaredMethod("parseCommandString");
        m.setAccessible(true);
        m.invoke(agent);
        return agent;
    }

    @Test
    public void commandStartingWithALetterIsReadWithItsPromptAndResponse() throws Exception {
        // The quoted "Name:" comes back without its quotes as the prompt, and anonymous becomes
        // the response.
        SimpleResponseAgent agent = parse("ksc_simple_respond ftp \"Name:\" anonymous");
        assertEquals("ftp", agent.theCmd);
        ResponseInfo ri = (ResponseInfo) agent.cmdParams.get(0);
        assertEquals("Name:", ri.getPrompt());
        assertEquals("anonymous", ri.getResponse());
    }
}
