package com.solbevex.wf.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.LocaleUtil;
import com.solbevex.wf.bean.Workflow;
import com.solbevex.wf.bean.WorkflowDataBean;
import com.solbevex.wf.bean.WorkflowStep;
import com.solbevex.wf.bean.WorkflowStepDataBean;
import com.solbevex.wf.capsule.StepTransitionCapsule;

import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The transitions between two workflow steps as the transitions dialog edits them: the rule
 * that no two transitions test the same result, and the working copy that reaches the workflow
 * only when applied.
 */
public class StepTransitionsEditSessionTest {

    private WorkflowBoss boss;
    private WorkflowStep review;
    private WorkflowStep approve;
    private StepTransitionCapsule approved;
    private StepTransitionCapsule other;

    @BeforeClass
    public static void setLocale() {
        LocaleUtil.setLocale(Locale.US);
    }

    private static WorkflowStep step(int id) {
        WorkflowStepDataBean bean = new WorkflowStepDataBean();
        bean.setWorkflowStepId(new Integer(id));
        return new WorkflowStep(bean);
    }

    @Before
    public void workflow() {
        boss = new WorkflowBoss(new Workflow(new WorkflowDataBean()), null);
        review = step(10);
        approve = step(20);
        // Both run from step 10 (review) to step 20 (approve). setUpdate(true) makes them stored
        // transitions, as opposed to new ones.
        approved = new StepTransitionCapsule(1, 1, 10, 20, "SPECIFIC_VALUE", "=", "APPROVED", "Approved");
        approved.setUpdate(true);
        other = new StepTransitionCapsule(2, 1, 10, 20, "OTHER_VALUES", "", "", "");
        other.setUpdate(true);
        boss.addStepTransition(approved);
        boss.addStepTransition(other);
        // a transition out of another step is not part of the session
        boss.addStepTransition(new StepTransitionCapsule(3, 1, 20, 10, "ALL_VALUES", "", "", ""));
    }

    @Test
    public void aSecondTransitionForTheSameResultIsRefused() throws Exception {
        StepTransitionsEditSession s = new StepTransitionsEditSession(boss, review, approve, null);
        assertEquals(2, s.getRowCount());
        try {
            // -1 stands for no row being edited, so every row counts as a possible duplicate.
            s.checkForDuplicate(-1, "SPECIFIC_VALUE", "=", "APPROVED");
            fail("a duplicate transition was taken");
        } catch (AppException expected) {
        }
        // the transition being edited is not compared with itself
        s.checkForDuplicate(s.indexOf(s.getStepTransition(0)), "SPECIFIC_VALUE", "=", "APPROVED");
        // another value, another operator or another type is a different transition
        s.checkForDuplicate(-1, "SPECIFIC_VALUE", "=", "REJECTED");
        s.checkForDuplicate(-1, "SPECIFIC_VALUE", "!=", "APPROVED");
        s.checkForDuplicate(-1, "ALL_VALUES", "", "");
    }

    /** Edits, removals and additions stay in the session until apply(); Cancel drops them. */
    @Test
    public void changesReachTheWorkflowOnlyWhenApplied() throws Exception {
        StepTransitionsEditSession s = new StepTransitionsEditSession(boss, review, approve, null);
        assertFalse(s.isDirty());
        // The session hands out copies; edits to them leave the workflow's capsule alone until
        // apply().
        StepTransitionCapsule copy = s.getStepTransition(0);
        assertFalse(copy == approved);
        // Field 7 is the result value, checked below through getResultValue().
        copy.setFieldAt(7, "OK");
        copy.setDirty(true);
        s.editedStepTransition(copy);
        // Removes `other`, at index 1.
        s.removeStepTransitionAt(1);
        StepTransitionCapsule added = new StepTransitionCapsule(4, 1, 10, 20, "SPECIFIC_ERROR", "", "E1", "Error 1");
        s.addStepTransition(added);
        assertTrue(s.isDirty());
        // nothing has reached the workflow yet
        assertEquals("APPROVED", approved.getResultValue());
        assertNotNull(boss.getStepTransitionByID(2));
        assertNull(boss.getStepTransitionByID(4));

        s.apply();
        assertFalse(s.isDirty());
        assertEquals("OK", approved.getResultValue());
        // After apply() the stored transition is marked dirty, so a save writes the new value.
        assertTrue(approved.isDirty());
        assertNull(boss.getStepTransitionByID(2));
        // A stored transition is marked deleted, not only dropped from the boss.
        assertTrue(other.isDeleted());
        assertSame(added, boss.getStepTransitionByID(4));
        // The edited `approved` plus `added`.
        assertEquals(2, boss.getStepTransitions(review, approve).size());
    }
}
