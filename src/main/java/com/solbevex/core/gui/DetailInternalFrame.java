package com.solbevex.core.gui;

import com.solbevex.core.arch.BizObject;
import com.solbevex.core.capsule.LockableCapsule;
import com.solbevex.core.client.SessionManager;
import com.solbevex.core.db.EntityInfo;
import com.solbevex.core.gui.beans.CLInternalFrame;
import com.solbevex.core.server.AppException;
import com.solbevex.core.util.ResourceUtil;

/**
 * Base internal frame for screens that open a new instance or edit an existing one.
 * It reports the state of the screen's business object, for example whether it is
 * new, whether it is locked and whether it has pending saves.
 */
public class DetailInternalFrame extends CLInternalFrame {

    public DetailInternalFrame() {
    }

    public DetailInternalFrame(String sTitle) {
        this();
        this.setTitle(sTitle);
    }

    public DetailInternalFrame(String title, boolean resizable) {
        super(title, resizable);
    }

    public DetailInternalFrame(String title, boolean resizable, boolean closable) {
        super(title, resizable, closable);
    }

    public DetailInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable) {
        super(title, resizable, closable, maximizable);
    }

    public DetailInternalFrame(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);
    }

    /**
     * Subclasses should return their bizobject here.
     * @return The business object.
     */
    public BizObject getBizObject() {
        CLOptionPane.showMessageDialog(this,
             new AppException("KNTA_Messages", "INTERNAL_ERROR", "getBizObject() must be overridden in the internal frame subclass"));
        return null;
    }

    /**
     * Is this screen new?
     * @return true if it's new
     */
    public boolean isNew() {
        BizObject obj = getBizObject();
        // Bean state 0 stands for a new object here. A frame with no business object never counts
        // as new.
        return obj != null && obj.getBeanState() == 0;
    }

    /**
     * Is this screen locked?
     * @return true if it is locked.
     */
    public boolean isLocked() {
        if (getBizObject() != null) {
            return getBizObject().isLocked();
        } else {
            return false;
        }

    }

    /**
     * Set the window title.
     * @param isNew Whether this is a new screen.
     */
    public void setTitle(boolean isNew) {
        // A new screen takes the next untitled name from the screen manager. An existing one uses
        // its business object's user key, so getBizObject must not return null on that path.
        if (isNew) {
            String shortTitle = SessionManager.getScreenManager().getNextUntitled();
            setTitle(EntityInfo.getEntityName(getEntityID()) + " : " + shortTitle);
            setShortTitle(shortTitle);
        } else {
            setTitle(EntityInfo.getEntityName(getEntityID()) + " : " + getBizObject().getUserKey());
            setShortTitle(getBizObject().getUserKey().toString());

        }
    }

    /**
     * Set the window title.
     */
    public void setTitle() {
        // A missing business object is titled as a new screen.
        if (getBizObject() == null) {
            setTitle(true);
        } else {
            setTitle(false);
        }
    }

    /**
     * Unlocks the business object if it is locked.
     */
    protected void cleanup() {
        if (getBizObject() != null && getBizObject().isLocked()) {
            try {
                getBizObject().unlock();
            } catch (Exception ex) {
                CLOptionPane.showMessageDialog(this, ex);
            }
        }
    }

    /**
     * Does this screen have any pending saves that need to be handled?
     * @return true if it has pending saves.
     */
    public boolean hasPendingSaves() {
        // A screen is pending when its object is locked, meaning it may be under edit, or when it
        // is new and not yet stored.
        if (getBizObject() != null && (getBizObject().isLocked() || getBizObject().getBeanState() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Bean state 2 names the existing object in the message. Any other state uses the new-object
     * message, and with no object the window title is used.
     */
    public String getVerifySaveMessage() {
        if (getBizObject() != null) {
            if (getBizObject().getBeanState() == 2) {
                return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_SAVE").getMessage(new String[] {
                            EntityInfo.getEntityName(getEntityID()), getBizObject().getUserKey().toString()
                        });
            } else {
                return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_NEW_SAVE").getMessage(new String[] { EntityInfo.getEntityName(getEntityID()) });
            }
        } else {
            return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_SAVE").getMessage(new String[] { getTitle(), "" });
        }
    }

    public String getVerifySaveOnSwitchMessage() {
        if (getBizObject() != null) {
            if (getBizObject().getBeanState() == 2) {
				return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_SAVE_ON_SWITCH_SCREENS").getMessage( new String[] { EntityInfo.getEntityName(getEntityID()), getBizObject().getUserKey().toString()});
			} else {
				return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_NEW_SAVE_ON_SWITCH_SCREENS").getMessage(new String[] { EntityInfo.getEntityName(getEntityID()) });
			}
        } else {
            return ResourceUtil.getMessage("KNTA_Messages", "VERIFY_SAVE_ON_SWITCH_SCREENS").getMessage(new String[] { getTitle(), "" });
        }
    }

	/**
	 * Not supported by frames based on a business object.
	 */
	public LockableCapsule getLockableCapsule() {
		throw new IllegalArgumentException("This method is not used for BizObject-oriented architecture!");
	}


}
