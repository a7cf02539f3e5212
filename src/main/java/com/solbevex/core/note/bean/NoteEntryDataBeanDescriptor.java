/*
 * Registers the column mapping for a note entry bean with the DataBeanDescriptor base: each
 * property is paired with its database column, and the table, view, sequence and id property are
 * named. The single ME instance is built when the class is initialized, and the private
 * constructor blocks any other instance, so these settings are fixed before any caller can read
 * them.
 */
package com.solbevex.core.note.bean;

import com.solbevex.core.arch.DataBeanDescriptor;

public class NoteEntryDataBeanDescriptor extends DataBeanDescriptor
{
	public static final NoteEntryDataBeanDescriptor ME= new NoteEntryDataBeanDescriptor();
	private NoteEntryDataBeanDescriptor()
	{
		addNumberProperty("noteEntryId", "NOTE_ENTRY_ID");
		addTimestampProperty("creationDate", "CREATION_DATE");
		addNumberProperty("createdBy", "CREATED_BY");
			addTimestampProperty("lastUpdateDate", "LAST_UPDATE_DATE");
		addNumberProperty("lastUpdatedBy", "LAST_UPDATED_BY");
		addNumberProperty("parentEntityId", "PARENT_ENTITY_ID");
		addNumberProperty("parentEntityPrimaryKey", "PARENT_ENTITY_PRIMARY_KEY");
		// The author property spans two columns, AUTHOR_ID and AUTHOR_USERNAME, while
		// authorUserName reads the same AUTHOR_USERNAME column and is marked READ_ONLY.
		addIntCodeStringProperty("author", "AUTHOR_ID", "AUTHOR_USERNAME");
		addStringProperty("authorUserName","AUTHOR_USERNAME", READ_ONLY);
		addStringProperty("authorFullName","AUTHOR_FULL_NAME", READ_ONLY);
		addTimestampProperty("authoredDate", "AUTHORED_DATE");
		addStringProperty("noteContextValue", "NOTE_CONTEXT_VALUE");
			addStringProperty("noteContextVisibleValue", "NOTE_CONTEXT_VISIBLE_VALUE");
		addClobProperty("note", "NOTE");
		setEntityId(216);
		setIdProperty("noteEntryId");
		setTableName("KNTA_NOTE_ENTRIES");
		setViewName("KNTA_NOTE_ENTRIES_V");
		setSequenceName("KNTA_NOTE_ENTRIES_S");
	}
}
