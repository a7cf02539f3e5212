package com.solbevex.core.util;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.logging.LogLevel;
import com.solbevex.core.logging.LogManager;
import com.solbevex.core.logging.Logger;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;
import com.solbevex.core.server.ServerConnectionImpl;
import com.melsaro.itg.core.ContextFactory;
import com.melsaro.itg.core.model.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A database-backed store that keeps each file as a blob row in PPM_OBJECT_STORAGE, keyed by
 * FILE_PATH.
 */
public class ObjectStorageUtils implements ObjectStorageIntegrationInterface{
    private static final Logger logger = LogManager.getLogger("com.solbevex.dms");

    private static final String SELECT_DOCUMENT_FILE_SQL = "SELECT FILE_STRING FROM PPM_OBJECT_STORAGE WHERE FILE_PATH = ?";
    private static final String INSERT_DOCUMENT_FILE_SQL = "INSERT INTO PPM_OBJECT_STORAGE (FILE_PATH, FILE_STRING) values (?, ?)";
    private static final String DELETE_DOCUMENT_FILE_SQL = "DELETE FROM PPM_OBJECT_STORAGE WHERE FILE_PATH = ?";
    private static final String RENAME_DOCUMENT_FILE_SQL = "UPDATE PPM_OBJECT_STORAGE SET FILE_PATH = ? WHERE FILE_PATH = ?";

    /**
     * Prefers the thread context connections, then the server service connection, and caches that
     * service connection in the context. Returns null when there is no server, and callers then
     * fail with a NullPointerException. Each caller releases the session when done.
     */
    private DBSession getDBSession() throws AppException {

        Context ctx = ContextFactory.getThreadContext();
        ServerConnectionImpl serverCon = (ServerConnectionImpl) ctx.get("LEGACY_ITG_CONNECTION");
        if (serverCon == null) {
            serverCon = (ServerConnectionImpl) ctx.get("LEGACY_ITG_SERVICE_CONNECTION");
        }
        if (serverCon == null && Server.getServerImpl() != null) {
            serverCon = Server.getServerImpl().getITGServiceServerCon();
            ctx.put("LEGACY_ITG_CONNECTION", serverCon);
        }
        if (serverCon == null)
            return null;

        // Each call opens a new DB session. Commits are issued on that session's connection.
        return serverCon.getNewDBSession();
    }

    @Override
    public InputStream  readFile(String filePath) throws AppException {
        DBSession dbs = getDBSession();
        Connection conn = dbs.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(SELECT_DOCUMENT_FILE_SQL);
        
   
            stmt.setString(1, filePath);
            ResultSet rs = stmt.executeQuery();
            Blob fileClob = null;
            // A missing row is turned into an SQLException, so callers get an AppException rather
            // than null.
            if (rs.next())
                fileClob = rs.getBlob(1);
            else
                throw new SQLException("No such file:" + filePath + " in PPM_OBJECT_STORAGE");
            // The bytes are read here, because the session is released in finally.
            return new ByteArrayInputStream(fileClob.getBytes(1, (int) fileClob.length()));
        } catch (SQLException e) {
            logger.log(LogLevel.ERROR, e);
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(stmt);
            dbs.getServerConnection().releaseDBSession(dbs);
        }
    }

    @Override
    public boolean copyFile(String sourceFilePath, String destFilePath) throws AppException {
        return false;
    }

    @Override
    public boolean renameFile(String sourceFilePath, String newFileName) throws AppException {
        DBSession dbs = getDBSession();
        Connection conn = dbs.getConnection();
        PreparedStatement stmt = null;
        // Only the last path segment is replaced. Example: "a/b/x.log" renamed to "y.log" gives
        // "a/b/y.log". Everything up to and including the last '/' is kept.
        String newPath = sourceFilePath.substring(0, sourceFilePath.lastIndexOf('/') + 1) + newFileName;
        try {
            stmt = conn.prepareStatement(RENAME_DOCUMENT_FILE_SQL);

            stmt.setString(1, newPath);
            stmt.setString(2, sourceFilePath);
            stmt.execute();
            conn.commit();
            return true;
        } catch (SQLException e) {
            logger.log(LogLevel.ERROR, e);
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(stmt);
            dbs.getServerConnection().releaseDBSession(dbs);
        }
    }

    @Override
    public void copyFiles(String sourceDirectory, String localDirectory) throws AppException {

    }

    @Override
    public boolean writeFile(InputStream inputStream, String filePath) throws AppException {
        return writeFile(inputStream, filePath, null, 0l);
    }

    @Override
    public boolean writeFile(InputStream inputStream, String filePath, String contentType, long contentLength) throws AppException {
        DBSession dbs = getDBSession();
        Connection conn = dbs.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(INSERT_DOCUMENT_FILE_SQL);

            stmt.setString(1, filePath);
            stmt.setBinaryStream(2, inputStream);
            stmt.execute();
            conn.commit();
            return true;
        } catch (SQLException e) {
            logger.log(LogLevel.ERROR, e);
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(stmt);
            dbs.getServerConnection().releaseDBSession(dbs);
        }
    }

    @Override
    public boolean deleteFile(String filePath) throws AppException {
        DBSession dbs = getDBSession();
        Connection conn = dbs.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(DELETE_DOCUMENT_FILE_SQL);

            stmt.setString(1, filePath);
            // Returns true even when no row matched.
            stmt.execute();
            conn.commit();
            return true;
        } catch (SQLException e) {
            logger.log(LogLevel.ERROR, e);
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(stmt);
            dbs.getServerConnection().releaseDBSession(dbs);
        }
    }

    @Override
    public boolean isFileExists(String filePath) throws AppException {
        DBSession dbs = getDBSession();
        Connection conn = dbs.getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(SELECT_DOCUMENT_FILE_SQL);

            stmt.setString(1, filePath);
            ResultSet rs = stmt.executeQuery();

            if (rs.next())
                return true;
            else
                return false;
        } catch (SQLException e) {
            logger.log(LogLevel.ERROR, e);
            throw new AppException(e);
        } finally {
            DBUtils.hardClose(stmt);
            dbs.getServerConnection().releaseDBSession(dbs);
        }
    }

}
