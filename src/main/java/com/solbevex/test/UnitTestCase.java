/*
 * Base class for test cases. It finds methods whose names start with "test" by reflection and
 * invokes them on this instance, with the subclass's setup before them and its cleanup after.
 * executeAll runs every declared test method, and executeTestMethod runs one public method by
 * name. A failing test surfaces as the unchecked UnitTestRunException, whether from an assertion,
 * from fail, or as a wrapper around an unexpected exception. A test method that is malformed or
 * cannot be invoked surfaces as the checked UnitTestSetupException. Either exception ends the run
 * before finishTest, so cleanup runs only when every selected test passed.
 */
package com.solbevex.test;

import com.solbevex.core.server.ServerConnectionImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class UnitTestCase extends Assertion {

    /**
     * Connection that test methods read through getServerCon; it stays null until a runner calls
     * setServerCon before the run.
     */
    private ServerConnectionImpl serverCon = null;

    public void setServerCon(ServerConnectionImpl serverCon) {
        this.serverCon = serverCon;
    }

    public ServerConnectionImpl getServerCon() {
        return serverCon;
    }

    public void executeAll() throws UnitTestSetupException {
        this.initTest();

        Class k = this.getClass();
        // getDeclaredMethods returns only methods declared on the concrete class, private ones
        // included and inherited ones excluded, in no fixed order. Test methods in a superclass
        // are therefore not run, and tests run in no set sequence.
        Method[] methods = k.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getName().startsWith("test")) {
                // The first test that throws stops the loop, so the remaining tests and finishTest
                // are skipped.
                this.checkAndExecuteMethod(m);
            }
        }

        this.finishTest();
    }

    public void executeTestMethod(String name) throws UnitTestSetupException {
        this.initTest();

        Class k = this.getClass();
        Method m = null;
        try {
            // getMethod finds only public methods, inherited ones included, and a null
            // parameter-type array means no parameters. A non-public name listed by
            // getTestMethodNames is reported here as not existing, after setup has already run and
            // without cleanup.
            m = k.getMethod(name, null);
        } catch (NoSuchMethodException e) {
            throw new UnitTestSetupException("method " + name + " does not exist");
        }

        // An existing method whose name lacks the "test" prefix is refused.
        if (m.getName().startsWith("test")) {
            this.checkAndExecuteMethod(m);
        } else {
            throw new UnitTestSetupException("method " + name + " is not a test method");
        }

        this.finishTest();
    }

    public String[] getTestMethodNames() {
        Class k = this.getClass();
        // Selects by the same rule as executeAll, so the names returned can include non-public
        // methods that executeTestMethod cannot look up.
        Method[] methods = k.getDeclaredMethods();
        List l = new ArrayList();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            if (m.getName().startsWith("test")) {
                l.add(m.getName());
            }
        }
        String[] names = new String[l.size()];
        return (String[]) l.toArray(names);
    }

    /**
     * Checks the signature before invoking: a test must return void and take no parameters, and
     * either breach is a setup error.
     */
    private void checkAndExecuteMethod(Method m) throws UnitTestSetupException {
        if (m.getReturnType() != void.class) {
            throw new UnitTestSetupException("test method " + m.getName() + " cannot return a value");
        }

        if (m.getParameterTypes().length != 0) {
            throw new UnitTestSetupException("test method " + m.getName() + " cannot take in parameters");
        }

        try {
            // A non-public method found by executeAll is not made accessible here, so invoking it
            // raises IllegalAccessException, which is reported as "cannot be invoked".
            m.invoke(this, null);
        } catch (IllegalAccessException e) {
            throw new UnitTestSetupException("test method " + m.getName() + " cannot be invoked");
        } catch (IllegalArgumentException e) {
            throw new UnitTestSetupException("test method " + m.getName() + " cannot be invoked");
        } catch (InvocationTargetException e) {
            // Reflection wraps whatever the test threw. Assertion failures are rethrown unchanged
            // so their messages survive, and any other throwable, errors included, becomes the
            // cause of a new UnitTestRunException.
            Throwable internal = e.getCause();
            if (internal instanceof UnitTestRunException) {
                throw (UnitTestRunException) internal;
            } else {
                throw new UnitTestRunException("test failed with unexpected exception", internal);
            }
        } 
    }


    public void fail() {
        throw new UnitTestRunException("test failed");
    }

    /**
     * A null message yields "null (test failed)" through string concatenation.
     */
    public void fail(String message) {
        throw new UnitTestRunException(message + " (test failed)");
    }

    /**
     * Rethrows a UnitTestRunException as it is, so it is not wrapped twice.
     */
    public void fail(Throwable e) {
        if (e instanceof UnitTestRunException) {
            throw (UnitTestRunException) e;
        } else {
            throw new UnitTestRunException("test failed with exception", e);
        }
    }


    /**
     * Only RuntimeException from setup is wrapped; errors pass through unchanged, and a
     * UnitTestRunException thrown in setup gets wrapped again.
     */
    private void initTest() {
        try {
            this.setup();
        } catch (RuntimeException e) {
            throw new UnitTestRunException("test failed with unexpected exception during setup", e);
        }
    }

    private void finishTest() {
        try {
            this.cleanup();
        } catch (RuntimeException e) {
            throw new UnitTestRunException("test failed with unexpected exception during cleanup", e);
        }
    }


    /**
     * Runs once at the start of each executeAll or executeTestMethod call, before any test method.
     */
    public abstract void setup();

    /**
     * Runs only after every selected test method returned without throwing.
     */
    public abstract void cleanup();

}
