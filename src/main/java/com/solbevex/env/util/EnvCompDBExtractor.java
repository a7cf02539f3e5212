package com.solbevex.env.util;

import com.solbevex.core.server.AppException;
import com.solbevex.core.util.AgentUtils;
import com.solbevex.core.util.MessageFormatter;
import com.solbevex.core.util.QueryResultConstructor;
import com.solbevex.core.util.ResourceUtil;
import com.solbevex.env.server.EnvCompDBParameters;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Database extraction utility, one per environment.  Reads object tree from database and
 * recursively goes down to leaf objects, applying the configured filters.
 * 
 * Outputs an EnvCompContentFile which contains the content
 * 
 * Uses user-configured objects from the DB as parameters:
 * 	config_id   -> tree construct, user pk fields (stores values), mine or branch config
 *  level       -> tells exactly where to place the object in the output tree
 *  user pk     -> displayed name in tree
 *  table name  -> which table to use
 *  leaf 
 *  leaf alias
 *  filter
 */
public class EnvCompDBExtractor {
    
    // DB connection for this environment
    Connection envConnection;

    // user params
    EnvCompDBParameters param;

    // properties in DB for each object to compare
    EnvCompConfigManager configManager;

    // output filename
    String filename;
	
    // token navigation
    private static final String START_TOKEN = "[PARENT.";
    /**
     * Tokens have the form [PARENT.column]. The column is read from the parent row when a child
     * query runs.
     */
    private static final String END_TOKEN = "]";

    /*
     * Extractor working on one environment, constructor / main methods
     */

    /**
     * Extractor default constructor.  All params are user-configurable 
     * except the filename
     * 
     * @param params
     *          user-configurable parameters object (filters, user PKs, etc ...)
     * @param configManager
     *          config storage object
     * @param environmentID
     *          target environment    
     * @param filename
     *          output filename
     * @throws AppException if config or DB error
     * @throws SQLException if db error
     */
    public EnvCompDBExtractor(EnvCompDBParameters params, EnvCompConfigManager configManager, int environmentID, String filename) throws AppException, SQLException {

        this.param = params;
        this.configManager = configManager;
        envConnection = param.getDbConnection(environmentID);
        // The trailing dot makes each content file filename.objectName, the name
        // EnvCompDBComparison rebuilds.
        this.filename = new StringBuffer().append(filename).append(".").toString();
    }

    /**
     * Close internal SQL connection
     * 
     * @throws SQLException if db error
     */
    public void close() throws SQLException {
        // This is the only place the connection is closed. createFiles leaves it open.
        envConnection.close();
    }

    /**
     * Creates a content file for each compared config.
     * 
     * @throws AppException
     * @throws IOException
     */
    public void createFiles() throws AppException, IOException {
        // master config
        int[] configIDs = param.getConfigIDs();
        boolean[] compares = param.getCompares();
        String[] filters = param.getFilters();
        String[] objectNames = param.getObjectNames();
        
        String query = null;
        for (int i = 0; i < configIDs.length; i++) {
            // skip to dont-compare objects
            if (!compares[i]) {
                continue;
            }
            
            // There is one file per compared top-level config. The recursion writes all of its
            // descendants into this same file.
            EnvCompContentFile file = new EnvCompContentFile(configManager, new StringBuffer().append(filename).append(objectNames[i]).toString(), false);
            
            // The user filter applies only at this level. Branch child queries are generated with
            // an empty filter.
            query = generateQueryFromConfig(configIDs[i], filters[i]);
            
            createAndWriteObjectLines(file, configIDs[i],  query);
            
            file.close();
        }
    }


    /*
     * Tree Construction data
     */

