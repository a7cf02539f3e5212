package com.solbevex.core.openapi.webservices2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solbevex.core.openapi.ErrorCollector;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConfigAgent;
import com.solbevex.core.soap.stubs.common.ProcessingError;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/**
 * The ProcessingError of a web service call: every error collected in the call's context becomes
 * one error message of the fault.
 */
public class ProcessingErrorWrapperTest {

    /**
     * serverProperties is a private static field of Server, so it is set by reflection before each
     * test.
     */
    @Before
    public void context() throws Exception {
        Properties props = new Properties();
        // the same properties as RequestServiceDeployedTest gives, whichever runs first
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "ENABLE_WEB_SERVICES", "true");
        props.setProperty(ServerConfigAgent.PROPERTY_PREFIX + "BASE_URL", "http://127.0.0.1/itg");
        Field f = Server.class.getDeclaredField("serverProperties");
        f.setAccessible(true);
        f.set(null, props);
        // Each test gets a fresh collector; without it, errors from an earlier test would still be
        // counted in the next.
        WebServiceContext.getCurrentContext().setErrorCollector(new ErrorCollector());
    }

    @Test
    public void faultHoldsEveryCollectedErrorAndTheirText() {
        WebServiceContext.getCurrentContext().getErrorCollector().addError(2, "Field NAME is required");
        // The wrapper adds its own code and message after the errors already collected, so the
        // fault holds two messages with the collected one first.
        ProcessingError e = new ProcessingErrorWrapper(4, "Not saved");
        assertEquals(2, e.getErrorMessage().length);
        assertEquals(2, e.getErrorMessage()[0].getCode());
        assertEquals("Not saved", e.getErrorMessage()[1].getMessage());
        assertEquals("Error 2: Field NAME is required\nError 4: Not saved\n", e.getMessage1());
        // The fault string is the same text as message1.
        assertEquals(e.getMessage1(), e.getFaultString());
    }

    @Test
    public void throwsOnlyWhenErrorsWereCollected() throws Exception {
        // This must return without throwing, because context() left the collector empty.
        ProcessingErrorWrapper.throwIfErrorsExist();
        WebServiceContext.getCurrentContext().getErrorCollector().addError(3, "Unknown region");
        try {
            ProcessingErrorWrapper.throwIfErrorsExist();
            fail("a collected error is thrown");
        } catch (ProcessingError e) {
            assertEquals(3, e.getErrorMessage()[0].getCode());
        }
    }
}
