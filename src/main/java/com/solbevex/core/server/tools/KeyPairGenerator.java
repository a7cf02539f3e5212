/*
 * Rotates the ElGamal key pair that protects stored passwords. A run loads the current pair from
 * the security directory under LOCATION, generates a new pair and writes it beside the old one as
 * .new files. It then decrypts every encrypted value in several database tables, and outside
 * installation in server.conf, with the old private key, or with DES through PasswordManager when
 * no old pair exists, and re-encrypts it with the new public key. Only after both stores are
 * rewritten are the .new files renamed to .txt, with the previous pair kept as .old. The shared
 * Properties object carries LOCATION and the database settings between main, updateSchema and
 * checkDatabase.
 */
package com.solbevex.core.server.tools;

import com.solbevex.core.util.FileUtils;
import com.solbevex.core.util.PasswordManager;
import com.solbevex.core.util.StringUtils;
import com.solbevex.rmi.ObjectBroker;
import com.solbevex.sc.security.ElGamalAlgorithm;
import com.solbevex.sc.security.ElGamalKeyPair;
import com.solbevex.sc.security.ElGamalKeyPairGenerator;
import com.solbevex.sc.security.ElGamalPrivateKey;
import com.solbevex.sc.security.ElGamalPublicKey;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;

import oracle.jdbc.OracleDriver;

/**
 * KeyPairGenerator. Regenerates the encryption keys from the command line.
 */
public class KeyPairGenerator {
    /**
     * Program name printed in the usage message; main replaces it with the argument that follows a
     * leading -source option.
     */
    private static String source = "com.solbevex.core.server.tools.KeyPairGenerator";

    //////////////////////////////////////
    // instance variables               //
    //////////////////////////////////////
    protected Properties params;

    //////////////////////////////////////
    // Constructor                      //
    //////////////////////////////////////
    public KeyPairGenerator(Properties params) {
        // The same Properties object is later filled in by updateSchema with any missing JDBC
        // values, so checkDatabase reads the values actually used for the connection.
        this.params = params;
    }

    //////////////////////////////////////
    // instance methods                 //
    //////////////////////////////////////

    /**
     * Loads the current encryption keys
     */
    private ElGamalKeyPair loadCurrentKeys() throws IOException {
        // Returns null when a key file cannot be opened; the rest of the class reads a null old
        // pair as meaning values were stored with PasswordManager's DES scheme.
        String loc = params.getProperty("LOCATION");
        try {
            return new ElGamalKeyPair(
                    new ElGamalPublicKey(loc + "/security/public_key.txt"),
                    new ElGamalPrivateKey(loc + "/security/private_key.txt")
            );
        } catch (FileNotFoundException ex) {
            return null;
        }
    }

    /**
     * Converts a password from the old key to the new key.
     */
    public String convertPassword(String name, String txt, ElGamalKeyPair oldKeyPair,
            ElGamalKeyPair newKeyPair) {
        // A null column value stays null, so empty password columns are written back unchanged.
        if (txt == null)
            return null;
        // Marker-wrapped values are unwrapped, converted recursively and rewrapped, so "#!#abc#!#"
        // yields "#!#" plus the converted "abc" plus "#!#"; repeated wrapping is peeled one layer
        // per call.
        if (txt.startsWith("#!#") && txt.endsWith("#!#"))
            return "#!#" + convertPassword(name, txt.substring(3, txt.length() - 3), oldKeyPair,
                    newKeyPair) + "#!#";
        try {
            String plainText = null;
            // The old pair decides the decryption: null selects DES through PasswordManager,
            // otherwise decrypt2 with the old private key; encryption always uses the new public
            // key.
            if (oldKeyPair == null)
                plainText = PasswordManager.decrypt(txt, "DES");
            else
                plainText = ElGamalAlgorithm.decrypt2(txt, oldKeyPair.getPrivateKey());
            String cipherText = ElGamalAlgorithm.encrypt2(plainText, newKeyPair.getPublicKey());
            // A ciphertext longer than 200 characters is rejected here. The catch below then stops
            // the run, so no value is left readable only with the old key.
            if (cipherText.length() > 200)
                throw new RuntimeException("cipherText too long");
            return cipherText;
        } catch (Exception ex) {
            // something went wrong. Report it and stop the run
            System.out.println("WARNING: update failed for " + name);
            // Any failure, whether decryption, encryption or the length check above, becomes a
            // RuntimeException labelled with the name and keeping the cause; main prints its stack
            // trace and exits with status 1.
            throw new RuntimeException("update failed for " + name, ex);
        }
    }

