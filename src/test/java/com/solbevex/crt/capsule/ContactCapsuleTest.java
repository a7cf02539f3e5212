/*
 * Checks that ContactCapsule binds a user and a company set by token into a mocked stored
 * procedure call, recording each bound parameter by its index.
 */
package com.solbevex.crt.capsule;

import static org.junit.Assert.assertEquals;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.util.CodeString;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A contact as the contact agent saves it through its stored procedure.
 */
public class ContactCapsuleTest {

    /** A user and company given by token are passed to the procedure as the user id and company code. */
    @Test
    public void userAndCompanySetByTokenAreSaved() throws Exception {
        ContactCapsule cap = new ContactCapsule();
        cap.setFieldAt(ContactCapsule.CONTACT_ID, new Integer(5));
        cap.setFieldAt(ContactCapsule.LAST_UPDATED_BY, new Integer(1));
        cap.setFieldAt(ContactCapsule.USER_DATA_SET_CONTEXT_ID, new Integer(1));
        // Each CodeString pairs a visible name with a code. The assertions expect the codes to be
        // bound, with the user's code as an Integer.
        cap.setCapsuleDataForToken("USER_ID", new CodeString("jdoe", "30"));
        cap.setCapsuleDataForToken("COMPANY", new CodeString("Acme", "ACME"));

        // The procedure is described with 53 VARCHAR IN parameters named P1 to P53, and build is
        // called before the capsule binds to it.
        CallableStatementInfo csi = new CallableStatementInfo("KCRT_CONTACTS_TH.PROCESS_ROW");
        for (int i = 1; i <= 53; i++) {
            csi.add(CallableStatementInfo.IN, "P" + i, Types.VARCHAR);
        }
        csi.build();
        final Map values = new HashMap();
        CallableStatement cs = (CallableStatement) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { CallableStatement.class }, (proxy, method, args) -> {
                    if (method.getName().startsWith("set")) {
                        // args[0] is the parameter index. A setNull call records null rather than
                        // its SQL type, and every call returns null.
                        values.put(args[0], method.getName().equals("setNull") ? null : args[1]);
                    }
                    return null;
                });

        cap.setCallableStatement(csi, cs, 0);

        assertEquals(new Integer(30), values.get(new Integer(7)));
        assertEquals("ACME", values.get(new Integer(10)));
    }
}
