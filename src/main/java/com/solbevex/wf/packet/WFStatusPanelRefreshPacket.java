package com.solbevex.wf.packet;

import com.solbevex.core.capsule.BaseCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.gui.CLOptionPane;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.packet.BasePacket;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.Message;
import com.solbevex.core.util.MessageFormatter;

import java.util.List;

/**
 * A packet to be sent from the server to a client.  This packet is used
 * for refreshing Workflow status panels.
 */
public class WFStatusPanelRefreshPacket extends BasePacket {

    // The collection of update statuses
    private List updatedStatuses;
    // the updated entity capsules
    private List updatedEntityCapsules;
    // This capsule contains the source information for the workflow status.
    private BaseCapsule sourceHeaderCapsule;
    // Whether the engine perfomed the event successfully
    private boolean engineEventSucceeded;
    private Exception failureException;
    /** If engineEventSucceeded == false, this object is an Exception,
     *  a Message or a formatted message String.
     */
    private Object failureObject;
    protected NoteCollection updatedNoteCollection;

    public WFStatusPanelRefreshPacket() {
        // A new packet reports success until one of the setFailureObject overloads flips the flag,
        // so a packet with no failure set reads as succeeded.
        setEngineEventSucceeded(true);
        this.updatedStatuses = null;
        this.sourceHeaderCapsule = null;
        this.updatedEntityCapsules = null;
    }

    public void setEngineEventSucceeded(boolean success) {
        engineEventSucceeded = success;
    }

    public boolean engineEventSucceeded() {
        return engineEventSucceeded;
    }

    /**
     * Set the object which represents the engine event failure.  This must be
     * either an Exception or a Message.
     */
    public void setFailureObject(Object e) throws AppException {
        // Only Exception or Message are accepted here; a formatted String can only come from the
        // two-argument overload, and handleFailure relies on these three types.
        if (!(e instanceof Exception) && !(e instanceof Message)) {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                    "The refresh packet was called with an unrecognizeable failure type.");
        }
        // The flag is cleared only after validation, so a rejected argument leaves both the flag
        // and the previous failure object untouched.
        setEngineEventSucceeded(false);
        this.failureObject = e;
    }

    /**
     * Return the Object associated with the engine event failure.  This is
     * an Exception, a Message or a formatted message String.
     */
    public Object getFailureObject() {
        return failureObject;
    }


    /**
     * Set the failureObject from a Message and array of parameters.
     */
    public void setFailureObject(Object msg, String[] msgArgs) throws AppException {
        if ( msg instanceof Message ) {
            setEngineEventSucceeded(false);
            // The stored value is the formatted String, not the Message, so handleFailure takes
            // its String branch for failures set this way.
            failureObject = MessageFormatter.formatMessage(((Message)msg).getMessage(), msgArgs);
        }
        else {
            throw new AppException("KNTA_Messages", "INTERNAL_ERROR",
                    "The refresh packet was called with an unrecognizeable failure type.");
        }
    }


    /** Shows the failure of the engine event to the user */
    public void handleFailure() {
        // A null failure object still opens a dialog, with an internal error, rather than failing
        // silently.
        if (failureObject == null) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(),
                    new AppException("KNTA_Messages", "INTERNAL_ERROR",
                    "handleFailure was called without failure object."));
        } else if (failureObject instanceof Exception) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), (Exception) failureObject);
        } else if (failureObject instanceof Message) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), (Message) failureObject);
        }  else if (failureObject instanceof String) {
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(), (String) failureObject);
        } else {
            // Reached only if failureObject was assigned some other way, since both setters
            // restrict its type.
            CLOptionPane.showMessageDialog(SessionManager.getScreenManager(),
                    new AppException("KNTA_Messages", "INTERNAL_ERROR",
                    "The refresh packet was called with an unrecognizeable failure type."));
        }
    }

    public void setUpdatedStatuses(List statuses) {
        this.updatedStatuses = statuses;
    }

    /**
     * Returns the List of updated statuses
     */
    public List getUpdatedStatuses() {
        return updatedStatuses;
    }

    public void setUpdatedEntityCapsules(List capsules) {
        this.updatedEntityCapsules = capsules;
    }

    public List getUpdatedEntityCapsules() {
        return updatedEntityCapsules;
    }

    public void setSourceHeaderCapsule(BaseCapsule cap) {
        this.sourceHeaderCapsule = cap;
    }

    public BaseCapsule getSourceHeaderCapsule() {
        return sourceHeaderCapsule;
    }

    public NoteCollection getUpdatedNoteCollection() {
        return updatedNoteCollection;
    }
    
    public void setUpdatedNoteCollection(NoteCollection updatedNoteCollection) {
        this.updatedNoteCollection = updatedNoteCollection;
    }

    /**
     * Get the name of a refresh event for the given source entity
     * @param sourceType the type of the source entity
     * @param id the unique ID of the source entity
     */
    public static String getEventName(String sourceType, Integer id) {
        // For example, source type "REQ" and id 42 give "REFRESH_REQ_42"; a null id yields
        // "REFRESH_REQ_null".
        return new StringBuffer().append("REFRESH_").append(sourceType).append("_").append(id).toString();
    }
}
