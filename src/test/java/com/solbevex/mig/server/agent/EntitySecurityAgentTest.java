/*
 * Derives keys for the entity-security child rows of a migrated special command against an
 * in-memory H2 table whose highest security ID is 5. The single security row, linked to parent row
 * 5, must get the next ID and copy the parent's destination SPECIAL_COMMAND_TYPE_ID into
 * ENTITY_VALUE. The import.max system property is set only around the call.
 */
package com.solbevex.mig.server.agent;

import static org.junit.Assert.assertEquals;

import java.sql.DriverManager;

import org.junit.Test;

import com.solbevex.mig.capsule.ChildRowSet;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.TopRowSet;
import com.solbevex.mig.server.DerivationUtilsTest;
import com.solbevex.mig.server.ImportFlags;
import com.solbevex.mig.server.SeedDataSequenceCache;

public class EntitySecurityAgentTest {

    @Test
    public void aNewSecurityRowTakesOneKeyAndPointsAtItsOwner() throws Exception {
        String url = "jdbc:h2:mem:entitysecurity;DB_CLOSE_DELAY=-1";
        DriverManager.getConnection(url).createStatement().execute(
                "CREATE TABLE KNTA_ENTITY_SECURITY (ENTITY_SECURITY_ID INT); INSERT INTO KNTA_ENTITY_SECURITY VALUES (5)");
        SolbevexObject command = new SolbevexObject(11, "Special Command", 5, "c", null, null, true, false);
        TopRowSet top = new TopRowSet("KNTA_SPECIAL_CMD_TYPES_MIGE_V");
        // Parent row 5 carries destination id 100, which the child row must copy.
        top.createRow("5").addDestinationColumn("SPECIAL_COMMAND_TYPE_ID", new Integer(100));
        command.setTopRowSet(top);
        ChildRowSet security = new ChildRowSet("KNTA_ENTITY_SECURITY_MIGE_V", top.getName());
        // Child row "1" is created under parent key "5", tying it to the row above.
        security.createRow("1", "5");
        command.addChildRowSet(security);

        System.setProperty("import.max", "10000");
        try {
            EntitySecurityAgent.deriveKeyValues(new SpecialCommandAgent(), command, DerivationUtilsTest.h2(url), null,
                    new SeedDataSequenceCache(), new ImportFlags());
        } finally {
            // Clearing the property in finally keeps it from leaking into later tests, even when
            // derivation throws.
            System.clearProperty("import.max");
        }

        // The highest stored ID is 5, so the one new key is 6.
        assertEquals(new Integer(6), security.getRow("1").getDestinationColumnValue("ENTITY_SECURITY_ID"));
        assertEquals(new Integer(100), security.getRow("1").getDestinationColumnValue("ENTITY_VALUE"));
    }
}
