/*
 * Finds the most recent note for one record and stores it as the currentNote request attribute.
 * doEndTag turns the entityId and primaryKey attributes into Integers, evaluating them as EL when
 * they start with "${" and parsing them as decimal numbers otherwise. It then loads note entries
 * and field change notes over the connection of the RPT_DATA_SRC DBSession in request scope, and
 * sorts them by authoredDate. The newest USER_NOTE is chosen if there is one, otherwise the first
 * note after sorting; when there are no notes, currentNote is set to null.
 */
package com.solbevex.rpt.web.tag;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.note.bean.Note;
import com.solbevex.core.note.bean.NoteCollection;
import com.solbevex.core.note.server.NotesDBAdapter;

import java.sql.Connection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

/**
 * Custom tag for retrieving the most recent note for a given entity.
 */
public class MostRecentNoteTag extends TagSupport
{

   protected static Logger logger = LogManager.getLogger("com.solbevex.rpt.tag");
   protected static LogLevel level = LogLevel.DEBUG;
   /**
    * Raw attribute text, either a "${...}" expression or a decimal literal; it must be non-null by
    * doEndTag, since startsWith is called on it.
    */
   protected String entityId;

   protected String primaryKey;


   public MostRecentNoteTag()
   {
      super();
   }

   public void setEntityId(String entityId)
   {
      this.entityId = entityId;
      logger.log(LogLevel.DEBUG, entityId);

   }

   public void setPrimaryKey(String primaryKey)
   {
      this.primaryKey = primaryKey;
      logger.log(LogLevel.DEBUG, primaryKey);
   }


   public int doEndTag() throws JspException
   {
      Integer entityIdInteger = null;
      Integer primaryKeyInteger = null;

      // Evaluate the value as an expression when one is given
      if (entityId.startsWith("${"))
      {
         // The EL result is coerced to Integer; if either value ends up null, the lookup is
         // skipped and currentNote is not touched.
         entityIdInteger = (Integer) ExpressionEvaluatorManager.evaluate("entityIdInteger", entityId, Integer.class, this, pageContext);
      }
      else
      {
         // A non-numeric literal throws NumberFormatException here, outside the try block, so it
         // is not wrapped in JspException.
         entityIdInteger = new Integer(entityId);
      }

      if (primaryKey.startsWith("${"))
      {
         primaryKeyInteger = (Integer) ExpressionEvaluatorManager.evaluate("primaryKeyInteger", primaryKey, Integer.class, this, pageContext);
      }
      else
      {
         primaryKeyInteger = new Integer(primaryKey);
      }

      if (entityIdInteger != null && primaryKeyInteger != null)
      {
         try
         {
            HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

            // Get the current DBSession from the request
           DBSession dbSession = (DBSession) request.getAttribute("RPT_DATA_SRC");
            // Relies on an earlier tag having put the DBSession into the request; a missing
            // session fails inside the try and is rethrown as JspException.
            Connection conn = dbSession.getConnection();

            NoteCollection noteCollection = new NoteCollection();

            // Load the note entries and the field change notes
            NotesDBAdapter.loadNoteEntries(entityIdInteger, primaryKeyInteger, conn, noteCollection);
            NotesDBAdapter.loadFieldChangeNotes(entityIdInteger, primaryKeyInteger, conn, noteCollection);
            if (noteCollection.size() > 0)
            {
               // After sorting, the first element is taken as the newest note.
               noteCollection.sortByProperty("authoredDate", false);
               Iterator i = noteCollection.iterator();
               Note noteEntry = (Note) i.next();
               // prefer the newest user note; otherwise keep the newest note
               if (!"USER_NOTE".equals(noteEntry.getNoteType()))
               {
                  // The scan stops at the first USER_NOTE; for example, the order FIELD, USER(A),
                  // USER(B) picks A, and with no USER_NOTE the first note stays selected.
                  while (i.hasNext())
                  {
                     Note nextNote = (Note) i.next();
                     if ("USER_NOTE".equals(nextNote.getNoteType()))
                     {
                        noteEntry = nextNote;
                        break;
                     }
                  }
               }
               request.setAttribute("currentNote", noteEntry);
            }
            else
            {
               // Under the servlet API, setting null removes the attribute, so a value left from
               // an earlier use on the same request is cleared.
               request.setAttribute("currentNote", null);
            }
         }
         catch (Exception e)
         {
            throw new JspException(e);
         }
      }

      return EVAL_PAGE;
   }

}
