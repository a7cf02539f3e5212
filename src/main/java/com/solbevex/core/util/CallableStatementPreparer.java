package com.solbevex.core.util;

import com.solbevex.core.db.CallableStatementInfo;
import com.solbevex.core.server.AppException;

import java.sql.CallableStatement;
import java.sql.SQLException;

public interface CallableStatementPreparer {
	/**
	 * Sets any additional values required on the given CallableStatement.
	 * @param params CallableStatementInfo
	 * @param stmt CallableStatement
	 * @param currentParamIndex int
	 * @throws SQLException
	 * @throws AppException
	 */
	void prepare(CallableStatementInfo params, CallableStatement stmt, int currentParamIndex) throws SQLException, AppException;
}
