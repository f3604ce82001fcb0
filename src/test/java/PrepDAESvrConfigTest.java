/*
 * Runs the PrepDAESvrConfig job silently against an H2 TCP server addressed through DB2-style
 * URLs. It checks the skipConfig property and the msg2 text the job leaves. The database is built
 * once per class from a script, then three schemas are added: EMPTY holds nothing, META holds an
 * AHX-prefixed table, and SP holds an AHX-prefixed routine, so each test picks its case by schema
 * names. NodeName and PortNum point the job at the server before every test, and all properties
 * are restored after.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** PrepDAESvrConfig in a silent run against the stand-in DB2 server: H2's TCP server on a free port. */
public class PrepDAESvrConfigTest {

	@ClassRule
	public static TemporaryFolder baseDir = new TemporaryFolder();

	private static Server server;
	private static String port;
	private Properties saved;

	@BeforeClass
	public static void startServer() throws Exception {
		port = freePort();
		// RunScript creates DAEDB in baseDir with this user and password; the TCP server later
		// serves it by that name relative to baseDir.
		RunScript.main("-url", "jdbc:h2:" + baseDir.getRoot() + "/DAEDB", "-user", "db2inst1", "-password", "secret",
				"-script", "stubs/db2/catalog.sql");
		server = Server.createTcpServer("-tcpPort", port, "-baseDir", baseDir.getRoot().getPath()).start();
		try (Connection con = DriverManager.getConnection("jdbc:h2:tcp://localhost:" + port + "/DAEDB", "db2inst1",
				"secret"); Statement st = con.createStatement()) {
			st.execute("CREATE SCHEMA EMPTY");
			st.execute("CREATE SCHEMA META");
			st.execute("CREATE TABLE META.AHXMETA(ID INT)");
			st.execute("CREATE SCHEMA SP");
			// Aliasing a static Java method gives SP a routine named AHXPROC without writing a
			// procedure body.
			st.execute("CREATE ALIAS SP.AHXPROC FOR 'java.lang.Math.abs(int)'");
		}
	}

	private static String freePort() throws Exception {
		// Port 0 makes the OS pick a free port, which is read before the socket closes.
		try (ServerSocket socket = new ServerSocket(0)) {
			return String.valueOf(socket.getLocalPort());
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointAtServer() {
		saved = (Properties) System.getProperties().clone();
		// Set for each test because the restore after each test removes them.
		System.setProperty("NodeName", "localhost");
		System.setProperty("PortNum", port);
	}

	@After
	public void restoreProperties() {
		System.setProperties(saved);
	}

	private static String check(String dbName, String password, String schema, String spSchema) throws Exception {
		return JobsTest.run("-silent", "-W", "Server_Setup.DBName=" + dbName, "-W", "Server_Setup.DBUser=db2inst1",
				"-W", "Server_Setup.DBPasswd=" + password, "-W", "Server_Setup.SchemaName=" + schema,
				"-W", "Server_Setup.SPName=" + spSchema, "PrepDAESvrConfig");
	}

	@Test
	public void emptySchemaGivesNo() throws Exception {
		check("DAEDB", "secret", "EMPTY", "EMPTY");
		assertEquals("NO", System.getProperty("skipConfig"));
	}

	@Test
	public void ahxTableGivesYes() throws Exception {
		assertTrue(check("DAEDB", "secret", "META", "EMPTY").contains("schema exists for metadata"));
		assertEquals("YES", System.getProperty("skipConfig"));
	}

	@Test
	public void ahxRoutineGivesYes() throws Exception {
		assertTrue(check("DAEDB", "secret", "EMPTY", "SP").contains("schema exists for the stored procedures"));
		assertEquals("YES", System.getProperty("skipConfig"));
	}

	@Test
	public void wrongPasswordGivesYesWithMessage() throws Exception {
		assertTrue(check("DAEDB", "wrong", "EMPTY", "EMPTY")
				.contains("msg2: User doesn't have access to the specified database or username/password invalid.\n"));
		assertEquals("YES", System.getProperty("skipConfig"));
	}

	/** The wizard and its beans loaded again, without the driver on their class path. */
	@Test
	public void missingDriverGivesYesWithMessage() throws Exception {
		// With the platform loader as parent, only target/classes is visible, and refusing
		// com.ibm. names hides the DB2 driver even if it is there.
		ClassLoader withoutDriver = new URLClassLoader(new URL[] { new File("target/classes").toURI().toURL() },
				ClassLoader.getPlatformClassLoader()) {
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				if (name.startsWith("com.ibm."))
					throw new ClassNotFoundException(name);
				return super.findClass(name);
			}
		};
		// No -W settings are passed; the missing driver is reported before any connection is
		// tried.
		assertTrue(JobsTest.run(withoutDriver, "-silent", "PrepDAESvrConfig").contains("msg2: DB2 JDBC driver not found"));
		assertEquals("YES", System.getProperty("skipConfig"));
	}

	/** The driver's codes for a missing database and a missing server, then mapDB2RC's whole table. */
	@Test
	public void connectErrorsMapToMessages() throws Exception {
		// H2 reports the unknown database NODB, which the driver maps to DB2 code -1013.
		assertTrue(check("NODB", "secret", "EMPTY", "EMPTY")
				.contains("msg2: Database or database directory does not exist.\n"));
		// A fresh free port has no server behind it, so the connection is refused.
		System.setProperty("PortNum", freePort());
		assertTrue(check("DAEDB", "secret", "EMPTY", "EMPTY").contains("msg2: DB2 is not started.\n"));
		PrepDAESvrConfig bean = new PrepDAESvrConfig();
		// Each pair is a DB2 code and the index mapDB2RC returns; -1 stands for any unlisted code,
		// which gives 9.
		int[][] codes = { { -204, 6 }, { -1001, 7 }, { -1013, 4 }, { -1031, 4 }, { -1046, 5 }, { -567, 5 },
				{ -1403, 5 }, { -1032, 3 }, { -3282, 8 }, { -1, 9 } };
		for (int[] code : codes)
			assertEquals(code[1], bean.mapDB2RC(code[0]));
		bean.logDBConnectErr();
		// A fresh bean, with no connection attempted, reports success.
		assertEquals("Connect successful.", bean.errText);
	}
}
