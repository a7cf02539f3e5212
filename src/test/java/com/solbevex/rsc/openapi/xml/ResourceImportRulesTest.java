package com.solbevex.rsc.openapi.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.junit.Test;

/**
 * Reading a small data import file with the rules the XML importer registers for resources and
 * resource pools: each closed entity element is handed on, fully read, to the importer below it.
 */
public class ResourceImportRulesTest {

    /** Stands where the importer stands: receives every entity read. */
    public static class Receiver {
        final List entities = new ArrayList();

        public void addNewEntity(Object entity) {
            entities.add(entity);
        }
    }

    private static List read(String xml) throws Exception {
        // No DTD is supplied, so the file is parsed without validation.
        Digester digester = new Digester();
        digester.setValidating(false);
        Receiver receiver = new Receiver();
        // The receiver sits at the bottom of the stack, so each entity closed at top level is
        // handed to its addNewEntity.
        digester.push(receiver);
        // Both rule sets share one digester. A resourcePool inside a resource must become an
        // ExResourcePoolMember, while a top-level one becomes an ExResourcePool.
        ExResource.addRules(digester);
        ExResourcePool.addRules(digester);
        digester.parse(new StringReader(xml));
        return receiver.entities;
    }

    private static final String FILE =
          "<itg_dataImport>"
        + " <resourcePool><name>Developers</name><managers><manager>ann</manager><manager>bob</manager></managers>"
        + "  <assignment><resource>carl</resource><startDate>2007-01-01</startDate></assignment>"
        + " </resourcePool>"
        + " <resource>"
        + "  <userName>carl</userName><firstName>Carl</firstName><lastName>Jones</lastName>"
        + "  <startDate>2007-01-01</startDate>"
        + "  <skill><name>Java</name><proficiency>3</proficiency></skill>"
        + "  <skill><name>SQL</name><proficiency>2</proficiency></skill>"
        + "  <resourcePool><name>Developers</name><effectiveDate>2007-01-01</effectiveDate><capacity>50</capacity></resourcePool>"
        + "  <licenses><license> time management </license><license>Project Management</license></licenses>"
        + "  <orgUnits><orgUnit>R&amp;D</orgUnit></orgUnits>"
        + "  <timeSheetApproverName>ann</timeSheetApproverName>"
        + " </resource>"
        + " <resource><userName>dora</userName></resource>"
        + "</itg_dataImport>";

    /** The job: a file with a pool and two resources gives three entities, in file order. */
    @Test
    public void readsEveryEntityOfTheFile() throws Exception {
        List entities = read(FILE);
        assertEquals(3, entities.size());

        ExResourcePool pool = (ExResourcePool) entities.get(0);
        assertEquals("Developers", pool.getName());
        assertEquals(2, pool.getManagerList().size());
        // An assignment under a pool lands in the pool's capacity list.
        assertEquals("carl", ((ExResourcePoolAssignment) pool.getCapacityList().get(0)).getResource());

        ExResource carl = (ExResource) entities.get(1);
        assertEquals("carl", carl.getUserName());
        assertEquals("Jones", carl.getLastName());
        // The date stays as the text from the file.
        assertEquals("2007-01-01", carl.getStartDate());
        assertEquals(2, carl.getSkillList().size());
        assertEquals("SQL", ((ExResourceSkill) carl.getSkillList().get(1)).getName());
        ExResourcePoolMember member = (ExResourcePoolMember) carl.getResourcePoolList().get(0);
        assertEquals("Developers", member.getName());
        // The capacity text "50" is read as an int.
        assertEquals(50, member.getCapacity());
        // The parser turns &amp; into &.
        assertEquals("R&D", carl.getOrgList().get(0));
        assertEquals("ann", carl.getTimeSheetApproverName());
    }

    /**
     * The Time Management license (whatever its case and blanks) is what makes the approvers
     * mandatory; a resource without licenses has none of the lists.
     */
    @Test
    public void timeManagementLicenseIsRecognised() throws Exception {
        List entities = read(FILE);
        ExResource carl = (ExResource) entities.get(1);
        ExResource dora = (ExResource) entities.get(2);

        // " time management " counts despite its case and surrounding blanks.
        assertTrue(carl.hasTimeManagementLicense());
        assertFalse(dora.hasTimeManagementLicense());
        // A resource with no skills or licenses has null lists, not empty ones.
        assertNull(dora.getSkillList());
        assertNull(dora.getLicenseList());
    }
}
