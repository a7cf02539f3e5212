package com.solbevex.env.server;

import com.solbevex.core.util.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Changes a password wherever the environments use it: every environment whose server, client or
 * database logs in as the given user (on the given host, domain, connect string or database) with
 * the old password gets the new one. Each update returns the names of the environments it changed,
 * separated by "|" (each once), or "" when none matched; the caller commits. Passwords are compared and
 * stored in the form the environment screen stores them. updatePSUser and updateBSUser change the
 * user's password on every host, on the server side (PS) or the client side (BS) of the
 * environments.
 */
public class UpdatePasswordsAgent {

	/**
	 * The subquery yields null when no user has that name, so the update still runs and records no
	 * last updater.
	 */
	private static final String LAST_UPDATE =
		"last_updated_by = (select user_id from knta_users where username = ?), last_update_date = sysdate ";

	private final Connection con;

	private final String oldPassword;

	private final String newPassword;

	private final String updatedBy;

	/**
	 * @param updatedBy the name of the user making the change, recorded as the last updater
	 */
	public UpdatePasswordsAgent(Connection con, String oldPassword, String newPassword, String updatedBy) {
		this.con = con;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.updatedBy = updatedBy;
	}

	/**
	 * A Windows login: host, user and NT domain, on the server and the client side.
	 */
	public String updateNT(String hostname, String username, String domain) throws SQLException {
		StringBuffer names = new StringBuffer();
		// The server side runs before the client side, and append drops repeats, so an environment
		// matching on both sides is listed once.
		append(names, update("server_password", "upper(server_name) = upper(?) and upper(server_username) = upper(?) and upper(server_nt_domain) = upper(?)",
			new String[] {hostname, username, domain}));
		append(names, update("client_password", "upper(client_name) = upper(?) and upper(client_username) = upper(?) and upper(client_nt_domain) = upper(?)",
			new String[] {hostname, username, domain}));
		return names.toString();
	}

	/**
	 * A Unix login: host and user (case matters), on the server and the client side.
	 */
	public String updateUnix(String hostname, String username) throws SQLException {
		StringBuffer names = new StringBuffer();
		// The host is compared without case but the user name exactly, so "Root" and "root" are
		// different logins.
		append(names, update("server_password", "upper(server_name) = upper(?) and server_username = ?", new String[] {hostname, username}));
		append(names, update("client_password", "upper(client_name) = upper(?) and client_username = ?", new String[] {hostname, username}));
		return names.toString();
	}

	/**
	 * An Oracle database user at a connect string.
	 */
	public String updateOracle(String username, String connectString) throws SQLException {
		return update("db_password", "upper(db_username) = upper(?) and upper(db_connection_string) = upper(?)",
			new String[] {username, connectString});
	}

	/**
	 * A SQL Server login on a database.
	 */
	public String updateSQLServer(String userLogin, String dbName) throws SQLException {
		return update("db_password", "upper(db_username) = upper(?) and upper(mssql_db_name) = upper(?)",
			new String[] {userLogin, dbName});
	}

	public String updatePSUser(String username) throws SQLException {
		return update("server_password", "server_username = ?", new String[] {username});
	}

	public String updateBSUser(String username) throws SQLException {
		return update("client_password", "client_username = ?", new String[] {username});
	}

	/**
	 * Sets the password column to the new password in the environments that match the condition
	 * and hold the old password there; returns their names.
	 */
	private String update(String passwordColumn, String condition, String[] values) throws SQLException {
		// The select and the update share this clause, so only the listed environments change. An
		// environment holding any other password is left alone.
		String where = " where " + condition + " and " + passwordColumn + " = ?";
		StringBuffer names = new StringBuffer();
		PreparedStatement ps = con.prepareStatement("select environment_name from kenv_environments" + where + " order by environment_name");
		ResultSet rs = null;
		try {
			// bind returns the next free index, so the old password is always the last parameter,
			// for example 4 after the three updateNT values.
			int n = bind(ps, 1, values);
			ps.setString(n, oldPassword);
			rs = ps.executeQuery();
			while (rs.next())
				append(names, rs.getString(1));
		} finally {
			DBUtils.hardClose(rs);
			DBUtils.hardClose(ps);
		}
		// With no match the update is not run at all.
		if (names.length() == 0)
			return "";
		// Parameters go new password, updater name, condition values, then old password. For
		// updateNT that is 1, 2, 3 to 5 and 6.
		ps = con.prepareStatement("update kenv_environments set " + passwordColumn + " = ?, " + LAST_UPDATE + where);
		try {
			ps.setString(1, newPassword);
			ps.setString(2, updatedBy);
			int n = bind(ps, 3, values);
			ps.setString(n, oldPassword);
			ps.executeUpdate();
		} finally {
			DBUtils.hardClose(ps);
		}
		return names.toString();
	}

	private static int bind(PreparedStatement ps, int first, String[] values) throws SQLException {
		for (int i = 0; i < values.length; i++)
			ps.setString(first + i, values[i]);
		return first + values.length;
	}

	/**
	 * Adds the names of more that are not in names yet.
	 */
	private static void append(StringBuffer names, String more) {
		if (more == null || more.length() == 0)
			return;
		String[] add = more.split("\\|");
		for (int i = 0; i < add.length; i++) {
			// Wrapping both sides in "|" matches whole names only. With names "AB|C", adding "B"
			// finds no "|B|" and is appended.
			if (("|" + names + "|").indexOf("|" + add[i] + "|") >= 0)
				continue;
			if (names.length() > 0)
				names.append('|');
			names.append(add[i]);
		}
	}
}
