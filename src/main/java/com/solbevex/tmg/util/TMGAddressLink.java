package com.solbevex.tmg.util;

/**
 * The addresses of the time management pages that messages and other pages link to, below the
 * web context (as the time sheet links of the portlets are).
 */
public class TMGAddressLink {

    /**
     * Starts with a slash and holds no query string; callers add ALLOCATION_IDS and DISPLAY_MODE
     * themselves.
     */
    private static final String WORK_ALLOCATION_CREATE_LINK = "/itg/tm/CreateWorkAllocation.do";

    /**
     * The page that creates work allocations and, given ALLOCATION_IDS and
     * DISPLAY_MODE=DISPLAY_MODE_EDIT, edits the listed ones.
     */
    public static String getWorkAllocationCreateLink() {
        return WORK_ALLOCATION_CREATE_LINK;
    }
}