    /**
     * Decrypt old password
     */
    String decryptOldPassword(String txt, ElGamalKeyPair oldKeyPair) {
        // Strips marker layers like convertPassword but only decrypts; updateSchema uses it to
        // turn the stored DB_PASSWORD into plaintext for the connection.
        if ((txt.startsWith("#!#")) && (txt.endsWith("#!#"))) {
            return decryptOldPassword(txt.substring(3, txt.length() - 3), oldKeyPair);
        } else {
            // A null old pair selects DES, matching the choice made in convertPassword, so a value
            // is read with the same scheme it will be converted from.
            if (oldKeyPair == null)
                return PasswordManager.decrypt(txt, "DES");
            else
                return ElGamalAlgorithm.decrypt2(txt, oldKeyPair.getPrivateKey());
        }
    }

    /**
     * Update a parameter set
     */
    protected void updateParameterSet(Connection con, String tableName, String columnName,
            String contextColumn, String contextValue, String visibleContextValue,
            ElGamalKeyPair oldKeyPair, ElGamalKeyPair newKeyPair) throws SQLException {
        //
        // get a list of all the rows that have the password
        //
        String query = " select t.visible_[COLUMN_NAME], t.[COLUMN_NAME], t.rowid                  \n"
                + " from [TABLE_NAME] t                                                       \n"
                + " where (t.visible_[COLUMN_NAME] is not null                                \n"
                + "        or t.[COLUMN_NAME] is not null)                                    \n";
        // A null or empty context value converts every row of the table that has either column
        // set; otherwise the rows are limited to those whose context column equals the value,
        // which is bound as a parameter rather than pasted into the text.
        boolean hasContext = (contextValue != null) && (contextValue.length() > 0);
        if (hasContext) {
            query = query
                    + "   and t.[CONTEXT_COLUMN] = ?                                              \n";
        }
        //
        query = StringUtils.replaceString(query, "[COLUMN_NAME]", columnName);
        // Table and column names are substituted textually into the SQL; for column X the query
        // reads both visible_X and X, and a rowid used to address the row in the update.
        query = StringUtils.replaceString(query, "[TABLE_NAME]", tableName);
        // The context placeholder exists only when hasContext appended its clause, so without a
        // context this replacement changes nothing.
        query = StringUtils.replaceString(query, "[CONTEXT_COLUMN]", contextColumn);
        PreparedStatement s = con.prepareStatement(query);
        if (hasContext) {
            s.setString(1, contextValue);
        }
        // Rows are read from this cursor while a second prepared statement on the same connection
        // updates them one at a time by rowid.
        ResultSet rs = s.executeQuery();
        //
        // now update the rows
        //
        String stmt = " update [TABLE_NAME]                         \n"
                + " set visible_[COLUMN_NAME] = ?,              \n"
                + "     [COLUMN_NAME] = ?                       \n"
                + " where rowid = ?                             \n";
        stmt = StringUtils.replaceString(stmt, "[COLUMN_NAME]", columnName);
        stmt = StringUtils.replaceString(stmt, "[TABLE_NAME]", tableName);
        PreparedStatement ps = con.prepareStatement(stmt);
        while (rs.next()) {
            // The Oracle rowid addresses the row in the update and also labels the progress and
            // failure messages, e.g. "TABLE:rowid".
            String rowid = rs.getString(3);
            String desc = tableName + ":" + rowid;
            System.out.println("Updating " + desc);
            // The visible and hidden columns are converted separately under distinct labels
            // (VISIBLE_X versus X), so a failure message shows which column could not be
            // converted; a null column stays null.
            ps.setString(1, convertPassword("VISIBLE_" + columnName + ", " + desc, rs.getString(1),
                    oldKeyPair, newKeyPair));
            ps.setString(2, convertPassword(columnName + ", " + desc, rs.getString(2), oldKeyPair,
                    newKeyPair));
            ps.setString(3, rowid);
            ps.executeUpdate();
        }
        //
        // clean up
        //
        ps.close();
        // Both statements are closed only on the normal path; an exception from convertPassword
        // leaves the loop before these lines.
        s.close();
    }

