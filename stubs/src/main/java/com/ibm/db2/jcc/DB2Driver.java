package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the DB2 JDBC driver: hands jdbc:db2://host:port/NAME on to H2's TCP server at
 * jdbc:h2:tcp://host:port/NAME, and gives H2's connection failures the DB2 SQL codes.
 */
public class DB2Driver implements Driver {

	private static final String PREFIX = "jdbc:db2://";

	static {
		try {
			DriverManager.registerDriver(new DB2Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		try {
			return DriverManager.getConnection("jdbc:h2:tcp://" + url.substring(PREFIX.length()), info);
		} catch (SQLException e) {
			throw new SQLException(e.getMessage(), e.getSQLState(), db2Code(e.getErrorCode()), e);
		}
	}

	private static int db2Code(int h2Code) {
		switch (h2Code) {
		case 28000: return -1403; // wrong user or password
		case 90149: return -1013; // no such database
		case 90067: return -1032; // no server at host:port
		default: return h2Code;
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
