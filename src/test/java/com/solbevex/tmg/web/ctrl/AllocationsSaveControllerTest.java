package com.solbevex.tmg.web.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.CodeString;
import com.solbevex.tmg.capsule.WorkAllocationCapsule;
import com.solbevex.tmg.packet.WorkAllocationPacket;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The rows of the work allocation page: which posted rows become allocations to save, and as
 * new, updated, closed or deleted ones.
 */
public class AllocationsSaveControllerTest {

    /**
     * User id 7 is the value the new allocation must carry in field 2.
     */
    private static final ServerConnectionImpl USER_7 = new ServerConnectionImpl(null, new Integer(7));

    /** A posted form: the parameters given, an empty session. */
    private static HttpServletRequest form(final Map params) {
        // Every session call returns null, including attribute lookups, so the controller sees an
        // empty session.
        final HttpSession session = (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(),
                new Class[] {HttpSession.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        return null;
                    }
                });
        // Only getParameter and getSession are answered. A parameter that was not posted comes
        // back null, as from a real request.
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getName().equals("getParameter")) {
                            return params.get(args[0]);
                        }
                        if (m.getName().equals("getSession")) {
                            return session;
                        }
                        return null;
                    }
                });
    }

    /** One row of the page with its work item (id 42) and status. */
    private static Map row(String postFix) {
        Map params = new HashMap();
        // The work item is posted as an encoded code and name in the "HV" parameter. The row is
        // skipped without it.
        params.put("WORK_ITEM" + postFix + "HV", CodeString.encode("42", "Login page"));
        params.put("WORK_ITEM_TYPE" + postFix, CodeString.encode("TASK", "Task"));
        params.put("STATUS_CODE" + postFix, "OPEN");
        return params;
    }

    private static WorkAllocationPacket save(Map params, String postFix) throws Exception {
        // Rows ending "_N_" are new rows and rows ending "_E_" are existing ones; a null packet
        // means the row is not saved.
        return new AllocationsSaveController().getNewPacket(form(params), postFix, USER_7);
    }

    /** The job: a row added on the page becomes a new allocation of its work item. */
    @Test
    public void newRowBecomesANewAllocation() throws Exception {
        WorkAllocationPacket packet = save(row("_N_0"), "_N_0");

        WorkAllocationCapsule cap = packet.getWorkAllocationCapsule();
        assertEquals("Login page", packet.getWorkItemName());
        // Field 6 holds the work item id, 7 its type, 0 the allocation id, 15 the status and 2 the
        // user.
        assertEquals(new Integer(42), cap.getFieldAt(6));
        assertEquals("TASK", cap.getFieldAt(7));
        assertEquals(new Integer(-1), cap.getFieldAt(0)); // no allocation id yet
        assertEquals("OPEN", cap.getFieldAt(15));
        assertEquals(new Integer(7), cap.getFieldAt(2));
        assertFalse(cap.isUpdate());
        assertTrue(cap.isDirty());
    }

    /** A row the page was opened with is only saved in edit mode. */
    @Test
    public void untouchedExistingRowIsNotSavedOutsideEditMode() throws Exception {
        Map params = row("_E_0");
        // An allocation id of 5 marks the row as an existing allocation.
        params.put("WORK_ALLOCATION_ID_NAME_E_0", "5");
        assertNull(save(params, "_E_0"));

        // Now the same row is saved as an update of allocation 5.
        params.put("DISPLAY_MODE", "DISPLAY_MODE_EDIT");
        WorkAllocationCapsule cap = save(params, "_E_0").getWorkAllocationCapsule();
        assertTrue(cap.isUpdate());
        assertEquals(new Integer(5), cap.getFieldAt(0));
    }

    /** Closing ticks a row CLOSED whatever status was posted; deleting wins over editing. */
    @Test
    public void closeAndDeleteActions() throws Exception {
        Map close = row("_E_1");
        close.put("ACTION", "CLOSE");
        // CLOSE turns the posted OPEN into CLOSED and saves it as an update, without edit mode.
        close.put("CLOSE_WORK_ALLOCATION_E_1", "Y");
        WorkAllocationCapsule closed = save(close, "_E_1").getWorkAllocationCapsule();
        assertEquals("CLOSED", closed.getFieldAt(15));
        assertTrue(closed.isUpdate());

        Map delete = row("_E_2");
        delete.put("ACTION", "DELETE");
        // With edit mode also set, the row is deleted, and not also updated.
        delete.put("DEL_ROW_E_2", "on");
        delete.put("DISPLAY_MODE", "DISPLAY_MODE_EDIT");
        WorkAllocationCapsule deleted = save(delete, "_E_2").getWorkAllocationCapsule();
        assertTrue(deleted.isDeleted());
        assertFalse(deleted.isUpdate());
    }

    /** A row without a work item is not an allocation row. */
    @Test
    public void rowWithoutWorkItemIsSkipped() throws Exception {
        Map params = row("_N_3");
        params.remove("WORK_ITEM_N_3HV");
        assertNull(save(params, "_N_3"));
    }

    /** A budget the parser cannot read is refused, not saved as 0 over the real one. */
    @Test
    public void unreadableBudgetIsRefused() throws Exception {
        Map params = row("_N_4");
        // The error message starts with the parameter name, so the failing field can be told
        // apart.
        params.put("CURRENT_BUDGETED_TIME_N_4", "12abc");
        try {
            save(params, "_N_4");
            fail("an unreadable budget must not be saved");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("CURRENT_BUDGETED_TIME_N_4"));
        }
    }
}
