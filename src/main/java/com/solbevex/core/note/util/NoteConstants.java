package com.solbevex.core.note.util;

public interface NoteConstants {

    /**
     * Names of the page attributes under which a save returns its result packet for a note entry
     * or a field change note.
     */
    public static final String NOTE_ENTRY_RETURN_PACKET = "NOTE_ENTRY_RETURN_PACKET";
    public static final String FIELD_CHANGE_NOTE_RETURN_PACKET = "FIELD_CHANGE_NOTE_RETURN_PACKET";
    
    /*
     * Collection data keys
     */
    public static final String USER_NOTE = "USER_NOTE";
    /**
     * Note type values; NoteTag compares getNoteType() with USER_NOTE and treats every other type
     * as a field change note.
     */
    public static final String FIELD_CHANGE_NOTE = "FIELD_CHANGE_NOTE";

    /*
     * Note filter param
     */
    public static final String SHOW_ONLY_USER_NOTE = "SHOW_ONLY_USER_NOTE";

    /*
     * "Common" collection parms
     */
    public static final String NOTE_AUTHOR = "NOTE_AUTHOR";
    public static final String NOTE_AUTHOR_NAME = "NOTE_AUTHOR_NAME";

    /**
     * The name of the collection parameter that carries the name the POSSIBLE field that has changed
     */
    public static final String CHANGE_FIELD = "CHANGE_FIELD";

    /*
     * Styles used to render the note
     */
    public static final String NO_NOTE_STYLE = "NO_NOTE_STYLE";

    /**
     * Name of the section
     */
    public static final String ADD_NOTES_SECTION_NAME = "ADD_NOTES_SECTION_NAME";

    public static final String EXISTING_NOTES_SECTION_NAME ="EXISTING_NOTES_SECTION_NAME";

    public static final String IS_EXISTING_NOTE_EXPANDED = "IS_EXISTING_NOTE_EXPANDED";
    public static final String IS_ADD_NOTE_EXPANDED = "IS_ADD_NOTE_EXPANDED";

    public static final String SHOW_NOTE_FILTER ="SHOW_NOTE_FILTER";

    public static final String NOTE_PAGE_NAME = "NOTE_PAGE_NAME";

    // pass into the notes page saying that there is grouping
    public static final String HAS_GROUPING = "HAS_GROUPING";

    /**
     * Page param that get the value in the primary key column of the data table.
     */
    public static final String PRIMARY_KEY = "PRIMARY_KEY";
    /**
     * Page param that carries the name of the pk column in the table
     */
    public static final String PRIMARY_KEY_COLUMN = "PRIMARY_KEY_COLUMN";

    /**
     * Page param that carries the row class
     */
    public static final String ROW_CLASS = "ROW_CLASS";

   /**
     * Page param that indicates that the note has a size limit
     */
    public static final String HAS_SIZE_LIMIT = "HAS_SIZE_LIMIT";

    /**
     * Old values longer than this many characters are not shown in a field change note; only a
     * "changed" wording is rendered.
     */
    public static final int FIELD_NOTE_FROM_FIELD_LIMIT = 100;

    /**
     * Words longer than this many characters get a newline inserted so a user note wraps when
     * rendered.
     */
    public static final int NOTE_BREAK_LENGTH = 60;
    /**
     * Default limit on note size in characters; NoteTag truncates a user note that exceeds its
     * limit and reports the space left.
     */
    public static final Integer NOTE_SIZE_LIMIT = new Integer(2500);

}