    /**
     * validate the jdbc url
     */
    public static boolean validatJdbcUrl(String jdbcUrl) {
        // With returnDelims true, ':' and '@' come back as tokens, so
        // "jdbc:oracle:thin:@host:1521:ORCL" gives twelve tokens: jdbc, :, oracle, :, thin, :, @,
        // host, :, 1521, :, ORCL.
        StringTokenizer tokens = new StringTokenizer(jdbcUrl, ":@", true);
        boolean valid = true;
        // The count test comes first, so the short-circuiting && stops before nextToken could be
        // called past the last token; the host, port and SID positions only need to be non-empty.
        valid = (tokens.countTokens() == 12) && (tokens.nextToken().equals("jdbc"))
                && (tokens.nextToken()).equals(":") && tokens.nextToken().equals("oracle")
                && (tokens.nextToken()).equals(":") && tokens.nextToken().equals("thin")
                && (tokens.nextToken()).equals(":") && tokens.nextToken().equals("@")
                && (tokens.nextToken().length() > 0) && (tokens.nextToken()).equals(":")
                && (tokens.nextToken().length() > 0) && (tokens.nextToken()).equals(":")
                && (tokens.nextToken().length() > 0);
        // The expected format goes to standard error; main keeps prompting until this returns
        // true.
        if (!valid) {
            System.err.println("ERROR: Invalid JDBC_URL. Please use the following format:");
            System.err.println("       --> jdbc:oracle:thin:@<hostname>:<port>:<SID>");
            System.err.println("       Example: jdbc:oracle:thin:@java.sun.com:1521:ORCL");
        }
        return valid;
    }

    /**
     * check if server is running
     */
    private void checkForRunningServer() throws IOException {
        // Without server.conf in the working directory no RMI lookup is attempted and the check
        // passes.
        File file = new File("server.conf");

        if (file.exists()) {
            ObjectBroker broker = new ObjectBroker();

            try {
                // Each RMI_URL taken from the server parameters is looked up; a lookup that
                // returns means a server answered, and the process exits with status 1 before any
                // database change is committed.
                String[] urls = ToolUtils.getAllServerParameters("RMI_URL");
                for (int i = 0; i < urls.length; ++i) {
                    // A lookup that throws is ignored and taken as nothing answering at that URL,
                    // so the loop moves on to the next one.
                    try {
                        broker.lookup(urls[i]);
                        System.out
                                .println("ERROR: A Mercury ITG server is still running. Please shutdown");
                        System.out
                                .println("       all Mercury ITG servers before generating a new key pair.");
                        System.exit(1);
                    } catch (Exception ignore) {
                    }
                }
            } catch (IOException e) {
                // An IOException from reading the server parameters is passed to the caller; the
                // finally block still closes the broker first.
                throw e;
            } finally {
                // The broker is closed whether the loop completes or an exception escapes;
                // System.exit above ends the process before this runs.
                broker.close();
                broker = null;
            }
        }
    }

