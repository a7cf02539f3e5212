/*
 * Defines the fixed set of field keys that DocumentModel reads and writes, as typed constants
 * compared by a sequence id. Each constant receives the next id and joins a shared list when it is
 * built, and getAll hands out a copy of that list.
 */
package com.solbevex.dms.applet;

import java.util.ArrayList;
import java.util.List;

public class DocumentModelIndex
{
    public static final DocumentModelIndex FILE_NAME = new DocumentModelIndex( );

    public static final DocumentModelIndex AUTHOR = new DocumentModelIndex( );

    public static final DocumentModelIndex DESCRIPTION = new DocumentModelIndex( );

    public static final DocumentModelIndex VERSION_COMMENT = new DocumentModelIndex( );

    public static final DocumentModelIndex KEY_WORDS = new DocumentModelIndex( );

    public static final DocumentModelIndex VERSION = new DocumentModelIndex( );

    public static final DocumentModelIndex FILE_SIZE = new DocumentModelIndex( );

    public static final DocumentModelIndex STATUS_LONG = new DocumentModelIndex( );

    public static final DocumentModelIndex STATUS_SHORT = new DocumentModelIndex( );

    public static final DocumentModelIndex ID = new DocumentModelIndex( );

    public static final DocumentModelIndex UPDATED_ON = new DocumentModelIndex( );

    public static final DocumentModelIndex VIEW_DOCUMENT_URL = new DocumentModelIndex( );

    public static final DocumentModelIndex DOWNLOAD_DOCUMENT_URL = new DocumentModelIndex( );

    public static final DocumentModelIndex VERSION_HISTORY_URL = new DocumentModelIndex( );

    private static int idSequence = 0;

    /**
     * No initializer is given because the constants above are built before this declaration is
     * reached; the constructor therefore creates the list on first use.
     */
    private static List indices;
    private int id;

    private DocumentModelIndex( )
    {
        // Static initializers run in textual order, so the ids run from 0 for FILE_NAME to 13 for
        // VERSION_HISTORY_URL.
        this.id = idSequence++;

        if (indices == null)
        {
            indices = new ArrayList( );
        }
        indices.add( this );
    }

    private int getId( )
    {
        return this.id;
    }

    public boolean equals( Object o )
    {
        if (!(o instanceof DocumentModelIndex))
        {
            return false;
        }
        // Two keys are equal when their ids match; any object that is not a DocumentModelIndex,
        // null included, is unequal.
        return this.getId( ) == ((DocumentModelIndex) o).getId( );
    }

    public static List getAll( )
    {
        // Returns a new list of all 14 keys in declaration order; changing it leaves the shared
        // list untouched.
        List list = new ArrayList( );
        list.addAll( indices );
        return list;
    }

}
