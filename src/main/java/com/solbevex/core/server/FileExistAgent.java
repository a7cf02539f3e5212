/*
 * Reports whether fileID exists in the directory formed by appending path directly to the
 * BASE_PATH server property; any failure is rethrown as AppException.
 */
package com.solbevex.core.server;

import java.io.File;

public class FileExistAgent extends BaseAgent {
	public static boolean doesFileExistOnServer(String path, String fileID) throws AppException{
		try{
			String completePath = Server.getStringServerProperty("BASE_PATH") + path;
			File aFile = new File(completePath, fileID);
			return aFile.exists();
		}
		catch(Exception e){
			throw new AppException(e);
		}
	}
}