    /**
     * Updates the database encrypted fields so that they can be read at a later time
     */
    public void updateSchema(ElGamalKeyPair oldKeyPair, ElGamalKeyPair newKeyPair)
            throws IOException, SQLException {
        //
        // check jdbc parameters
        //
        String jdbcUrl = params.getProperty("JDBC_URL");
        // A missing JDBC_URL or DB_USERNAME falls back to the primary server parameters and is
        // written back into params, because checkDatabase reads only params.
        if ((jdbcUrl == null) || (jdbcUrl.length() == 0)) {
            jdbcUrl = ToolUtils.getPrimaryServerParameter("JDBC_URL");
            params.put("JDBC_URL", jdbcUrl);
        }
        String dbUser = params.getProperty("DB_USERNAME");
        if ((dbUser == null) || (dbUser.length() == 0)) {
            dbUser = ToolUtils.getPrimaryServerParameter("DB_USERNAME");
            params.put("DB_USERNAME", dbUser);
        }
        String dbPass = params.getProperty("DB_PASSWORD");
        if ((dbPass == null) || (dbPass.length() == 0)) {
            dbPass = ToolUtils.getPrimaryServerParameter("DB_PASSWORD");
            // A DB_PASSWORD taken from the server parameters is stored encrypted under the old
            // scheme, so it is decrypted here; a value from the command line or a prompt is used
            // as typed.
            dbPass = decryptOldPassword(dbPass, oldKeyPair);
            params.put("DB_PASSWORD", dbPass);
        }
        // checkDatabase exits the process with status 1 if it cannot connect, so the code below
        // runs only once a test connection has succeeded.
        checkDatabase(params);

        //
        // connect to the database
        //
        Connection con = DriverManager.getConnection(jdbcUrl, dbUser, dbPass);
        // With auto-commit off, every table below changes together at the single commit; an
        // SQLException leads to the rollback at the end.
        con.setAutoCommit(false);
        try {
            // The running-server check comes after connecting but before any update statement, so
            // an exit here leaves the database untouched.
            checkForRunningServer();

            //
            // update user passwords
            //
            PreparedStatement ps = con
                    .prepareStatement("update knta_users set password = ?  where user_id = ? ");
            Statement s = con.createStatement();
            // Each user row is read and then written back by user_id; ordering by username only
            // sets the order of the progress messages.
            ResultSet rs = s
                    .executeQuery("select user_id, username, password from knta_users order by username");

            while (rs.next()) {
                String userName = rs.getString("username");
                System.out.println("Updating user " + userName);
                String password = null;
                password = convertPassword(userName, rs.getString("password"), oldKeyPair,
                        newKeyPair);
                ps.setString(1, password);
                ps.setString(2, rs.getString("user_id"));
                ps.executeUpdate();
            }

            //
            // update password change history
            //
            ps = con
                    .prepareStatement("update knta_password_changes set password = ?  where password_change_id = ? ");
            s = con.createStatement();
            // The inner join labels each history entry with its user's name; only history rows
            // whose user_id matches a user are selected and converted.
            rs = s
                    .executeQuery("select p.password_change_id, u.username, p.password from knta_users u, knta_password_changes p where u.user_id = p.user_id");

            while (rs.next()) {
                String userName = rs.getString("username");
                System.out.println("Updating old password for user " + userName);
                String password = null;
                password = convertPassword(userName, rs.getString("password"), oldKeyPair,
                        newKeyPair);
                ps.setString(1, password);
                ps.setString(2, rs.getString("password_change_id"));
                ps.executeUpdate();
            }

            //
            // update system environment passwords
            //
            ps = con
                    .prepareStatement("update kenv_environments set server_password = ?, "
                            + "    client_password = ?, "
                            + "    db_password = ? "
                            + "     where environment_id = ? ");
            s = con.createStatement();
            rs = s
                    .executeQuery("select environment_id, environment_name, server_password, "
                            + "       client_password, db_password from kenv_environments order by environment_name");

            // The three password columns of each environment are converted independently; a
            // failure on any of them ends the run with a RuntimeException.
            while (rs.next()) {
                String envName = rs.getString("environment_name");
                System.out.println("Updating environment " + envName);
                String password = null;
                password = convertPassword(envName, rs.getString("server_password"), oldKeyPair,
                        newKeyPair);
                ps.setString(1, password);
                password = convertPassword(envName, rs.getString("client_password"), oldKeyPair,
                        newKeyPair);
                ps.setString(2, password);
                password = convertPassword(envName, rs.getString("db_password"), oldKeyPair,
                        newKeyPair);
                ps.setString(3, password);
                ps.setString(4, rs.getString("environment_id"));
                ps.executeUpdate();
            }

            //
            // update parameter set fields whose validation has component type 12
            //
            s = con
                    .createStatement();
            // Each result row describes one field: its table, the set type and column number that
            // form its column name, and the context column and value that limit which rows of that
            // table hold it.
            rs = s
                    .executeQuery(" select s.parameter_set_type,                                               "
                            + "f.parameter_column_number,                                          "
                            + "s.table_name,                                                       "
                            + "s.context_column,                                                   "
                            + "c.context_value,                                                    "
                            + "c.visible_context_value                                      "
                            + "from knta_parameter_set_contexts c,                                      "
                            + "knta_parameter_sets s,                                              "
                            + "knta_parameter_set_fields f,                                        "
                            + "knta_validations v                                             "
                            + "where f.validation_id = v.validation_id                               "
                            + "and f.parameter_set_context_id = c.parameter_set_context_id         "
                            + "and c.parameter_set_id = s.parameter_set_id                         "
                            + "and s.parameter_set_type != 'HEADER'                                "
                            + "and c.parameter_set_id != 907                                       "
                            + "and v.component_type_code = 12                                   ");
            while (rs.next()) {
                // The column name is the set type joined to the column number; for example, type
                // "ABC" with number 7 converts columns ABC7 and visible_ABC7.
                updateParameterSet(con, rs.getString(3), rs.getString(1) + rs.getString(2), rs
                        .getString(4), rs.getString(5), rs.getString(6), oldKeyPair, newKeyPair);
            }

            //
            // update system environment app passwords
            //
            ps = con
                    .prepareStatement("update kenv_env_apps set server_password = ?, "
                            + "    client_password = ?, "
                            + "    db_password = ? "
                            + "     where env_app_id = ? ");
            s = con.createStatement();
            // Only apps with at least one password set are read; convertPassword labels them by
            // environment name alone, while the progress line shows the environment and app.
            rs = s
                    .executeQuery("select a.env_app_id, a.app_name, e.environment_name, a.server_password, a.client_password, a.db_password from kenv_environments e, "
                            + "     kenv_env_apps a where e.environment_id = a.environment_id "
                            + "  and (a.server_password is not null "
                            + "       or a.client_password is not null "
                            + "       or a.db_password is not null) order by e.environment_name");

            while (rs.next()) {
                String envName = rs.getString("environment_name");
                String appName = rs.getString("app_name");
                System.out.println("Updating environment/app " + envName + "/" + appName);
                String password = null;
                password = convertPassword(envName, rs.getString("server_password"), oldKeyPair,
                        newKeyPair);
                ps.setString(1, password);
                password = convertPassword(envName, rs.getString("client_password"), oldKeyPair,
                        newKeyPair);
                ps.setString(2, password);
                password = convertPassword(envName, rs.getString("db_password"), oldKeyPair,
                        newKeyPair);
                ps.setString(3, password);
                ps.setString(4, rs.getString("env_app_id"));
                ps.executeUpdate();
            }

            //
            // commit changes
            //
            con.commit();
        } catch (SQLException ex) {
            try {
                // A failure during rollback is ignored so that the original SQLException is the
                // one the caller receives.
                con.rollback();
            } catch (Exception ignore) {
            }
            throw ex;
        }
    }

