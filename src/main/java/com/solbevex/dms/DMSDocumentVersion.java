/*
 * Read-only view of one checked-in document version: metadata comes from plain getters, while the
 * content stream needs a DMSTransaction and can fail with DMSDocumentException.
 */
package com.solbevex.dms;

import java.io.InputStream;
import java.util.Date;

/**
 * Interface for document-version as used by the DMS
 * 
 * 
 * 
 */
public interface DMSDocumentVersion {
  public Integer getCheckedInBy();

  public Date getCheckedInDate();

  public String getExtension();

  public Long getFileSize();

  public InputStream getContent(DMSTransaction transaction) throws DMSDocumentException;

  public String getVersionComment();

  public Integer getVersionNumber();
}
