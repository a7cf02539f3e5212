/*
 * After a contact save, passes a field-security preparse packet to a contact-specific preparse
 * boss, but only when that packet reports a user change. The preparse boss is created once per
 * instance and is exposed through a getter.
 */
package com.solbevex.crt.client;

import com.solbevex.core.client.DefaultBoss;
import com.solbevex.core.client.FieldSecurityPreparseBoss;
import com.solbevex.core.packet.DynamicPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.crt.capsule.ContactCapsule;
import com.solbevex.crt.packet.ContactFieldSecurityPreparsePacket;
import com.solbevex.rmi.RemoteException;

public class ContactBoss extends DefaultBoss {
    FieldSecurityPreparseBoss fieldSecurityPreparseBoss;

    public ContactBoss() {
        fieldSecurityPreparseBoss = new ContactFieldSecurityPreparseBoss();
    }

    public void postSaveProcess(DynamicPacket dp) throws AppException, RemoteException {
        // dp is expected to hold a ContactFieldSecurityPreparsePacket under key 450; any other
        // type there fails this cast.
        ContactFieldSecurityPreparsePacket fspPacket =
                (ContactFieldSecurityPreparsePacket) dp.getObject(450);
        // take the preparse packet out of dp before the default post-save processing
        dp.remove(new Integer(450));
        super.postSaveProcess(dp);

        // The preparse starts only after the inherited post-save step has returned, and it gets
        // the capsule as getCapsule returns it at that point.
        if (fspPacket.isUserChanged()) {
            fspPacket.setContactCapsule((ContactCapsule) getCapsule());
            fieldSecurityPreparseBoss.startPreparse(fspPacket);
        }
    }

    public FieldSecurityPreparseBoss getFieldSecurityPreparseBoss() {
        return fieldSecurityPreparseBoss;
    }
}
