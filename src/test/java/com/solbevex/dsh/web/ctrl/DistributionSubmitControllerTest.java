/*
 * Drives the distribution submit controller with a fake request whose session holds a user without
 * the distribution grant, and expects setRequest to raise the CANNOT_DISTRIBUTE_MODULES refusal.
 * Comparing the full message and finding no wrapped cause shows that the refusal came from the
 * access check and not from a later database step.
 */
package com.solbevex.dsh.web.ctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.solbevex.core.client.AccessKey;
import com.solbevex.core.server.AppException;
import com.solbevex.core.web.WebTestSupport;
import com.solbevex.core.web.util.SessionData;
import com.solbevex.ex.packet.UserInfoPacket;

import org.junit.Test;

public class DistributionSubmitControllerTest {

    /** A user who may not distribute modules is refused before the distribution is finalized. */
    @Test
    public void aUserWithoutTheDistributionGrantsIsRefusedBeforeTheDistributionIsFinalized() {
        WebTestSupport.Request request = new WebTestSupport.Request();
        request.parameters.put("MODULE_DISTRIBUTION_ID", "5");
        request.parameters.put("DISTRIBUTION_TYPE", "ADD_PUBLICATION");
        request.parameters.put("MODULE_ID", "3");
        AccessKey key = new AccessKey();
        // The key holds a single grant, and the controller must find it insufficient for
        // distributing modules.
        key.addAccessKey(8);
        SessionData.setUserInfoPacket(request.session.proxy(),
            new UserInfoPacket("Ann Lee", "alee", new Integer(7), "localhost", key, "Company", "1"));
        try {
            // setRequest reads the parameters and the session user; if it returns normally, the
            // test fails.
            new DistributionSubmitController().setRequest(request.proxy());
            fail("no error");
        } catch (AppException e) {
            AppException refusal = new AppException("KDSH_Messages", "CANNOT_DISTRIBUTE_MODULES");
            // Equal messages with details mean that the same bundle and key were raised.
            assertEquals(refusal.getMessageWithDetails(), e.getMessageWithDetails());
            // finalizing would have loaded the distribution first, and failed on the missing connection
            assertNull(e.getException());
        }
    }
}
