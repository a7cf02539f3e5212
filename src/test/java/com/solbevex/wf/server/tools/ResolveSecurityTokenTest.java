/*
 * Drives the token parsing tool with a workflow whose fire call delivers a successful status event
 * synchronously, before startParsing returns. It then checks that the tool no longer reports
 * itself in progress.
 */
package com.solbevex.wf.server.tools;

import static org.junit.Assert.assertFalse;

import com.solbevex.core.client.ServerEventListener;
import com.solbevex.core.server.RemoteServerConnection;
import com.solbevex.core.server.ServerEvent;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.bean.WorkflowDataBean;
import com.solbevex.wf.packet.TokenPreparseReturnPacket;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Set;

import org.junit.Test;

/**
 * How the token parsing tool follows the status the server reports.
 */
public class ResolveSecurityTokenTest {

    /** A final event delivered while the parse is being fired is not lost. */
    @Test
    public void aFinalEventDeliveredDuringTheFireIsKept() throws Exception {
        ResolveSecurityToken resolver = new ResolveSecurityToken();
        // The listener class is looked up by its binary name with $, and the constructor found
        // takes the resolver as its first argument, followed by the key and a flag.
        Constructor c = Class.forName(ResolveSecurityToken.class.getName() + "$ParserServerEventListener")
                .getDeclaredConstructor(new Class[] {ResolveSecurityToken.class, String.class, boolean.class});
        c.setAccessible(true);
        final ServerEventListener listener = (ServerEventListener) c.newInstance(new Object[] {resolver, "WF:w", Boolean.FALSE});
        Workflow workflow = new Workflow(new WorkflowDataBean()) {
            // The event carries the same key, WF:w, that the listener was built with.
            public void fireTokenParseEvent(Set changes, RemoteServerConnection serverCon, boolean lockWf) {
                listener.serverNotify(new ServerEvent("WF:w",
                        new TokenPreparseReturnPacket(TokenPreparseReturnPacket.SUCCESSFUL, 0, 1)));
            }
        };

        Method start = ResolveSecurityToken.class.getDeclaredMethod("startParsing", new Class[] {Workflow.class, RemoteServerConnection.class});
        start.setAccessible(true);
        // A null connection is enough because the overridden fire call never uses it.
        start.invoke(resolver, new Object[] {workflow, null});

        assertFalse(resolver.isInProgress());
    }
}