    /**
     * Generates the query to retrieve "mine only" value list from each different objectID in this environment.
     * 
     * @param configID
     *          config ID
     * @param whereClause
     * 			filter clause
     * @return query text
     * @throws AppException if config error
     */
    protected String generateQueryFromConfig(int configID, String whereClause) throws AppException {
        StringBuffer query = null;

        String selectSQL = configManager.getObjectSelectSQL(configID);

        // if select SQL is present, add it to query and forget the rest 
        if ((selectSQL != null) && !("".equals(selectSQL))) {
            // Custom select SQL is used verbatim, and the filter, condition and order settings are
            // ignored. It must return the user PK in column 1 and label leaf columns with the leaf
            // aliases, since create reads them that way.
            query = new StringBuffer(new StringBuffer().append(configManager.getObjectSelectSQL(configID)).append("\n").toString());
        }
        // otherwise we enter the full easy mode with auto-detection
        else {
            // Example with no custom SQL, source 0, one leaf and a root config: SELECT NAME N,
            // COL1 A1 FROM T WHERE 1=1 AND filter ORDER BY upk, one clause per line.
            query = new StringBuffer(new StringBuffer().append("SELECT ").append(configManager.getObjectColumnName(configID)).toString());
        	// column aliases are only added for object source 0
            if (configManager.getObjectSource(configID)==0) {
                // Aliases are added only for source 0. For other sources the result's column
                // labels must already equal the leaf aliases.
                query.append(new StringBuffer().append(" ").append(configManager.getObjectColumnAlias(configID)).toString());
            }

            // add the attribute leaf columns and aliases
            String[] columns = configManager.getLeafColumnNames(configID);
            String[] aliases = configManager.getLeafColumnAliases(configID);
            for (int i = 0; i < columns.length; i++) {
                query.append(new StringBuffer().append(", ").append(columns[i]).toString());
                if (configManager.getObjectSource(configID)==0) {
                    query.append(new StringBuffer().append(" ").append(aliases[i]).toString());
                }
            }

            query.append(new StringBuffer().append("\nFROM ").append(configManager.getObjectTableName(configID)).append("\n").toString());
            // Where constraint level and user condition (if provided)
            // If a condition has been configured, ignore system default configuration.
            if (!configManager.getObjectCondition(configID).equals(""))
            {
            	// A configured condition replaces the whole WHERE clause, so it must carry the
            	// WHERE keyword itself. The filter below is appended with AND.
            	query.append(new StringBuffer().append(configManager.getObjectCondition(configID)).append("\n").toString());
            }
            else
            {
            	// else build the default condition
	            int parentConfigID = configManager.getObjectParentConfigID(configID);
	            // Example: a parent primary key ID gives WHERE ID = [PARENT.ID], filled per parent
	            // row by parseParentToken. For roots, 1=1 gives the filter's AND a WHERE to
	            // follow.
	            if (parentConfigID > 0) { // not root, link on parent (must exist from pk)
	                query.append(new StringBuffer().append("WHERE ").append(configManager.getObjectPrimaryKey(parentConfigID)).append(" = "). // child joins to parent's "key" field (path)
	                append(START_TOKEN).append(configManager.getObjectPrimaryKey(parentConfigID)).append(END_TOKEN).append("\n").toString()); // value derived from parent DB value
	            } else {
	                query.append("WHERE 1=1\n");
	            }
            }
            if ((whereClause != null) && (!whereClause.equals(""))) {
                query.append(new StringBuffer().append("AND ").append(whereClause).append("\n").toString());
            }
            if (!configManager.getObjectOrderBy(configID).equals("")) {
                // A configured order replaces the default and must include ORDER BY itself.
                // EnvCompDBComparison expects names within a level ascending.
                query.append(new StringBuffer().append(configManager.getObjectOrderBy(configID)).append("\n").toString());
            } else { // default is order by user-PK
                query.append(new StringBuffer().append("ORDER BY ").append(configManager.getObjectUserPrimaryKey(configID)).append("\n").toString());
            }
        }

        return query.toString();
    }
	
