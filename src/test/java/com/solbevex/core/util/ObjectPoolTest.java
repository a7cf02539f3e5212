package com.solbevex.core.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ObjectPoolTest {

    /** When creating fails and nothing is borrowed, the caller gets null instead of waiting. */
    @Test(timeout = 5000)
    public void failedCreationWithNothingBorrowedReturnsNull() throws Exception {
        ObjectPool pool = new ObjectPool(0, 1) {
            protected Object newObjectToPool() throws Exception {
                throw new Exception("cannot create");
            }

            protected void destroyObject(Object object) {
            }
        };
        assertNull(pool.getObject());
    }
}
