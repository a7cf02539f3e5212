package com.solbevex.test;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;

import org.junit.Test;

/**
 * The scan for unit tests from the class path's "com" folder.
 */
public class WebUnitTestRunnerTest {

    /** Here the first "com" folder is the test classes', which hold no UnitTestCase. */
    @Test
    public void findsTheUnitTestsOfTheFirstComFolder() {
        // The answer depends on class path order: if another "com" folder comes first, the set
        // changes.
        assertEquals(new HashSet(), new WebUnitTestRunner().findAllUnitTests());
    }
}
