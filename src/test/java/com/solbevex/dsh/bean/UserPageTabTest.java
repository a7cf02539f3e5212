package com.solbevex.dsh.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The parent values a saved tab remembers when it is moved, so the lists it leaves are flushed.
 */
public class UserPageTabTest {

    @Test
    public void movingASavedTabRemembersThePageItLeaves() {
        UserPageTabDataBean bean = new UserPageTabDataBean();
        bean.setPageId(new Integer(1));
        bean.setBeanState(1);
        UserPageTab tab = new UserPageTab(bean);

        // Moving a tab whose bean state is 1 keeps the page it left as the old page id, so that
        // page's list can be flushed.
        tab.setPageId(new Integer(2));

        assertEquals(new Integer(1), tab.getOldPageId());
        assertEquals(new Integer(2), tab.getPageId());
    }
}
