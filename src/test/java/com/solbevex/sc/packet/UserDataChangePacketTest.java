/*
 * Builds a change packet from a user data packet carrying one field and from a return packet, then
 * checks that the change packet exposes that same field instance as its only field.
 */
package com.solbevex.sc.packet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.solbevex.core.arch.BizBeanCollection;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.field.bean.Field;
import com.solbevex.sc.capsule.UserDataCapsule;

import java.sql.Timestamp;

import org.junit.Test;

public class UserDataChangePacketTest {

    @Test
    public void changePacketCarriesTheSavedFields() {
        BizBeanCollection fields = new BizBeanCollection();
        Field field = new Field();
        field.setParameterSetFieldId(new Integer(5));
        fields.add(field);
        Timestamp now = new Timestamp(System.currentTimeMillis());
        UserDataReturnPacket returnPacket = new UserDataReturnPacket("UPDATE", "7", now, now);
        // The return packet's field data is an empty packet, so the one field checked below can
        // only come from the user data packet.
        returnPacket.setFieldsReturn(new DataPacket());

        UserDataChangePacket change = new UserDataChangePacket(
                new UserDataPacket(new UserDataCapsule(), fields), returnPacket);

        assertEquals(1, change.getFields().size());
        // assertSame, not equality: the field object must be handed through as the same instance.
        assertSame(field, change.getFields().get(0));
    }
}
