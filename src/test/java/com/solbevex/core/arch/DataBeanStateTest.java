/*
 * Walks an AccessSecurityDataBean through its states by calling setters, delete, afterSave and
 * applyReturnPacket directly, without a persister. A packet is built from a user id, a timestamp
 * and a primary key. Applied to a NEW bean, it sets the key and both the creation and last-update
 * fields. Applied to a DIRTY bean, it sets only the last-update fields. saved gives a CLEAN bean
 * with key 42, created by user 7 at T1.
 */
package com.solbevex.core.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;

import org.junit.Test;

import com.solbevex.sc.bean.AccessSecurityDataBean;

/**
 * The state rules of a generated DataBean as a save drives them: new, clean, dirty, deleted and
 * transient, and what a DataBeanReturnPacket sets.
 */
public class DataBeanStateTest {

    /**
     * T1 and T2 differ so the asserts can tell the creation stamp from the update stamp.
     */
    private static final Timestamp T1 = Timestamp.valueOf("2026-01-02 03:04:05");

    private static final Timestamp T2 = Timestamp.valueOf("2026-02-03 04:05:06");

    @Test
    public void savingANewBeanTakesKeyAndAuditFieldsFromThePacket() {
        AccessSecurityDataBean bean = new AccessSecurityDataBean();
        bean.setAccessGrantId(new Integer(5));
        assertEquals(BeanState.NEW, bean.getBeanState());
        assertTrue(bean.requiresSaving());

        // The packet's arguments are user 7, timestamp T1 and key 42, as the asserts below read
        // them back.
        bean.applyReturnPacket(new DataBeanReturnPacket(new Integer(7), T1, new Integer(42)));

        assertEquals(new Integer(42), bean.getKey());
        assertEquals(new Integer(7), bean.getCreatedBy());
        assertEquals(T1, bean.getCreationDate());
        assertEquals(new Integer(7), bean.getLastUpdatedBy());
        assertEquals(T1, bean.getLastUpdateDate());
        assertEquals(BeanState.CLEAN, bean.getBeanState());
        assertFalse(bean.requiresSaving());
    }

    @Test
    public void savingAChangedBeanKeepsCreationFields() {
        AccessSecurityDataBean bean = saved();
        bean.setSecurityGroupId(new Integer(3));
        assertEquals(BeanState.DIRTY, bean.getBeanState());
        assertTrue(bean.requiresSaving());

        // For a bean that is not new, the packet's key 99 is ignored, while user 8 and T2 replace
        // only the last-update fields.
        bean.applyReturnPacket(new DataBeanReturnPacket(new Integer(8), T2, new Integer(99)));

        assertEquals("an update does not change the key", new Integer(42), bean.getKey());
        assertEquals(new Integer(7), bean.getCreatedBy());
        assertEquals(T1, bean.getCreationDate());
        assertEquals(new Integer(8), bean.getLastUpdatedBy());
        assertEquals(T2, bean.getLastUpdateDate());
        assertEquals(BeanState.CLEAN, bean.getBeanState());
    }

    @Test
    public void untrackedChangesLeaveTheBeanClean() {
        AccessSecurityDataBean bean = saved();
        // With tracking off, the setter changes the value without moving the bean from CLEAN to
        // DIRTY.
        bean.setTrackPropertyChange(false);
        bean.setSecurityGroupId(new Integer(4));
        assertEquals(BeanState.CLEAN, bean.getBeanState());
    }

    @Test
    public void deletedBeanIsImmutableAndBecomesTransientWhenSaved() {
        AccessSecurityDataBean bean = saved();
        bean.delete();
        assertEquals(BeanState.DELETED, bean.getBeanState());
        assertTrue(bean.requiresSaving());
        try {
            bean.delete();
            fail("a bean cannot be deleted twice");
        } catch (IllegalArgumentException ex) {
            // expected
        }
        try {
            bean.setSecurityGroupId(new Integer(5));
            fail("a deleted bean cannot change");
        } catch (IllegalArgumentException ex) {
            // expected
        }
        // afterSave turns a DELETED bean TRANSIENT: immutable and no longer needing a save.
        bean.afterSave();
        assertEquals(BeanState.TRANSIENT, bean.getBeanState());
        assertFalse(bean.isMutable());
        assertFalse(bean.requiresSaving());
    }

    private static AccessSecurityDataBean saved() {
        AccessSecurityDataBean bean = new AccessSecurityDataBean();
        // Applying a packet to a fresh NEW bean is how this helper gets a CLEAN bean with key 42
        // and creation fields 7 and T1.
        bean.applyReturnPacket(new DataBeanReturnPacket(new Integer(7), T1, new Integer(42)));
        return bean;
    }
}
