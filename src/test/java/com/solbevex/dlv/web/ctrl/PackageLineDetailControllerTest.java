package com.solbevex.dlv.web.ctrl;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * A request that names no lines shows none of the package's lines.
 */
public class PackageLineDetailControllerTest {

    @Test
    public void noLineNumbersShowsNoLine() {
        // A null list of line numbers with count 0 must show nothing and must not fail on the
        // null.
        assertFalse(new PackageLineDetailController().needShow(null, 0));
    }
}