    /**
     * Converts a single line in server.conf
     */
    String convertLine(String line, ElGamalKeyPair oldKeyPair, ElGamalKeyPair newKeyPair) {
        //
        // return the line as is if it is a blank or comment line
        //
        line = line.trim();
        // Blank and '#' comment lines come back trimmed, so updateServerConf writes them without
        // surrounding whitespace.
        if ((line == null) || (line.length() == 0) || line.startsWith("#"))
            return line;

        //
        // skip this line if it doesn't contain '='
        //
        int equalsIndex = line.indexOf('=');
        // Lines without '=' are returned unchanged; otherwise the name is all text before the
        // first '='.
        if (equalsIndex < 0)
            return line;
        String name = line.substring(0, equalsIndex);

        //
        // skip this line if this is not a password
        //
        int passwordStartIndex = line.indexOf("#!#");
        // The password is the text between the first two #!# markers: "DB_PASSWORD=#!#abc#!#"
        // gives name DB_PASSWORD and password abc; a line with only one marker is left as it is.
        if (passwordStartIndex < 0)
            return line;
        passwordStartIndex += 3;
        int passwordEndIndex = line.indexOf("#!#", passwordStartIndex);
        if (passwordEndIndex < 0)
            return line;
        String password = line.substring(passwordStartIndex, passwordEndIndex);

        //
        // now convert the password
        //
        try {
            // Only the inner text is passed, so convertPassword sees no markers here and converts
            // the value directly.
            password = convertPassword(name, password, oldKeyPair, newKeyPair);
            System.out.println("Updating server.conf parameter " + name);
        } catch (Exception ex) {
            // Unlike the database updates, a failure here does not stop the run; the line is
            // rebuilt with the unconverted old value.
            System.out.println("WARNING: Failed to update server.conf parameter " + name);
        }

        //
        // return the converted password
        //
        line = name + "=" + "#!#" + password + "#!#";
        // Rebuilding keeps only the name and the marked value: "X=pre#!#abc#!#post" becomes
        // "X=#!#" plus the converted value plus "#!#".
        return line;
    }

