/*
 * Carries a contact capsule for field-level security preparsing and derives the server event key
 * from that capsule's contact ID.
 */
package com.solbevex.crt.packet;

import com.solbevex.core.util.FieldSecurityPreparseServerEventProvider;
import com.solbevex.crt.capsule.ContactCapsule;

import java.io.Serializable;

public class ContactFieldSecurityPreparsePacket implements FieldSecurityPreparseServerEventProvider, Serializable {
  protected boolean userChanged;
  protected int contactID;
  protected ContactCapsule contactCap;

  public ContactFieldSecurityPreparsePacket() {
  }

  public String getFieldSecurityPreparseServerEvent() {
    return new StringBuffer().append("CON:").append(contactID).toString();
  }

  /**
   * @return true if the contact for a user is changed.
   */
  public boolean isUserChanged() {
    return userChanged;
  }

  public void setUserChanged(boolean userChanged) {
    this.userChanged = userChanged;
  }

  public int getContactID() {
    return contactID;
  }

  public ContactCapsule getContactCapsule() {
    return contactCap;
  }

  /**
   * Also caches the contact ID read from the capsule, whose CONTACT_ID field must hold an Integer.
   * The event key is then "CON:" plus that ID, for example "CON:42" for ID 42; until this is
   * called the ID is 0.
   */
  public void setContactCapsule(ContactCapsule contactCap) {
    this.contactCap = contactCap;
    contactID = ((Integer) contactCap.getFieldAt(ContactCapsule.CONTACT_ID)).intValue();
  }
}
