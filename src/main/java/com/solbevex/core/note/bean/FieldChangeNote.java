/*
 * Wraps a FieldChangeNoteDataBean as a note whose type is "FIELD_CHANGE_NOTE", delegating field
 * access to that data bean. A note can start empty, wrap an existing data bean, or be given a
 * fresh id from the server. Results sent back by the server are merged through applyReturnPacket.
 * Copies are made by deep-cloning the data bean, and cloneWithNewID also gives the copy a new id.
 */
package com.solbevex.core.note.bean;

import com.solbevex.core.arch.BizBean;
import com.solbevex.core.arch.DataBeanReturnPacket;
import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.RemoteServerConnection;

import java.sql.Timestamp;

public class FieldChangeNote extends BaseFieldChangeNoteBizBean implements Note {

    public FieldChangeNote() {
        bean = new FieldChangeNoteDataBean();
    }

    public FieldChangeNote(FieldChangeNoteDataBean dataBean) {
        super(dataBean);
    }

    public FieldChangeNote(RemoteServerConnection serverCon) throws AppException {
        this();
        // The data bean's Class is looked up once and cached in fieldChangeNoteDataBeanClass, then
        // passed with the connection to obtain the new id.
        setFieldChangeNoteId(BizBean.newId(fieldChangeNoteDataBeanClass == null ? (fieldChangeNoteDataBeanClass = classForName("com.solbevex.core.note.bean.FieldChangeNoteDataBean")) : fieldChangeNoteDataBeanClass, serverCon));
    }

    public String getOldVisibleColumnValue() {
        // A null stored value makes trim throw NullPointerException.
        return super.getOldVisibleColumnValue().trim();
    }

    public String getNewVisibleColumnValue() {
        return super.getNewVisibleColumnValue().trim();
    }
    
    public void applyReturnPacket(DataPacket dataPacket) {
        if (dataPacket == null) return;

        // Packet entries are keyed by this bean's packet key plus a fixed suffix, so each note
        // reads only its own values.
        Timestamp pktAuthoredDate = (Timestamp) dataPacket.getObject(DataPacket.makeKey(this) + "-note_authored_date");
        String pktAuthorFullName = (String) dataPacket.getObject(DataPacket.makeKey(this) + "-note_author_full_name");
        String pktAuthorUsername = (String) dataPacket.getObject(DataPacket.makeKey(this) + "-note_author_username");

        // Only values present in the packet overwrite local ones, so a missing entry leaves the
        // current value intact.
        if (pktAuthoredDate != null) {
            setAuthoredDate(pktAuthoredDate);
        }

        if (pktAuthorFullName != null) {
            setAuthorFullName(pktAuthorFullName);
        }

        if (pktAuthorUsername != null) {
            setAuthorUserName(pktAuthorUsername);
        }
        
        DataBeanReturnPacket dataBeanReturnPacket = dataPacket.getDataBeanPacket(this);
        if (dataBeanReturnPacket != null) {
            bean.applyReturnPacket(dataBeanReturnPacket);
        }
    }

    public Object deepClone() {
        return new FieldChangeNote((FieldChangeNoteDataBean) bean.deepClone());
    }

    public FieldChangeNote cloneWithNewID(RemoteServerConnection serverCon) throws AppException {
        FieldChangeNote fcn = (FieldChangeNote) this.deepClone();
        fcn.setFieldChangeNoteId(BizBean.newId(fieldChangeNoteDataBeanClass == null ? (fieldChangeNoteDataBeanClass = classForName("com.solbevex.core.note.bean.FieldChangeNoteDataBean")) : fieldChangeNoteDataBeanClass, serverCon));
        // The clone is reset to state 0, whatever state it copied from the original.
        fcn.setBeanState(0);
        return fcn;
    }

    public String getNoteType() {
        return "FIELD_CHANGE_NOTE";
    }

    static Class fieldChangeNoteDataBeanClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked error, so callers need not
     * declare it.
     */
    static Class classForName(String theClass) {
        try {
            return Class.forName(theClass);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
