/*
 * Assertion checks that test classes inherit. Each failed check throws the unchecked
 * UnitTestRunException, so the failure travels out of the test method to whatever invoked it.
 * Every one-argument form passes a null message to the two-argument form. A non-null message gets
 * the failed check's name appended in parentheses, for example "count wrong (assertTrue failed)".
 */
package com.solbevex.test;

public class Assertion {

    public void assertTrue(boolean b) {
        this.assertTrue(null, b);
    }

    public void assertTrue(String message, boolean b) {
        if (!b) {
            if (message != null) {
                // Appending the check name lets a report tell which kind of check failed even when
                // the caller's message does not say.
                throw new UnitTestRunException(message + " (assertTrue failed)");
            } else {
                throw new UnitTestRunException("assertTrue failed");
            }
        }
    }


    public void assertFalse(boolean b) {
        this.assertFalse(null, b);
    }

    public void assertFalse(String message, boolean b) {
        if (b) {
            if (message != null) {
                throw new UnitTestRunException(message + " (assertFalse failed)");
            } else {
                throw new UnitTestRunException("assertFalse failed");
            }
        }
    }


    public void assertEquals(Object a, Object b) {
        this.assertEquals(null, a, b);
    }

    public void assertEquals(String message, Object a, Object b) {
        // Equality must hold in both directions, so an equals that is true only one way fails the
        // check. A null first argument throws NullPointerException rather than
        // UnitTestRunException.
        if (a.equals(b) && b.equals(a)) {
            return;
        }

        if (message != null) {
            throw new UnitTestRunException(message + " (assertEquals failed)");
        } else {
            throw new UnitTestRunException("assertEquals failed");
        }
    }


    public void assertNotEquals(Object a, Object b) {
        this.assertNotEquals(null, a, b);
    }

    public void assertNotEquals(String message, Object a, Object b) {
        // Passes only when neither direction reports equality, so if just one of a.equals(b) or
        // b.equals(a) is true the check fails. A null a throws NullPointerException at once, and a
        // null b does so at b.equals(a) once a.equals(b) is false.
        if (!a.equals(b) && !b.equals(a)) {
            return;
        }

        if (message != null) {
            throw new UnitTestRunException(message + " (assertNotEquals failed)");
        } else {
            throw new UnitTestRunException("assertNotEquals failed");
        }
    }


    public void assertNull(Object o) {
        this.assertNull(null, o);
    }

    public void assertNull(String message, Object o) {
        if (o != null) {
            if (message != null) {
                throw new UnitTestRunException(message + " (assertNull failed)");
            } else {
                throw new UnitTestRunException("assertNull failed");
            }
        }
    }


    public void assertNotNull(Object o) {
        this.assertNotNull(null, o);
    }

    public void assertNotNull(String message, Object o) {
        if (o == null) {
            if (message != null) {
                throw new UnitTestRunException(message + " (assertNotNull failed)");
            } else {
                throw new UnitTestRunException("assertNotNull failed");
            }
        }
    }

}
