/*
 * Extends the secured fields packet with last-update timestamps for user data, request type and
 * request header type, plus context IDs for the header, the details and the user data. Every field
 * is a plain property with no derived values or checks, and each starts null until its setter is
 * called.
 */
package com.solbevex.crt.packet;

import com.solbevex.core.packet.SecuredFieldsPacket;

import java.sql.Timestamp;

public class SecuredRequestFieldsPacket extends SecuredFieldsPacket {

  protected Timestamp userDataLastUpdateDate;

  protected Timestamp reqTypeLastUpdateDate;

  protected Timestamp reqHeaderTypeLastUpdateDate;

  /**
   * Integer rather than int, so a context ID that was never set reads as null instead of zero.
   */
  protected Integer headerContextID;
  protected Integer detailContextID;
  protected Integer udContextID;

  public SecuredRequestFieldsPacket() {

  }

  /**
   * The context ID for the request details
   * 
   */
  public Integer getDetailContextID() {
    return this.detailContextID;
  }

  public Integer getHeaderContextID() {
    return this.headerContextID;
  }

  /**
   * The context ID for the user data
   * 
   */
  public Integer getUDContextID() {
    return this.udContextID;
  }

  public void setDetailContextID(Integer detailContextID) {
    this.detailContextID = detailContextID;
  }

  public void setHeaderContextID(Integer headerContextID) {
    this.headerContextID = headerContextID;
  }

  public void setUDContextID(Integer udContextID) {
    this.udContextID = udContextID;
  }

  public Timestamp getUserDataLastUpdateDate() {
    return userDataLastUpdateDate;
  }

  public void setUserDataLastUpdateDate(Timestamp userDataLastUpdateDate) {
    this.userDataLastUpdateDate = userDataLastUpdateDate;
  }

  public Timestamp getReqHeaderTypeLastUpdateDate() {
    return reqHeaderTypeLastUpdateDate;
  }

  public void setReqHeaderTypeLastUpdateDate(Timestamp reqHeaderTypeLastUpdateDate) {
    this.reqHeaderTypeLastUpdateDate = reqHeaderTypeLastUpdateDate;
  }

  public Timestamp getReqTypeLastUpdateDate() {
    return reqTypeLastUpdateDate;
  }

  public void setReqTypeLastUpdateDate(Timestamp reqTypeLastUpdateDate) {
    this.reqTypeLastUpdateDate = reqTypeLastUpdateDate;
  }
}
