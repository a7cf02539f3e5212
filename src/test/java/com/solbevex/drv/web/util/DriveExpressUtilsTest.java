/*
 * Checks that asking for a project path link with no path names given returns the bad-path text
 * instead of any link markup.
 */
package com.solbevex.drv.web.util;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.web.tag.TestPageContext;

import org.junit.Test;

/**
 * The project path link of the drive express pages.
 */
public class DriveExpressUtilsTest {

    @Test
    public void projectWithoutPathNamesGetsTheBadPathText() {
        assertEquals("Bad Project Path!", DriveExpressUtils.createProjectPathLinkWithHoverIfNecessary(
                null, "10:20", "40", new TestPageContext(), "Project", "link", "separator", false));
    }
}