    /**
     * Updates server.conf so that passwords can be read the next time the server is started
     */
    public void updateServerConf(ElGamalKeyPair oldKeyPair, ElGamalKeyPair newKeyPair)
            throws IOException {
        //
        // open server.conf
        //
        FileReader fin = new FileReader("server.conf");
        // All converted lines go to server.conf.new first; server.conf is replaced only after the
        // whole file has been read and written.
        BufferedReader bin = new BufferedReader(fin);
        FileWriter fout = new FileWriter("server.conf.new");
        BufferedWriter bout = new BufferedWriter(fout);

        //
        // change every line
        //
        String line = null;
        while ((line = bin.readLine()) != null) {
            bout.write(convertLine(line, oldKeyPair, newKeyPair));
            bout.newLine();
        }

        //
        // copy the file
        //
        bout.flush();
        fin.close();
        fout.close();
        File f1 = new File("server.conf.new");
        File f2 = new File("server.conf");
        // The old file is deleted and the new one renamed in its place; if the delete succeeds but
        // the rename fails, only server.conf.new holds the configuration.
        if (!f2.delete())
            throw new RuntimeException("unable to delete server.conf");
        if (!f1.renameTo(f2))
            throw new RuntimeException("unable to update server.conf");
    }

    /**
     * Saves a new key pair
     */
    private void saveKeyPair(ElGamalKeyPair keyPair) throws IOException {
        String loc = params.getProperty("LOCATION");

        // The security directory is created with mkdir, a single level, so the LOCATION directory
        // itself must already exist.
        File securityDir = new File(loc + "/security");
        if (!securityDir.isDirectory()) {
            if (!securityDir.mkdir()) {
                throw new IOException("unable to create directory "
                        + securityDir.getAbsolutePath());
            }
        }

        // New keys go to .new files so the current .txt pair stays in place until updateKeyPair
        // runs after both stores have been rewritten.
        keyPair.getPublicKey().writeToFile(loc + "/security/public_key.new");
        keyPair.getPrivateKey().writeToFile(loc + "/security/private_key.new");
    }

