/*
 * Declares what callers can read from any note: its type, author code and names, authored date,
 * context values, parent entity link and last update date.
 */
package com.solbevex.core.note.bean;

import com.solbevex.core.arch.DataPacket;
import com.solbevex.core.util.CodeString;

import java.sql.Timestamp;

public interface Note {

    String getNoteType();
    
    /**
     * Only the author's user name, full name and authored date have setters here; author itself is
     * read-only.
     */
    CodeString getAuthor();
    String getAuthorUserName();
    void setAuthorUserName(String authorUserName);
    String getAuthorFullName();
    void setAuthorFullName(String authorFullName);
    
    Timestamp getAuthoredDate();
    void setAuthoredDate(Timestamp authoredDate);

    String getNoteContextValue();
    String getNoteContextVisibleValue();

	void setParentEntityPrimaryKey(Integer integer);
	Integer getParentEntityPrimaryKey();
	void setParentEntityId(Integer integer);
	Integer getParentEntityId();

	void applyReturnPacket(DataPacket aReturnPacket);
	Timestamp getLastUpdateDate();

	
}
