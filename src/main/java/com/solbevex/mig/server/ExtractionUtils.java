package com.solbevex.mig.server;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.ServerConnectionImpl;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.DBUtils;
import com.solbevex.mig.capsule.ChildRowSet;
import com.solbevex.mig.capsule.SolbevexObject;
import com.solbevex.mig.capsule.SolbevexObjectSearchRequest;
import com.solbevex.mig.capsule.SolbevexObjectSearchResult;
import com.solbevex.mig.capsule.RowSet;
import com.solbevex.mig.capsule.TopRowSet;
import com.solbevex.mig.server.agent.CommandAgent;
import com.solbevex.mig.server.agent.EntityAgent;
import com.solbevex.mig.server.agent.EntityRestrictionAgent;
import com.solbevex.mig.server.agent.EntitySecurityAgent;
import com.solbevex.mig.server.agent.FieldAgent;
import com.solbevex.mig.server.agent.HelpAgent;
import com.solbevex.mig.server.agent.NotificationAgent;
import com.solbevex.mig.server.agent.SectionLayoutAgent;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class ExtractionUtils
{
   // Consts
   private static final String DEPENDENCY_VIEWS_QUERY = "SELECT VIEW_NAME FROM USER_VIEWS WHERE VIEW_NAME LIKE ? ";

   //-----------------------------------------------------------------------------------------

   /**
    * Searches for solbevex objects based on a provided search request and returns a result.
    * @param agent Agent associated with the Solbevex object that is being searched for
    * @param searchRequest Search criteria
    * @param serverCon Server connection
    * @return <code>SolbevexObjectSearchResult</code> returned search info
    * @throws AppException If it has issues
    */
   public static SolbevexObjectSearchResult search( BaseSolbevexObjectAgent agent,
                                                   SolbevexObjectSearchRequest searchRequest,
                                                   ServerConnectionImpl serverCon
                                                 )
      throws AppException
   {

      // pull some vars off the agent
      String baseViewName = agent.getEntityBaseViewName();
      // The debug level is a plain flag, and every step below logs to standard output only when it
      // is true.
      boolean debug = agent.getAgentDebugLevel();

      // build the query to search with
      String query = buildSearchQuery( baseViewName, searchRequest, debug );

      // run the search
      return search( serverCon, query, debug );
   }

   //----------------------------------------------------------------------------------------------

   /**
    * Builds a query to search for objects based on the passed base view and information
    * @param baseViewName base view name to search
    * @param searchRequest request that defines what to look for
    * @param debug manages logging
    * @return built query in string form
    */
   public static String buildSearchQuery( String baseViewName, SolbevexObjectSearchRequest searchRequest, boolean debug )
   {
      // start building the search query
      StringBuffer query = new StringBuffer( "SELECT * FROM " );
      query.append( baseViewName );
      query.append( "_MIGS_V" );
      query.append( " WHERE 1=1" );

      // see it we should take into consideration if this guy is enabled
      if ( searchRequest.getIncludeDisabled() != 2 )
      {
         query.append( " AND " );
         query.append( "ENABLED_FLAG" );
         query.append( " = '" );
         switch ( searchRequest.getIncludeDisabled() )
         {
            case 0:
               query.append( "Y" );
               break;
            case 1:
               query.append( "N" );
               break;
            default:
               // cover possible failure by accidentally doing something icky, but the
               // icky thing that we do will be fairly obvious to look at and understand
               // that something is way wrong
               query.append( "'INVALID_ENABLED_SETTING" );
         }
         query.append( "'" );
      }

      // see if we include reference
      if ( searchRequest.getIncludeReference() != 2 )
      {
         query.append( " AND " );
         query.append( "REFERENCE_FLAG" );
         query.append( " = '" );
         switch ( searchRequest.getIncludeReference() )
         {
            case 0:
               query.append( "Y" );
               break;
            case 1:
               query.append( "N" );
               break;
            default:
               query.append( "'INVALID_REFERENCE_SETTING" );
         }
         query.append( "'" );
      }

      // if search keywords are present, then that's a good thing
      String keywordsParam = searchRequest.getSearchKeywords();
      if ( keywordsParam != null && keywordsParam.length() > 0 )
      {
         // Keywords split on whitespace and every token must match, because each one adds its own
         // AND group. "foo bar" needs both "%foo" and "%bar" to hit NAME or DESCRIPTION.
         StringTokenizer keywords = new StringTokenizer( keywordsParam );
         while ( keywords.hasMoreTokens() )
         {
            String keyword = keywords.nextToken();
            // A leading % is added unless one is already there, so a name also matches anything
            // that ends with it.
            if ( !keyword.startsWith( "%" ) )
            {
               keyword = new StringBuffer().append( "%" ).append( keyword ).toString();
            }
            query.append( " AND ((" );
            query.append( DBUtils.createUnindexedLikeFilter( "NAME", keyword, false ) );
            query.append( ") OR (" );
            query.append( DBUtils.createUnindexedLikeFilter( "DESCRIPTION", keyword, false ) );
            query.append( "))" );
         }
      }

      // if we're searching for a primary key, include that too
      if ( searchRequest.getPrimaryKey() != -1 )
      {
         query.append( " AND " );
         query.append( "PRIMARY_KEY" );
         query.append( " = " );
         query.append( searchRequest.getPrimaryKey() );
      }

      // order it
      query.append( " ORDER BY " );
      query.append( "NAME" );
      query.append( "," );
      query.append( "ENTITY_NAME" );

      if ( debug )
      {
         // Only the finished SQL is printed here, before it is returned, so the logged text is
         // exactly what gets executed.
         System.out.println( query );
      }

      return query.toString();
   }

   // inner workings of the search 
   public static SolbevexObjectSearchResult search( ServerConnectionImpl serverCon,
                                            String query,
                                            boolean debug )
      throws AppException
   {
      // Debug message
      if ( debug )
      {
         System.out.println( "Searching for Solbevex objects" );
      }

      // perform the search
      List result = AgentUtils.runPSQuery( serverCon, query, new SolbevexObjectQRC() );

      if ( debug )
      {
         System.out.println( new StringBuffer().append( "Found " )
                                               .append( result.size() )
                                               .append( " rows." )
                                               .toString()
                           );
      }

      // transform the result into the capsule format
      SolbevexObjectSearchResult searchResult = new SolbevexObjectSearchResult();
      // The list from the query is stored in the result as returned.
      searchResult.setSolbevexObjects( result );

      // return it
      return searchResult;
   }

   // Check for the existence of a Solbevex object in the destination instance
   public static BundleValidationException checkForExistence( BaseSolbevexObjectAgent agent,
                                                              SolbevexObject solbevexObject,
                                                              ServerConnectionImpl serverCon
                                                            )
      throws AppException
   {
      // call the master check for existence with some sane defaults
      return checkForExistence( agent, solbevexObject, serverCon, true, false );
   }

   //-----------------------------------------------------------------------------------------------

   /**
    * Check to see if a solbevex object exists in the destination environment
    *
    * @param solbevexObject solbevex object in question
    * @param serverCon current active connection to the db
    * @param remapReferenceData does this entity support remappable reference data?
    * @param remapCustomizedData if a fuzzy match isn't found does this entity support remaping
    * across customized data
    * @return an instance of <code>BundleValidationException</code> or <code>null</code>
    * @throws AppException if it has issues
    */
   public static BundleValidationException checkForExistence( BaseSolbevexObjectAgent agent,
                                                              SolbevexObject solbevexObject,
                                                              ServerConnectionImpl serverCon,
                                                              boolean remapReferenceData,
                                                              boolean remapCustomizedData
                                                            )
      throws AppException
   {
      agent.getEntityBaseViewName();
      boolean debug = agent.getAgentDebugLevel();

      BundleValidationException returnValue = null;
      SolbevexObjectSearchRequest searchRequest = new SolbevexObjectSearchRequest();

      // Set what we search for
      searchRequest.setEntityId( solbevexObject.getEntityId() );
      searchRequest.setSearchKeywords( solbevexObject.getName() );
      // A value of 2 adds no REFERENCE_FLAG filter, so both reference and non-reference rows are
      // candidates.
      searchRequest.setIncludeReference( 2 );
      // search
      SolbevexObjectSearchResult result = search( agent, searchRequest, serverCon );

      if ( debug )
      {
         System.out.println( new StringBuffer().append( "Search for matches found " )
                                               .append( result.getRowCount() )
                                               .append( " rows." )
                                               .toString()
                           );
      }

      if ( result.getRowCount() != 0 )
      {
         // holder of results
         Iterator hits = result.solbevexObjects();
         // check the hit against the searcher
         while ( hits.hasNext() )
         {
            // get next
            SolbevexObject potentialMatch = ( SolbevexObject ) hits.next();

            // do we have a match?
            if ( potentialMatch.getName().equals( solbevexObject.getName() ) )
            {
               solbevexObject.setExistingDestinationObject( potentialMatch );
            }
         }

         // still null and we were looking for a true match?  ok
         if ( debug && !solbevexObject.existsInDestinationInstance() )
         {
            System.out.println( "Search hit was a false positive" );
         }
      }

      // if something is there, we're done
      if ( !solbevexObject.existsInDestinationInstance() )
      {

         boolean performPrimaryKeySearch = false;

         // fall back to a primary key search for reference data, or for customized data
         // whose primary key is below 30000
         if ( remapReferenceData && solbevexObject.isReference() )
         {
            performPrimaryKeySearch = true;
         }

         // Either condition alone turns on the key fallback. Customized data qualifies only when
         // its primary key is below 30000; a key of exactly 30000 does not.
         if ( remapCustomizedData && solbevexObject.getPrimaryKey() < 30000 )
         {
            performPrimaryKeySearch = true;
         }

         if ( performPrimaryKeySearch )
         {
            if ( debug )
            {
               System.out.println( "Searching for match by primary key value." );
            }

            SolbevexObject primaryKeyMatch = searchForMatchByPrimaryKey( agent, solbevexObject, serverCon );

            // if we're still null and we're a reference entity, we're screwed
            if ( primaryKeyMatch == null )
            {
               // A missing non-reference object produces no exception and leaves the result null.
               // The caller must test existsInDestinationInstance() to tell "not found" apart from
               // "found".
               if ( solbevexObject.isReference() )
               {
                  returnValue =
                     new BundleValidationException( 2,
                                                    new AppException( "KNTA_Messages", "MIG_REF_DATA_MISSING" ),
                                                    solbevexObject
                                                  );
               }
            }
            else // if we have a match
            {
               // assign it up for later use
               solbevexObject.setExistingDestinationObject( primaryKeyMatch );

               // actually do some work now
               if ( remapCustomizedData )
               {
                  // With remapCustomizedData set, any key match is reported with severity 0, even
                  // for reference data. Only when remapCustomizedData is off is the match reported
                  // as remapped reference data with severity 2.
                  returnValue =
                     new BundleValidationException( 0,
                                                    new AppException( "KNTA_Messages",
                                                                      "MIG_CUSTOMIZED_DATA_REMAPPED",
                                                                      new String[] { solbevexObject.getName(),
                                                                                     primaryKeyMatch.getName() }
                                                                    ),
                                                    solbevexObject
                                                  );
               }
               else // report it as remapped reference data
               {
                  returnValue =
                     new BundleValidationException( 2,
                                                    new AppException( "KNTA_Messages",
                                                                      "MIG_REF_DATA_REMAPPED",
                                                                      new String[] { solbevexObject.getName(),
                                                                                     primaryKeyMatch.getName() }
                                                                    ),
                                                    solbevexObject
                                                  );
               }
            }
         }
      }
      // done and done
      return returnValue;
   }

   // search for existence in the destination instance. Run against the passed
   // entity and keys
   public static SolbevexObject searchForMatchByPrimaryKey( BaseSolbevexObjectAgent agent,
                                                           SolbevexObject solbevexObject,
                                                           ServerConnectionImpl serverCon
                                                         )
      throws AppException
   {
      // the search
      SolbevexObjectSearchRequest keySearchRequest = new SolbevexObjectSearchRequest();
      keySearchRequest.setEntityId( solbevexObject.getEntityId() );
      keySearchRequest.setPrimaryKey( solbevexObject.getPrimaryKey() );
      keySearchRequest.setIncludeReference( 2 );
      SolbevexObjectSearchResult keyResult = search( agent, keySearchRequest, serverCon );

      // if we found something, send 'em back
      if ( keyResult.getRowCount() == 0 )
      {
         return null;
      }
      else
      {
         // Only the first row, in NAME then ENTITY_NAME order, is returned. Any further rows with
         // the same key are ignored.
         return ( SolbevexObject ) keyResult.solbevexObjects().next();
      }
   }

   // call for Check For Existance
   public static SolbevexObject checkForExistence( ServerConnectionImpl serverCon,
                                                  int primaryKeyID, String primaryKeyName, int entityId,
                                                  BundleValidationExceptionList validationExceptionList,
                                                  boolean debug
                                                )
      throws AppException
   {
      // create object and try to get an agent for it
      SolbevexObject solbevexObject = new SolbevexObject( entityId, null, primaryKeyID, primaryKeyName, null, null, true, false );
      EntityAgent agent = MigratorUtils.getAgent( entityId );

      // Any validation problem goes into the caller's list rather than being thrown.
      BundleValidationException bve = agent.checkForExistence( solbevexObject, serverCon );

      if ( bve != null )
      {
         // add it to the list
         validationExceptionList.add( bve );
      }

      // The object is returned whether or not a match was found. existsInDestinationInstance()
      // tells which.
      return solbevexObject;
   }

   //---------------------------------------------------------------------------------------------------

   /**
    * Load any children of the Solbevex Object that need to be migrated.
    *
    * @param solbevexObject Solbevex object top load children into
    * @param serverCon Connection to loader
    * @param agent owning agent of the Solbevex Object
    * @throws AppException if it has issues...
    */
   public static void loadChildren( BaseSolbevexObjectAgent agent,
                                    SolbevexObject solbevexObject,
                                    ServerConnectionImpl serverCon
                                  )
      throws AppException
   {
      // pull the debug level off the agent
      boolean debug = agent.getAgentDebugLevel();

      // get the views that provide an entity's children
      String[] dependencyViews = getDependencyViews( agent, serverCon, debug );

      // then iterate over them to get those children
      for ( int i = 0; i < dependencyViews.length; i++ )
      {
         // Rows from the dependency views are added first. The typed agents below then add their
         // own children, and security and restrictions are loaded for every entity regardless of
         // its flags.
         loadChildren( solbevexObject, dependencyViews[i], serverCon, debug );
      }

      // See if it has fields
      if ( agent.hasFields() )
      {
         FieldAgent.loadChildren( solbevexObject, serverCon );
      }

      // See if it has commands
      if ( agent.hasCommands() )
      {
         CommandAgent.loadChildren( solbevexObject, serverCon );
      }

      // now notifications
      if ( agent.hasNotifications() )
      {
         NotificationAgent.loadChildren( solbevexObject, serverCon );
      }

      // load children that might have help content
      if ( agent.hasHelpContents() )
      {
         HelpAgent.loadChildren( solbevexObject, serverCon );
      }

      // all entities have security and restrictions
      EntitySecurityAgent.loadChildren( solbevexObject, serverCon );
      EntityRestrictionAgent.loadChildren( solbevexObject, serverCon );
   }

   // load children in a particular dependency view
   private static void loadChildren( SolbevexObject solbevexObject, String dependencyView, ServerConnectionImpl serverCon, boolean debug )
      throws AppException
   {
      // db vars for scope
      DBSession dbSession = null;
      PreparedStatement pstmt = null;

      try
      {
         // construct our sql
         StringBuffer query = new StringBuffer( "SELECT * FROM " );
         query.append( dependencyView );
         // Each dependency view must expose a parent_id column. It is bound to the owning object's
         // primary key in text form.
         query.append( " WHERE parent_id = ?" );

         // say it loud. say it proud
         if ( debug )
         {
            System.out.println( query );
         }

         // load it
         dbSession = serverCon.getNewDBSession();
         pstmt = dbSession.getConnection().prepareStatement( query.toString() );
         // the key is passed as a string so it isn't bound as a BigDecimal
         List result = AgentUtils.runQuery( pstmt,
                                                  Integer.toString( solbevexObject.getPrimaryKey() ),
                                                  new SolbevexObjectQRC()
                                                );
         // add it to the object
         solbevexObject.addChildSolbevexObjects( result );
      }
      catch ( SQLException sqlE )
      {
         throw new AppException( sqlE );
      }
      finally
      {
         // always close the statement, even when an exception got us here
         DBUtils.hardClose( pstmt );

         // release our connection
         if ( dbSession != null )
         {
            serverCon.releaseDBSession( dbSession );
         }
      }
   }

   // get the names of views at use with this agent
   private static String[] getDependencyViews( BaseSolbevexObjectAgent agent, ServerConnectionImpl serverCon, boolean debug )
      throws AppException
   {
      // pull it off the agent
      String[] dependencyViews = agent.getDependencyViews();
      // A non-null array from the agent is a cached answer and skips the dictionary query. An
      // empty array counts as cached too, so the query runs at most once per agent instance.
      if ( dependencyViews != null )
      {
         return dependencyViews;
      }

      // print the sql
      if ( debug )
      {
         System.out.println( DEPENDENCY_VIEWS_QUERY );
      }

      // run the query
      List result = AgentUtils.runPSQuery( serverCon,
                                           DEPENDENCY_VIEWS_QUERY,
                                           new String[]{new StringBuffer().append( agent.getEntityBaseViewName() ).append( "%MIGD_V" ).toString()},
                                           AgentUtils.getStringConstructor()
                                         );

      if ( debug )
      {
         System.out.println( new StringBuffer().append( "Found " )
                                               .append( result.size() )
                                               .append( " dependency views." )
                                               .toString()
                           );
      }

      // package up our return object
      if ( result == null )
      {
         dependencyViews = new String[0];
      }
      else
      {
         dependencyViews = new String[result.size()];
         for ( int i = 0; i < dependencyViews.length; i++ )
         {
            dependencyViews[i] = ( String ) result.get( i );
         }
      }

      // cache it
      agent.setDependencyViews( dependencyViews );

      return dependencyViews;
   }

   //---------------------------------------------------------------------------------------------------

   /**
    * Extract the Solbevex Object.
    *
    * @param agent owning agent of the Solbevex Object
    * @param solbevexObject Solbevex object we're working on
    * @param serverCon Connection to the db
    * @throws AppException If stuff goes awry.
    */
   public static void extract( BaseSolbevexObjectAgent agent, SolbevexObject solbevexObject, ServerConnectionImpl serverCon )
      throws AppException
   {
      // identify the debug level specified by the agent
      boolean debug = agent.getAgentDebugLevel();

      // get the row sets...
      agent.invokeOnAllRowDataModels( extractor( agent, solbevexObject, serverCon, debug ) );

      // Extract any fields
      if ( agent.hasFields() )
      {
         FieldAgent.extract( agent, solbevexObject, serverCon );
      }

      // Extract any commands
      if ( agent.hasCommands() )
      {
         CommandAgent.extract( agent, solbevexObject, serverCon );
      }

      // extract any entity restrictions
      if ( agent.hasEntityRestrictions() )
      {
         // Extraction of restrictions depends on hasEntityRestrictions(), while loadChildren loads
         // them unconditionally.
         EntityRestrictionAgent.extract( agent, solbevexObject, serverCon );
      }

      // extract any notifications
      if ( agent.hasNotifications() )
      {
         NotificationAgent.extract( agent, solbevexObject, serverCon );
      }

      // process any extract requests for section layouts
      if ( agent.hasSectionLayouts() )
      {
         SectionLayoutAgent.extract( agent, solbevexObject, serverCon );
      }

      // Extract security
      if ( agent.hasOwnership() )
      {
         // Security is extracted only for agents reporting ownership.
         EntitySecurityAgent.extract( agent, solbevexObject, serverCon );
      }

      // extract any help contents
      if ( agent.hasHelpContents() )
      {
         HelpAgent.extract( agent, solbevexObject, serverCon );
      }

      // we're done
      solbevexObject.setComplete( true );
   }

   // create a mappable that extracts each row data model into the Solbevex object
   private static RowDataModelMappable extractor( final BaseSolbevexObjectAgent agent,
                                                  final SolbevexObject solbevexObject,
                                                  final ServerConnectionImpl serverCon,
                                                  final boolean debug
                                                )
   {
      // construct the mappable
      return new RowDataModelMappable()
      {
         // our handler
         public void handleRowDataModel( RowDataModel rowDataModel, boolean isTopRowDataModel )
            throws AppException
         {
            // Both branches build a full "*" extraction query; they differ only in the kind of row
            // set they fill.
            if ( isTopRowDataModel )
            {
               extractTopRowSet( solbevexObject,
                                 rowDataModel,
                                 serverCon,
                                 agent.buildExtractionQuery( rowDataModel, solbevexObject, false ),
                                 debug
                               );
            }
            else
            {
               extractChildRowSet( solbevexObject,
                                   rowDataModel,
                                   serverCon,
                                   agent.buildExtractionQuery( rowDataModel, solbevexObject, false ),
                                   debug
                                 );
            }
         }
      };
   }

   //-----------------------------------------------------------------------------------------------------

   // Builds out the extraction query
   public static String[] buildExtractionQuery( BaseSolbevexObjectAgent agent, RowDataModel rowDataModel, SolbevexObject solbevexObject,
                                                boolean primaryKeyOnly )
   {
      // build out the select list...
      String selectList;
      // are we merely returning the primary key?
      if ( primaryKeyOnly )
      {
         // The key-only select list is what the nested IN subqueries ask for, so each level
         // returns just the keys its child filters on.
         selectList = rowDataModel.getPrimaryKeyColumnName();
      }
      else // build out the entire select list
      {
         selectList = "*";
      }

      return buildExtractionQuery( agent, rowDataModel, solbevexObject, selectList );
   }

   /**
    * Always returns an array of two: the SQL at index 0 and the top object's primary key, as a
    * string, at index 1. It is the single bind argument for the one "?", which sits in the
    * innermost select.
    */
   public static String[] buildExtractionQuery( BaseSolbevexObjectAgent agent, RowDataModel rowDataModel, SolbevexObject solbevexObject, String selectList )
   {
      // create my return value
      String[] returnValue = new String[2];

      // build the query from scratch
      StringBuffer query = new StringBuffer( "SELECT " );
      query.append( selectList );
      query.append( " FROM " );
      query.append( rowDataModel.getExtractViewName() );
      query.append( " WHERE " );

      // check for a parent
      RowDataModel parentRowDataModel = rowDataModel.getParentRowDataModel();
      if ( parentRowDataModel == null )
      {
         // this guy is a top dawg
         query.append( rowDataModel.getPrimaryKeyColumnName() );
         query.append( " = ? " );
         // The key is passed as text, so 123 becomes "123", matching how loadChildren binds
         // parent_id.
         returnValue[1] = Integer.toString( solbevexObject.getPrimaryKey() );
      }
      else
      {
         // we're some lousy child
         query.append( rowDataModel.getParentForeignKeyColumnName() );
         query.append( " IN (" );
         // Each step filters only on the key of its parent.  The parent's agent builds a nested
         // select of its own primary keys, which in turn filters on its parent's key, and so on,
         // walking up the hierarchy of RowDataModels until the top row data model is reached.
         // The top one binds the Solbevex object's primary key, and that bind argument is carried
         // back down in the returned array.

         // recurse baby
         String[] nestedSelect = agent.buildExtractionQuery( parentRowDataModel, solbevexObject, true );
         query.append( nestedSelect[0] );
         query.append( ")" );
         // The nested result becomes this method's result so that its bind arguments travel back
         // down unchanged. Only element 0 is replaced with the outer query below, because the
         // nested SQL has already been copied into this buffer. For a grandchild the result is
         // "SELECT * FROM C_V WHERE B_FK IN (SELECT B_PK FROM B_V WHERE A_FK IN (SELECT A_PK FROM
         // A_V WHERE A_PK = ? ))" with element 1 = "123", whatever the depth.
         returnValue = nestedSelect;
      }
      returnValue[0] = query.toString();
      return returnValue;
   }

   // extract a top row set
   public static void extractTopRowSet( SolbevexObject solbevexObject, RowDataModel topRowDataModel, ServerConnectionImpl serverCon, String[] query,
                                         boolean debug )
      throws AppException
   {
      // get the row set
      TopRowSet top = new TopRowSet( topRowDataModel.getExtractViewName() );
      // fill it  up
      extractRowSet( top, serverCon, query, debug );
      // getting it all set up nicely out there for kids
      solbevexObject.setTopRowSet( top );
   }

   // as above, but for a child row set
   public static void extractChildRowSet( SolbevexObject solbevexObject, RowDataModel childRowDataModel, ServerConnectionImpl serverCon, String[] query,
                                           boolean debug )
      throws AppException
   {
      // create the row set for data to flow into
      ChildRowSet children = new ChildRowSet( childRowDataModel.getExtractViewName(),
                                              childRowDataModel.getParentRowDataModel().getExtractViewName()
                                            );

      // fill it
      extractRowSet( children, serverCon, query, debug );

      // annnnd done
      solbevexObject.addChildRowSet( children );
   }

   // body of the above methods which handles all the work. The only difference between
   // extractTopRowSet() and extractChildRowSet() is the kind of RowSet they fill, so this
   // generic method takes in an instance of RowSet and does the hard work.
   private static void extractRowSet( RowSet rowSet, ServerConnectionImpl serverCon, String[] query, boolean debug )
      throws AppException
   {
      // debug stuff
      if ( debug )
      {
         System.out.println( new StringBuffer().append( "Extracting " )
                                               .append( rowSet.getName() )
                                               .toString()
                           );
         for ( int i = 0; i < query.length; i++ )
         {
            System.out.println( query[i] );
         }
      }

      // the first element is the sql, the rest are its bind arguments
      String[] arguments = null;
      // Element 0 is always the SQL, so a query of length 2 gives exactly one argument. The caller
      // must supply at least the SQL, because query[0] is read below without a check.
      if ( query.length > 0 )
      {
         arguments = new String[query.length - 1];
         // skip the sql itself, so start on 1
         for ( int i = 1; i < query.length; i++ )
         {
            arguments[i - 1] = query[i];
         }
      }

      // run it
      AgentUtils.runPSQuery( serverCon, query[0], arguments, new RowSetQRC( rowSet ) );

      if ( debug )
      {
         System.out.println( new StringBuffer().append( "Found " )
                                               .append( rowSet.getRowCount() )
                                               .append( " rows." )
                                               .toString()
                           );
      }
   }

   //----------------------------------------------------------------------------------------
   // Test to see if an extract will work
   public static void testForRegression( BaseSolbevexObjectAgent agent, ServerConnectionImpl serverCon )
      throws AppException
   {
      // grab out the search view
      String baseViewName = agent.getEntityBaseViewName();
      // The suffix matches the one used by buildSearchQuery, so this exercises the same view that
      // searches use.
      String searchViewName = new StringBuffer().append( baseViewName ).append( "_MIGS_V" ).toString();
      System.out.println( searchViewName );

      // execute it...we'll take 1 record
      StringBuffer query = new StringBuffer( "SELECT * FROM " );
      query.append( searchViewName );
      // ROWNUM < 2 limits the probe to at most one row. It only proves that the view can be
      // queried and mapped.
      query.append( " WHERE ROWNUM < 2" );
      AgentUtils.runPSQuery( serverCon, query.toString(), new SolbevexObjectQRC() );

      // get a row count from the view and table
      query = new StringBuffer( "SELECT COUNT(*) FROM " );
      query.append( searchViewName );
      Integer viewRowCount = ( Integer ) AgentUtils.runSingularPSQuery( serverCon, query.toString(), AgentUtils.getIntegerConstructor() );

      // if we have a top row data model then we should total up rows in the
      // table
      RowDataModel topRowDataModel = agent.getTopRowDataModel();
      // Without a top row data model, the table comparison is skipped, but the dependency and
      // row-data-model checks below still run.
      if ( topRowDataModel == null )
      {
         System.out.println( "*** WARNING ***" );
         System.out.println( new StringBuffer().append( "" )
                                               .append( agent.getClass().getName() )
                                               .append( " returned a null resut for TopRowDataModel." )
                                               .toString()
                           );
         System.out.println( "Please make sure the agent properly implements getTopRowDataModel() and getChildRowDataModels()." );
      }
      else
      { // compare
         query = new StringBuffer( "SELECT COUNT(*) FROM " );
         query.append( topRowDataModel.getTableName() );
         Integer tableRowCount = ( Integer ) AgentUtils.runSingularPSQuery( serverCon, query.toString(), AgentUtils.getIntegerConstructor() );
         // The boxed counts are compared with equals, so equal values match even when they are
         // different Integer objects.
         if ( !( viewRowCount.equals( tableRowCount ) ) )
         {
            System.out.println( "*** WARNING ***" );
            System.out.println( new StringBuffer().append( "Search view row count and table row count do not match for view " )
                                                  .append( searchViewName )
                                                  .toString()
                              );
         }
      }

      // Debug output is forced on here, so the dependency-view query and its row count are always
      // printed during the test.
      String[] dependencyViews = getDependencyViews( agent, serverCon, true );

      // then iterate over them to get those children
      for ( int i = 0; i < dependencyViews.length; i++ )
      {
         // Each dependency view is only probed for one row. Its row count is not compared to
         // anything.
         System.out.println( dependencyViews[i] );
         query = new StringBuffer( "SELECT * FROM " );
         query.append( dependencyViews[i] );
         query.append( " WHERE ROWNUM < 2" );
         AgentUtils.runPSQuery( serverCon, query.toString(), new SolbevexObjectQRC() );
      }

      // grab the rest and check 'em
      agent.invokeOnAllRowDataModels( regressionChecker( agent, serverCon ) );
   }

   // Generate a mappable that will check for regression information
   private static RowDataModelMappable regressionChecker( final BaseSolbevexObjectAgent agent,
                                                          final ServerConnectionImpl serverCon
                                                        )
   {
      return new RowDataModelMappable()
      {
         public void handleRowDataModel( RowDataModel rowDataModel, boolean isTopRowDataModel )
            throws AppException
         {

            // compare the row count of the extract view with that of its table
            System.out.println( rowDataModel.getExtractViewName() );
            StringBuffer query = new StringBuffer( "SELECT COUNT(*) FROM " );
            // A mismatch is only printed as a warning; the check goes on and nothing is thrown.
            query.append( rowDataModel.getExtractViewName() );
            Integer viewRowCount = ( Integer ) AgentUtils.runSingularPSQuery( serverCon, query.toString(), AgentUtils.getIntegerConstructor() );
            query = new StringBuffer( "SELECT COUNT(*) FROM " );
            query.append( rowDataModel.getTableName() );
            Integer tableRowCount = ( Integer ) AgentUtils.runSingularPSQuery( serverCon, query.toString(), AgentUtils.getIntegerConstructor() );
            if ( !( viewRowCount.equals( tableRowCount ) ) )
            {
               System.out.println( "*** WARNING ***" );
               System.out.println( new StringBuffer().append( "Extract view row count and table row count do not match for view " )
                                                     .append( rowDataModel.getExtractViewName() )
                                                     .toString()
                                 );
            }
            // check for columns which are exist on the table and not
            // the view
            query = new StringBuffer();
            // USER_TAB_COLUMNS lists the columns of views as well as of tables, so one dictionary
            // view serves both sides of the comparison. The names are compared literally, so they
            // must be given in the case the dictionary stores them.
            query.append( "SELECT BASE.column_name " );
            query.append( "FROM USER_TAB_COLUMNS BASE " );
            query.append( "WHERE BASE.table_name = '" );
            query.append( rowDataModel.getTableName() );
            query.append( "' AND NOT EXISTS ( " );
            query.append( "SELECT 1 " );
            query.append( "FROM USER_TAB_COLUMNS EXT " );
            query.append( "WHERE EXT.table_name = '" );
            query.append( rowDataModel.getExtractViewName() );
            query.append( "' AND EXT.column_name = BASE.column_name " );
            query.append( ") " );

            List missingColumns = AgentUtils.runPSQuery( serverCon, query.toString(), AgentUtils.getStringConstructor() );
            // Only columns present on the table but absent from the view are reported. Extra
            // columns on the view are not.
            if ( ( missingColumns != null ) && ( missingColumns.size() > 0 ) )
            {
               StringBuffer missingColumnList = new StringBuffer();
               for ( int i = 0; i < missingColumns.size(); i++ )
               {
                  missingColumnList.append( missingColumns.get( i ) );
                  // Every name, including the last, is followed by ", ".
                  missingColumnList.append( ", " );
               }
               System.out.println( "*** WARNING ***" );
               System.out.println( new StringBuffer().append( "The extraction view " )
                                                     .append( rowDataModel.getExtractViewName() )
                                                     .append( " is missing the following columns: " )
                                                     .append( missingColumnList.toString() )
                                                     .toString()
                                 );
            }
         }
      };
   }
}