    /**
     * Replaces each [PARENT.column] token in the query with the quoted value of that column in the parent row.
     */
    protected String parseParentToken(String query, ResultSet rs) throws AppException, SQLException {
        // Each pass replaces the first remaining token. The column name is the text between
        // "[PARENT." and the first "]" in the query, read by label from the parent row. The
        // parent's select list must contain that column, or getString throws SQLException.
        while (query.indexOf(START_TOKEN) > 1) {
            String token = query.substring(query.indexOf(START_TOKEN) + START_TOKEN.length(), query.indexOf(END_TOKEN));
            try {
                // A null parent value becomes the quoted text 'null', not SQL NULL. A value it's
                // becomes 'it''s'.
                String value = rs.getString(token);
                // double embedded quotes so the value stays a single string literal
                query = new StringBuffer().append(query.substring(0, query.indexOf(START_TOKEN))).append("'").append(value == null ? null : value.replace("'", "''")).append("'").append(query.substring(query.indexOf(END_TOKEN) + 1, query.length())).toString();
            } catch (SQLException se) {
                throw se;
            }
        }
        return query;
    }
    
    /**
     * Runs the given query and retrieves the value listing, building the tree progressively and outputting to a file.  Applies
     * a user-defined filter, then follows user-defined recursion structure
     * 
     * @param objectsFile
     *          file opened for writing
     * @param configID
     *          source object config ID
     * @param levelQuery
     * 			query to run for this object level
     * @throws AppException
     *           if query or config error
     */
    protected void createAndWriteObjectLines(EnvCompContentFile objectsFile, int configID, 
            String levelQuery) throws AppException
    {
        // Recursion is depth-first: each row's children are queried and written before the next
        // row. The file therefore lists every parent followed by its whole subtree.
        try {
            // write each result row through the constructor
            AgentUtils.runPSQuery(envConnection, levelQuery, new ObjectLineConstructor(this, objectsFile, configManager, configID));
            
        } catch (AppException ae) {
            // The failing query text is printed, then the same exception is rethrown.
            System.err.println(MessageFormatter.formatMessage(
                       ResourceUtil.getMessage("KDLV_Messages", "SQL_QUERY_EXECUTION_FAILED"), new String[] { levelQuery })+'\n');
            throw ae;
        }
    }
    
    
    /**
     * Inner class writing each result row to the file
     * and recursing into its branch children
     *
     */
    private static class ObjectLineConstructor implements QueryResultConstructor {
        
        EnvCompDBExtractor dbExtr;
        EnvCompContentFile file;
        EnvCompConfigManager cm;
        int configID;
        
        public ObjectLineConstructor(EnvCompDBExtractor dbExtr, EnvCompContentFile objectsFile, EnvCompConfigManager config, int configID) {
            this.dbExtr = dbExtr;
            file = objectsFile;
            cm = config;
            this.configID = configID;
        }
        
        public Object create(ResultSet rs) throws SQLException, AppException {
            // put each data object using query parameters.  Each row requires the 
            // leaf columns and the user PK.  Note that the PK must be first

            // correct output format
            String[] aliases = cm.getLeafColumnAliases(configID);
            int[] types = cm.getLeafTypes(configID);
            
            // Column 1 must hold the user PK in both custom and generated queries.
            String rowname = rs.getString(1); // user PK is always first
            
            if (rowname == null) {
                // A null PK is written as the text "null", so it matches a literal "null" name on
                // the other side.
                rowname="null";
            }
            
            // set level, name, and configID for this object
            EnvCompContentFileRow row = new EnvCompContentFileRow(cm.getObjectLevel(configID), rowname, configID, aliases.length);
            for (int i = 0; i < aliases.length; i++) {
            	row.setObject(i, TypeUtils.getRsObject(rs, aliases[i], types[i]));
            }
            try {
                // write out
                file.writeObjectRow(row);
            } catch (IOException ioe) {
                throw new AppException(ioe);
            }
            
            // extract the branch children of this row
            Integer[] branchIDs = cm.getObjectIDs(configID);
   
            for (int i = 0; i < branchIDs.length; i++) {
          	  // The child query is regenerated for every parent row, then its tokens are filled
          	  // from this row.
          	  String query = dbExtr.generateQueryFromConfig(branchIDs[i], "");
          	  query = dbExtr.parseParentToken(query, rs);
          	  dbExtr.createAndWriteObjectLines(file, branchIDs[i], query);
            }
            // Always returns null. Rows reach the file only through writeObjectRow.
            return null;
        }
    }
}