    /**
     * Updates the stored key pair
     */
    private void updateKeyPair() throws IOException {
        String loc = params.getProperty("LOCATION");
        // The order matters: remove the last backup, move the current pair to .old, then promote
        // .new to .txt, so the final .txt pair is the one just used for encryption.
        FileUtils.delete(loc + "/security/public_key.old");
        FileUtils.delete(loc + "/security/private_key.old");
        FileUtils.rename(loc + "/security/public_key.txt", loc + "/security/public_key.old");
        FileUtils.rename(loc + "/security/private_key.txt", loc + "/security/private_key.old");
        FileUtils.rename(loc + "/security/public_key.new", loc + "/security/public_key.txt");
        FileUtils.rename(loc + "/security/private_key.new", loc + "/security/private_key.txt");
    }

    /**
     * checkKeyFiles checks if a previous key generation was interrupted
     */
    public void checkKeyFiles() {
        String loc = params.getProperty("LOCATION");
        // Leftover .new files mean an earlier run stopped after saveKeyPair but before
        // updateKeyPair; any answer other than Y or y, including empty input, exits with status 0.
        if (FileUtils.fileExists(loc + "/security/public_key.new")
                || FileUtils.fileExists(loc + "/security/private_key.new")) {
            System.err.println("WARNING: previous key generation was interrupted.");
            String answer = ask("Do you want to continue [Y|N]?");
            if (!answer.toUpperCase().equals("Y")) {
                System.out.println("Aborting.");
                System.exit(0);
            }

            // Each leftover file is deleted separately; if a delete fails the process exits with
            // status 1 before new keys are written.
            if (FileUtils.fileExists(loc + "/security/public_key.new")) {
                if (!FileUtils.delete(loc + "/security/public_key.new")) {
                    System.out.println("ERROR: Unable to delete public_key.new");
                    System.exit(1);
                }
            }

            if (FileUtils.fileExists(loc + "/security/private_key.new")) {
                if (!FileUtils.delete(loc + "/security/private_key.new")) {
                    System.out.println("ERROR: Unable to delete private_key.new");
                    System.exit(1);
                }
            }
        }
    }

    /**
     * Run the Key Generator
     */
    public void run(boolean isInstallation) throws IOException, SQLException {
        // The current pair is loaded before anything is written, so conversions use it even though
        // saveKeyPair runs later; null means no key files and selects DES.
        ElGamalKeyPair oldKeyPair = loadCurrentKeys();
        ElGamalKeyPairGenerator gen = new ElGamalKeyPairGenerator(600);
        // The new pair is generated before checkKeyFiles, which removes leftover .new files; in
        // installation mode both that check and the server.conf rewrite are skipped.
        ElGamalKeyPair newKeyPair = gen.generateElGamalKeyPair();
        //
        if (!isInstallation)
            checkKeyFiles();
        //
        // save newKeyPair to public_key.new and private_key.new
        //
        saveKeyPair(newKeyPair);
        //
        // re-encrypt the stored database passwords using newKeyPair
        //
        updateSchema(oldKeyPair, newKeyPair);
        //
        // update server.conf
        //
        if (!isInstallation && FileUtils.fileExists("server.conf"))
            updateServerConf(oldKeyPair, newKeyPair);
        //
        // rename files
        //
        updateKeyPair();
    }

    /**
     * Asks a question using console
     */
    private static String ask(String prompt) {
        // Reads raw bytes until a newline or end of input, dropping '\r' so CRLF input works; each
        // byte becomes one char, and an IOException returns whatever was read.
        System.out.print(prompt + " ");
        System.out.flush();
        StringBuffer answer = new StringBuffer();
        try {
            int c;
            while ((c = System.in.read()) >= 0) {
                if (c == '\n')
                    break;
                if (c != '\r')
                    answer.append((char) c);
            }
        } catch (IOException ex) {
        }
        return answer.toString();
    }

