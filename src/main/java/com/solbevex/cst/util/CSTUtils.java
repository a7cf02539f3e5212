/*
 * Builds relative links to ../drv/ProjectEVAnalysis.jsp, either bare or with a PROJECT_ID query
 * parameter.
 */
package com.solbevex.cst.util;

public class CSTUtils {

    private static String PROJECT_ID = "PROJECT_ID";
    
	public static String createProjectEVAnalysisLink() {
        return "../drv/ProjectEVAnalysis.jsp";
	}

	/**
	 * The ID is appended without encoding, so a null ID yields PROJECT_ID=null.
	 */
	public static String createProjectEVAnalysisLink(String ID) {
		// URI example: ../drv/ProjectEVAnalysis.jsp?PROJECT_ID=3001
        StringBuffer linkSB = new StringBuffer(71);
		linkSB.append("../drv/ProjectEVAnalysis.jsp");
		linkSB.append("?");
		linkSB.append(PROJECT_ID);
		linkSB.append("=");
		linkSB.append(ID);
		
		return linkSB.toString();
	}
}
