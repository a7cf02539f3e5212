package com.solbevex.cst.server;

import static org.junit.Assert.assertTrue;

import com.solbevex.core.capsule.QueryCapsule;
import com.solbevex.core.packet.QueryPacket;

import org.junit.Test;

/**
 * The budget search's select list.
 */
public class BudgetSearchResultAgentTest {

    /** With neither a search user nor a can-edit parameter, rows come back not editable. */
    @Test
    public void searchWithoutUserOrCanEditMarksRowsNotEditable() {
        QueryPacket packet = new QueryPacket();
        packet.setQueryCapsule(new QueryCapsule());

        // An empty QueryCapsule has no search user and no can-edit parameter, so the last select
        // item is the literal 'N'.
        assertTrue(BudgetSearchResultAgent.constructQuerySelectClause(packet).endsWith(" 'N' can_edit "));
    }
}
