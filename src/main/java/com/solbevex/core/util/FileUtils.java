package com.solbevex.core.util;

import com.solbevex.core.db.DBSession;
import com.solbevex.core.net.FileTransferClient;
import com.solbevex.core.net.ServiceHost;
import com.solbevex.core.net.TransferFile;
import com.solbevex.core.server.AppException;
import com.solbevex.core.server.Server;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class FileUtils {
    public static final String UNIX_SEPARATOR = "/";
    public static final String WINDOWS_SEPARATOR = "\\";
    
    private final static boolean DEBUG=false;

    public static boolean fileExists(String path, String name) {
	File testFile = new File(path, name);

	return testFile.exists();
    }

    public static boolean fileExists(String path) {
	File testFile = new File(path);

	return testFile.exists();
    }

    public static boolean fileExistsNonZeroLength(String path, String name) {
	File testFile = new File(path, name);
	return testFile.exists() && testFile.length() > 0;
    }
    
    public static synchronized boolean createDirectory(String dirPath) {
    	// Only an os.name starting with "WIN" picks the Windows path; every other system goes
    	// through the UNIX path creation.
    	if (System.getProperty("os.name").toUpperCase().startsWith("WIN"))
    		return FileUtils.createDirectoryForWindows(dirPath);
    	else
    		return FileUtils.createDirectoryForUNIX(dirPath);
    }

    public static synchronized boolean createDirectoryForWindows(String dirPath) {
	File dir = new File(dirPath);

	if (!dir.exists() && !dir.mkdirs())
	    return false;
	
	return true;
    }

    public static boolean UNIXchmod(String dir, String mod) {
    	Process p = null;
    	
    	try {
	        // The command and its arguments are passed as an array so a path with spaces stays one
	        // argument.
	        p = Runtime.getRuntime().exec(new String[] { "chmod", mod, dir });
	        
	        if (p != null && p.waitFor() == 0)
	        	return true;
		} catch (Exception ex) {
			//not a critical error
		} finally {
			// The streams of the child process are closed so that its pipes are released even when
			// chmod fails or throws.
			if (p != null) {
				try {
					p.getOutputStream().close();
				} catch (java.io.IOException e) {
				}
				
				try {
					p.getInputStream().close();
				} catch (java.io.IOException e) {
				}
				
				try {
					p.getErrorStream().close();
				} catch (java.io.IOException e) {
				}
			}
		}
		
		return false;
    }
    
    public static synchronized boolean createDirectoryForUNIX(String dirPath) {
    	// Returning the "/" delimiters rebuilds the path step by step: "/a/b" gives "/", "/a",
    	// "/a/", "/a/b", and each prefix not ending in "/" is made and set to mode 755.
    	StringTokenizer tokens = new StringTokenizer(dirPath, "/", true);
    	String dir = "";
    	
    	while (tokens.hasMoreTokens()) {
    		dir += tokens.nextToken();
    		if (!dir.endsWith("/")) {
    			File f = new File(dir);
    			
    			if (!f.exists()) {
    				// Stops at the first level that cannot be made; levels already created are
    				// left in place.
    				if (!f.mkdir())
    					return false;
    				
    				UNIXchmod(f.getAbsolutePath(), "755");
    			}
    		}
    	}
		
		return true;
    }

    
    public static boolean getBinaryFile(ServiceHost localhost, String node, String nodeUser, 
						 String nodePassword, String path, String filename, 
						 String destDir, String destFilename, String protocolClassName) {
			 
		return getFile(localhost, node, nodeUser, nodePassword, path, filename, destDir, destFilename, "I", protocolClassName);
	}
	
	public static boolean getASCIIFile(ServiceHost localhost, String node, String nodeUser, 
						 String nodePassword, String path, String filename, 
						 String destDir, String destFilename, String protocolClassName) {

		return getFile(localhost, node, nodeUser, nodePassword, path, filename, destDir, destFilename, "A", protocolClassName);
	}

	/**
	 * Get file from a remote node
	 * 
	 * @param localhost service host details of the server where the file 
	 * 					has to be placed in
	 * @param node node to get the file from
	 * @param nodeUser authorized user name to connect to node
	 * @param nodePassword password of the authorized user
	 * @param path relative path of the file in node
	 * @param filename name of the file 
	 * @param destDir full path of the destination directory where the file 
	 * 				  has to be placed in
	 * @param destFilename name of the downloaded file file
	 * @param transferMode transfer mode passed to the client
	 * @param protocolClassName class name of the file transfer client
	 * @return true if downloaded succesffully
	 */ 

	public static boolean getFile(ServiceHost localhost, String node, String nodeUser, String nodePassword, String path, String filename, String destDir, String destFilename, String transferMode, String protocolClassName) {
		boolean retrieved = false;
		try {
			FileTransferClient client = createFileTransferClient(protocolClassName);
			// The session is ended after a login, directory or transfer failure too, but not when
			// an exception is thrown.
			client.connect(node, new ExecutionLog( null, false ));

			if (client.login(nodeUser, nodePassword)) {
				if (client.changeDirectory(path)) {
					if (client.get(localhost, filename, transferMode, destDir, destFilename)) 
						retrieved = true;
				}
			}
			client.quit();
			
		} catch (Throwable t) {
			System.out.println(t);
			retrieved = false;
		} 
		return retrieved;
	}

	public static void copyFile(String fromFile, String toFile) throws AppException {
		FileInputStream fin = null;
		DataInputStream in = null;
		FileOutputStream fout = null;

		try {
			fin = new FileInputStream(fromFile);
			in = new DataInputStream(fin);
			fout = new FileOutputStream(toFile);

			//transfer the data in pages
			int length = (int) (new File(fromFile)).length();
			// This counts pages plus one for the remainder: 1,200,000 bytes gives 3 steps, two
			// full 500,000-byte pages and then a 200,000-byte tail.
			int pageSize = 1 + length / PAGE_SIZE;
			byte[] data1 = new byte[PAGE_SIZE];
			// When the length is an exact multiple of PAGE_SIZE the last step reads an empty
			// array, so nothing extra is written.
			byte[] data2 = new byte[length % PAGE_SIZE];

			for (int i = 0; i < pageSize; i++) {
				if (i == pageSize - 1) {
					in.readFully(data2);
					fout.write(data2);
					fout.flush();
				} else {
					in.readFully(data1);
					fout.write(data1);
					fout.flush();
				}
			}

			data1 = null;
			data2 = null;
		} catch (Exception te) {
			throw new AppException(te);
		} catch (OutOfMemoryError oe) {
			throw new AppException(new Exception(oe.toString()));
		} finally {
			//clean up
			try {
				if (in != null) {
					in.close();
				}
			} catch (java.io.IOException ie) {
			}

			try {
				if (fin != null) {
					fin.close();
				}
			} catch (java.io.IOException ie) {
			}

			try {
				if (fout != null) {
					fout.close();
				}
			} catch (java.io.IOException ie) {
			}
		}
	}

	/**
	 * Check if a path is specified as an absolute path.
	 * In case of windows paths like X: is also assumed absolute.
	 * 
	 * @param path
	 * @return true if paths are specified as absolute.
	 */
	
	public static boolean isPathAbsolute(String path) {
		if( path==null )
			return false;
		if( path.startsWith("/") || path.startsWith("\\")) {
			return true;
		}
		else if( path.length()>=2 && Character.isLetter(path.charAt(0)) && path.substring(1,2).equals(":") ) 
			return true;
		else
			return false;
	}

	public static FileTransferClient createFileTransferClient(String className) throws Throwable {
		FileTransferClient client = null;
		String clientClass = null;
		Class c = null;
		Constructor constr = null;
		try {
			c= Class.forName(className);
			// The class needs a public no-argument constructor. Instantiation errors and a failed
			// cast are not mapped to IS_UNSUPPORTED_PROTOCOL and pass on to the caller unchanged.
			client = (FileTransferClient)c.newInstance();
		}		
		catch (IllegalArgumentException e) {
            throw new AppException("KNTA_Messages", "IS_UNSUPPORTED_PROTOCOL", new String[] { className });
		} catch (ClassNotFoundException e) { 
            throw new AppException("KNTA_Messages", "IS_UNSUPPORTED_PROTOCOL", new String[] { className });
		}
			
		return client;
	}

	public static boolean doOneWayTransfer(ServiceHost host, FileTransferClient ftc, TransferFile file, boolean doType) throws IOException {
        String localPath = getLocalPath(file.id);

        // transfer type 0 sends the file to the node, anything else fetches it
        if (file.transferType == 0) {
        	if (!ftc.put(host, file.dstDir, file.filename, doType,
            	 file.fileType, localPath)) {
            	return false;
        	}
        } else {
            if (!ftc.get(host, file.filename, doType,
               	 file.fileType, localPath)) {
               	return false;
           	}
        }
        return true;
	}

	/**
	 * This routine constructs local path to the file under given id and in the
	 * right temporary directory. It then returns a String.
	 * 
	 * @param id
	 * 		Id of the cached file
	 * @return
	 * 		Constructed unique local path for the file
	 */
	public static String getLocalPath(int id) {
		// The three server properties are joined with no separator, so TRANSFER_PATH must already
		// end with one; for id 42 the name ends in "_42".
		return Server.getStringServerProperty("TRANSFER_PATH") + Server.getStringServerProperty("TRANSFER_DIR_HEADER") + Server.getStringServerProperty("SOLBEVEX_SERVER_NAME") + "_" + id;
	}

	/**
	 * Returns the server transfer directory
	 * 
	 * @return
	 * 		Transfer directory (path) for the server
	 */
	public static String getLocalTransferPath() {
		return Server.getStringServerProperty("TRANSFER_PATH");
	}

	/**
	 * This routine retrieves from the DB named environment data specified
	 * by a server env. It then returns a corresponding ServiceHost object.
	 * 
	 * @param dbSession
	 * 		Database session used for retrieving data 
	 * @return
	 * 		ServiceHost object constructed from the environment data specified
	 * 		by a server environment name
	 */
	public static ServiceHost getLocalhost(DBSession dbSession) throws AppException {
		PreparedStatement stmt = null;
		ServiceHost localhost = null;
		StringBuffer query = null;

		try {

			Connection queryCon = dbSession.getConnection();
			query = new StringBuffer(HOSTINFO_QUERY);
			stmt = queryCon.prepareStatement(query.toString());
			stmt.setString(1, Server.getStringServerProperty("SERVER_ENV_NAME"));

			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {
				localhost = new ServiceHost(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4));
			} else {
				// No matching environment row is reported through the same not-configured message
				// as a database error.
				throw new SQLException();
			}

			stmt.close();
			stmt = null;
		} catch (SQLException ex) {
			throw new AppException(ResourceUtil.getMessage("KNTA_Messages", "IS_SERVER_ENV_NAME_NOT_CONFIGURED"),new String[] { Server.getStringServerProperty("SERVER_ENV_NAME") });
		} finally {
			DBUtils.hardClose(stmt);
		}

		// The stored password is decrypted before the host is returned to the caller.
		localhost.setPassword(PasswordManager.decrypt(localhost.getPassword()));

		return localhost;
	}

	/**
	 * Compares two paths ignoring case and surrounding whitespace, after
	 * appending a trailing separator and merging repeated separators.
	 */
	public static boolean arePathsIdentical(String s1, String s2) {
		s1 = s1 == null ? "" : s1.trim();
		s2 = s2 == null ? "" : s2.trim();

   		// Adding a separator before merging lets "/a/b" and "/a//b/" match.
   		if(isUnixPath(s1))
   			s1=StringUtils.mergeChar(s1+'/', '/');
   		else
   			s1=StringUtils.mergeChar(s1+'\\', '\\');

   		if(isUnixPath(s2))
   			s2=StringUtils.mergeChar(s2+'/', '/');
   		else
   			s2=StringUtils.mergeChar(s2+'\\', '\\');

		return s1.equalsIgnoreCase(s2);
	}

	public static boolean isUnixPath(String s) {
		if (s.indexOf('/') != -1)
			return true;
		else if (s.indexOf('\\') != -1) {
			// A backslash followed by a space is read as an escaped space, so the path still
			// counts as UNIX.
			if (s.indexOf("\\ ") != -1)
				return true;
			else
				 return false;
		} else
			// no separator at all is treated as a UNIX path
			return true;
	}

	/**
	 * Skips leading CR/LF characters, then reads up to the next CR or LF.
	 * 
	 * @param in
	 *            the InputStream
	 * @return String
	 */
	public static String readLine(InputStream in) {
		StringBuffer sb = new StringBuffer();
		int c;

		try {
			// After this loop c holds the first character that is not CR or LF, or -1 at end of
			// stream.
			while ((c = in.read()) != -1) {
				if (c != '\r' && c != '\n')
					break;
			}

			while (c != -1 && c != '\r' && c != '\n') {
				sb.append((char) c);
				c = in.read();
			}
		} catch (IOException e) {
			return null;
		}

		// At end of stream an empty string is returned, not null; null only means an IOException.
		return sb.toString();
	}
	
	public static boolean delete(String path) {
		File f = new File(path);
		
		return f.delete();
	}
	
	public static boolean rename(String from, String to) {
		File fromFile = new File(from);
		File toFile = new File(to);
		
		return fromFile.renameTo(toFile);
	}
	/**
	 * Get file name from path
	 * @param wholeFileName
	 * 	 					WholeFileName which includes the folder path
	 * @return 
	 * 			only File Name,
	 * 			null if wholeFileName is null,
	 * 			wholeFileName if neither "\" nor "/" found in wholeFileName
	 * Examples, 	
	 * 				wholeFileName is "release8.5"    ==> "release8.5"
	 * 				wholeFileName is "/rel/release8.5" ==> "release8.5"
	 * 				wholeFileName is "c:\rel\release8.5" ==> "release8.5"
	 * 				
	 */
	public static String getFileName(String wholeFileName) {
		if (wholeFileName == null) {
			return null;
		}
		
		int index = wholeFileName.lastIndexOf("\\"); // Windows path
		// The check is index > 0, not >= 0, so a separator at position 0 is not treated as a
		// split: "/file" and "\file" come back unchanged.
		if (index > 0) {
			return wholeFileName.substring(index+1);
		}
		index = wholeFileName.lastIndexOf("/"); // UNIX path
		if (index > 0) {
			return wholeFileName.substring(index+1);
		}
		return wholeFileName;
	}
	private static final int PAGE_SIZE = 500000;
	private static final String HOSTINFO_QUERY = "select server_name, server_username, server_nt_domain, server_password from kenv_environments where environment_name = ?";
}
