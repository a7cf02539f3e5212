/*
 * Holds one row of kdlv_responses, a prompt and response pair for a given module and version,
 * along with its flags, the next module and version, and a list of child responses. Two queries
 * load these rows. getLoadSQL returns rows whose parent is not a MENU prompt. getLoadMenuSQL
 * returns the children of one chosen MENU response. Callers attach those children with
 * addMenuChild. The executed flag and count are plain state for callers to set, increment and
 * reset.
 */
package com.solbevex.core.server.execution;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public class ResponseInfo {
   
   
   protected int    responseID;
   protected int    parentResponseID;
   protected String prompt;
   protected String promptType;
   protected String response;
   protected boolean  encrypt;
   protected String nextModule;
   protected String nextVersion;
   protected boolean execution;
   protected int    bufferLines;
   protected String action;
   protected String defaultPromptType;

   protected boolean  executed = false;

   protected Vector menuChildResponses;

   private int count = 0;
   
   public ResponseInfo() { }
   
   /**
    * Flags are true only for the exact string "Y"; null or any other value gives false. The prompt
    * and response are passed through their setters so a null column becomes an empty string.
    */
   public ResponseInfo(ResultSet rs) throws SQLException  {
      this();
      responseID         = rs.getInt("response_id");
      parentResponseID   = rs.getInt("parent_response_id");
      prompt             = rs.getString("prompt");
      promptType         = rs.getString("prompt_type");
      response           = rs.getString("response");
      nextModule         = rs.getString("next_module");
      nextVersion        = rs.getString("next_version");
      bufferLines        = rs.getInt("buffer_lines"); 
      action             = rs.getString("action"); 
      defaultPromptType  = rs.getString("default_prompt_type");
      encrypt            = "Y".equals(rs.getString("encrypt_flag"));
      execution          = "Y".equals(rs.getString("execution_flag"));
      setPrompt(prompt);
      setResponse(response);
   }

   /**
    * The NOT EXISTS clause drops rows whose parent is a MENU prompt. Rows with no matching parent
    * row, or a non-MENU parent, are kept.
    */
   public static String getLoadSQL() {
      return
         "SELECT response_id, parent_response_id, prompt, prompt_type, response, encrypt_flag, " +
         "       next_module, next_version, execution_flag, buffer_lines, action, " +
         "       default_prompt_type " +
         "FROM   kdlv_responses r1 " +
         "WHERE  module  = ? " +
         "AND    version = ? " +
         "AND NOT EXISTS (  " +
         "SELECT 1  " +
         "FROM kdlv_responses r2  " +
         "WHERE r2.response_id = r1.parent_response_id  " +
         "AND   r2.prompt_type = 'MENU' )";
   }

   /**
    * Placeholder order matches getLoadSQL: module first, then version.
    */
   public static void setLoadInParams(PreparedStatement ps,
         String module, String version) throws SQLException {
      ps.setString(1, module);
      ps.setString(2, version);
   }

   /**
    * Returns only the direct children of the MENU response whose ID is bound as the third
    * parameter.
    */
   public static String getLoadMenuSQL() {
      return
         "SELECT response_id, parent_response_id, prompt, prompt_type, response, encrypt_flag, " +
         "       next_module, next_version, execution_flag, buffer_lines , action, " +
         "       default_prompt_type " +
         "FROM   kdlv_responses r1 " +
         "WHERE  module  = ? " +
         "AND    version = ? " +
         "AND EXISTS (  " +
         "SELECT 1  " +
         "FROM kdlv_responses r2  " +
         "WHERE r2.response_id = r1.parent_response_id  " +
         "AND   r2.prompt_type = 'MENU' " +
         "AND    r2.response_id = ? )";
   }
   /**
    * The third parameter must be the ID of the MENU response whose children are wanted.
    */
   public static void setLoadMenuInParams(PreparedStatement ps, String module, 
         String version, int responseID) throws SQLException {
      ps.setString(1, module);
      ps.setString(2, version);
      ps.setInt(3, responseID);
   }

   /**
    * Creates the vector on first use, so getMenuChildResponses returns null until a child is
    * added. Duplicates are not checked.
    */
   void addMenuChild (ResponseInfo ri)  {
      if (menuChildResponses == null)
         menuChildResponses = new Vector(5);      
      menuChildResponses.add (ri);
   }

   public void setPrompt(String prompt) {
      this.prompt = (prompt == null ? "" : prompt);
   }
   public void setPromptType(String promptType) {
      this.promptType = promptType;
   }
   public void setResponse(String response) {
      this.response = (response == null ? "" : response);
   }
   public void setEncrypt(boolean encrypt) {
      this.encrypt = encrypt;
   }
   public void setExecuted(boolean executed) {
      this.executed = executed;
   }

   public int getResponseID() {
      return responseID;
   }
   public int getParentResponseID() {
      return parentResponseID;
   }
   public String getPrompt() {
      return prompt;
   }
   public String getPromptType() {
      return promptType;
   }
   public String getResponse() {
      return response;
   }
   public boolean getEncrypt() {
      return encrypt;
   }
   public String getNextModule() {
      return nextModule;
   }
   public String getNextVersion() {
      return nextVersion;
   }
   public boolean getExecution() {
      return execution;
   }
   public int getBufferLines() {
      return bufferLines;
   }
   public String getAction() {
      return action;
   }
   public String getDefaultPromptType() {
      return defaultPromptType;
   }
   public List getMenuChildResponses() {
      return menuChildResponses;
   }
   public boolean hasExecuted() {
      return executed;
   }
   /**
    * Starts at zero and changes only through incrementCount and resetCount.
    */
   public int getCount()
   {
      return count;
   }
   public void incrementCount () {
      count++;
   }
   public void resetCount ()
   {
      count = 0;
   }


}