    /**
     * Check for a successful connection to the database
     */
    public static void checkDatabase(Properties params) {
        try {
            // Registers the Oracle driver explicitly before connecting; if that fails the process
            // exits with status 1.
            DriverManager.registerDriver(new OracleDriver());
        } catch (Exception ex) {
            System.err.println("ERROR: Unable to register Oracle JDBC driver");
            System.err.println("       --> " + ex.getMessage());
            System.exit(1);
        }
        Connection con = null;
        try {
            // Opens a connection only to test the settings in params and then closes it; any
            // failure prints the message and exits with status 1.
            con = DriverManager.getConnection(params.getProperty("JDBC_URL"), params
                    .getProperty("DB_USERNAME"), params.getProperty("DB_PASSWORD"));
        } catch (Exception ex) {
            System.err.println("ERROR: Unable to connect to database. Please verify");
            System.err.println("       hostname, port, and SID in JDBC_URL.");
            System.err.println("       --> " + ex.getMessage());
            System.exit(1);
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ignore) {
                }
            }
        }
    }

    //////////////////////////////////////
    // main method                      //
    //////////////////////////////////////
    /**
     * Invokes KeyPairGenerator from the command line
     */
    public static void main(String args[]) {
        Properties params = new Properties();
        // A leading "-source name" pair only changes the usage label and is removed before the
        // count check, so "-source kp url user pass" leaves three arguments.
        if ((args.length >= 2) && (args[0].equals("-source"))) {
            source = args[1];
            String[] tmp = new String[args.length - 2];
            System.arraycopy(args, 2, tmp, 0, tmp.length);
            args = tmp;
        }

        // Check arguments
        //
        if (((args.length != 0) && (args.length != 3))) {
            // Only zero or three remaining arguments are accepted; any other count prints usage
            // and exits with status 1.
            System.err.println("Usage: " + source
                    + " [<jdbc_url> <db_username> <db_password>]");
            System.exit(1);

        } else if (args.length == 3) {
            //
            // We have jdbc url, username and password, so we'll try using it and not ask or complain
            //
            params.put("JDBC_URL", args[0]);
            // Command-line values go straight into params, so updateSchema uses them without
            // consulting the server parameters and without decrypting the password.
            params.put("DB_USERNAME", args[1]);
            params.put("DB_PASSWORD", args[2]);
        } else if (args.length == 0) {
            //
            // no server.conf present, so ask the user everything
            //
            if (!FileUtils.fileExists("server.conf")) {
                // With no arguments and no server.conf, the JDBC URL is prompted until
                // validatJdbcUrl accepts it; with server.conf present, params stay empty and
                // updateSchema reads the primary server parameters.
                do {
                    params.put("JDBC_URL", ask("Enter value for JDBC_URL:"));
                } while (!validatJdbcUrl((String) params.get("JDBC_URL")));
                params.put("DB_USERNAME", ask("Enter value for DB_USERNAME:"));
                params.put("DB_PASSWORD", ask("Enter value for DB_PASSWORD:"));
            }
        }

        // Set location
        //
        params.put("LOCATION", ".");

        // LOCATION is set to the working directory just above, so the key files are read and
        // written under ./security.
        System.out.println("Generating new key pair...");
        KeyPairGenerator gen = new KeyPairGenerator(params);
        try {
            // run(false) enables the interrupted-run check and the server.conf rewrite; any
            // exception prints its stack trace and exits with status 1.
            gen.run(false);
            System.out.println("conversion succeeded.");
        } catch (Exception ex) {
            System.out.println("ERROR: conversion failed.");
            ex.printStackTrace();
            System.exit(1);
        }
    }
}
