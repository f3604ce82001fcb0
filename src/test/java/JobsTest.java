/*
 * Drives each installer job through the wizard runner with the runner's own flags. It captures
 * what the job prints on System.out, then checks the printed $W and $J lines, files written under
 * a temporary folder, or system properties left behind. Jobs hand results to each other through
 * system properties, so every test starts from a copy of them and the copy is put back afterwards.
 * That keeps one test's NodeName or Db2tools_Flag out of the next. The class-loader form of run
 * lets a test load the wizard and its beans without some classes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job run through the stand-in wizard as the runner joins it, then the rules they rest on. */
public class JobsTest {

	/**
	 * Each test gets a fresh folder, deleted when the test ends, so written files never collide
	 * across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Properties saved;

	@Before
	public void saveProperties() {
		// A copy is needed because getProperties returns the live set that the jobs change; the
		// values are strings, so a shallow clone is enough.
		saved = (Properties) System.getProperties().clone();
	}

	@After
	public void restoreProperties() {
		// Replacing the whole set also drops properties a job added, not only those it changed.
		System.setProperties(saved);
	}

	/** Runs the wizard with the runner's arguments and gives what it printed. */
	static String run(String... args) throws Exception {
		return run(JobsTest.class.getClassLoader(), args);
	}

	/** The same, with the wizard and its beans loaded by the given class loader. */
	static String run(ClassLoader loader, String... args) throws Exception {
		// The real stream is kept so the finally block can restore it even when the wizard throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// The wizard class is loaded through the given loader, and its Class.forName of each
			// bean then resolves through that same loader.
			Object wizard = loader.loadClass(Wizard.class.getName()).getDeclaredConstructor().newInstance();
			// The cast to Object passes the array as the single String[] argument instead of
			// spreading it as varargs.
			wizard.getClass().getMethod("run", String[].class).invoke(wizard, (Object) args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void checkFeaInstLocGivesRegisteredFolder() throws Exception {
		String dir = tmp.getRoot().getPath();
		assertTrue(run("-R", "feat=" + dir, "-W", "CheckFeaInstLoc.featureName=feat", "CheckFeaInstLoc")
				.contains("$W(CheckFeaInstLoc.installLocation)=" + dir + "\n"));
	}

	@Test
	public void daeFeaInstLocGivesRegisteredFolder() throws Exception {
		String dir = tmp.getRoot().getPath();
		assertTrue(run("-R", "feat=" + dir, "-W", "DAEFeaInstLoc.featureName=feat", "DAEFeaInstLoc")
				.contains("$W(DAEFeaInstLoc.installLocation)=" + dir + "\n"));
	}

	@Test
	public void registeredFolderThatIsGoneGives000() throws Exception {
		// Both jobs run in one wizard, in order; a registered folder that does not exist yields
		// 000 instead of the path.
		String out = run("-R", "feat=" + tmp.getRoot() + "/gone", "-W", "CheckFeaInstLoc.featureName=feat",
				"-W", "DAEFeaInstLoc.featureName=feat", "CheckFeaInstLoc", "DAEFeaInstLoc");
		assertTrue(out.contains("$W(CheckFeaInstLoc.installLocation)=000\n"));
		assertTrue(out.contains("$W(DAEFeaInstLoc.installLocation)=000\n"));
	}

	@Test
	public void daeCreateInstFileWritesInstance() throws Exception {
		// The job writes the -W instance under absoluteInstallLocation/server; the file service
		// creates the server folder first.
		run("-P", "absoluteInstallLocation=" + tmp.getRoot(), "-W", "Server_Setup.DBInstance=db2inst1",
				"DAECreateInstFile");
		assertEquals(List.of("db2inst1"), Files.readAllLines(new File(tmp.getRoot(), "server/temp1file").toPath()));
	}

	@Test
	public void daeCreatePwdFileWritesPasswordForOwnerOnly() throws Exception {
		run("-P", "absoluteInstallLocation=" + tmp.getRoot(), "-W", "Server_Setup.DBPasswd=s3cret", "DAECreatePwdFile");
		File file = new File(tmp.getRoot(), "server/tempfile");
		assertEquals(List.of("s3cret"), Files.readAllLines(file.toPath()));
		// rw------- means only the owner may read or write; the check needs a POSIX file system.
		assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
	}

	@Test
	public void daeGetParamSetsNodeNameAndPort() throws Exception {
		File dbmCfg = tmp.newFile();
		// One line in the form of db2 get dbm cfg output; the test expects the service name ssh to
		// come out as port 22.
		Files.write(dbmCfg.toPath(), List.of(" TCP/IP Service name (SVCENAME) = ssh"));
		run("-W", "Unix_Get_V8_Inst.stdoutDestination=" + dbmCfg, "DAEGetParam");
		assertEquals(InetAddress.getLocalHost().getHostName(), System.getProperty("NodeName"));
		assertEquals("22", System.getProperty("PortNum"));

		// A host name that cannot be resolved gives localhost.
		File hosts = tmp.newFile();
		Files.write(hosts.toPath(), List.of("127.0.0.1 localhost"));
		// A separate JVM is needed because jdk.net.hosts.file is read when name lookup starts. A
		// hosts file without this machine's name makes the lookup fail.
		Process alone = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djdk.net.hosts.file=" + hosts, "-cp", "target/classes", Wizard.class.getName(), "DAEGetParam").start();
		// Reading the child's whole output also waits for it to finish.
		assertTrue(new String(alone.getInputStream().readAllBytes()).contains("$J(NodeName)=localhost\n"));
	}

	/**
	 * First SVCENAME line with a value, then the last services line whose port starts with a digit and
	 * has a '/'; the instance name as a line's last token is passed over.
	 */
	@Test
	public void daeGetParamParsesServiceNameAndPort() throws Exception {
		// Pretending to be Windows makes the job read the Win_Get_V8_Inst output and the
		// Windows-style services path.
		System.setProperty("os.name", "Windows XP");
		File dbmCfg = tmp.newFile();
		// The first line has no value, so db2c_a, from the second line, is the service name.
		Files.write(dbmCfg.toPath(), List.of("(SVCENAME) =", "(SVCENAME) = db2c_a", "(SVCENAME) = db2c_b"));
		// On Unix the backslashes are ordinary name characters, so this is one file in the
		// temporary folder. Of the db2c_a lines, 50000/tcp matches first and 50002/tcp matches
		// last. The "other" line ends in db2c_a but is passed over, x50003 does not start with a
		// digit and 50004 has no '/', so 50002 wins.
		Files.write(new File(tmp.getRoot(), "lib\\drivers\\etc\\services").toPath(), List.of(
				"db2c_a 50000/tcp", "db2c_b 50001/tcp", "other 1/tcp db2c_a", "db2c_a 50002/tcp # last", "db2c_a x50003/tcp", "db2c_a 50004"));
		run("-D", "lib=" + tmp.getRoot() + "/lib", "-W", "Win_Get_V8_Inst.stdoutDestination=" + dbmCfg, "DAEGetParam");
		assertEquals("50002", System.getProperty("PortNum"));
	}

	@Test
	public void daeUpdEnvSetsDb2toolsOnFirstInstallOnly() throws Exception {
		// The same arguments run twice; only the flag differs between the runs.
		String[] args = { "-P", "absoluteInstallLocation=/opt/tools/dae", "DAEUpdEnv" };
		assertFalse(run(args).contains("DB2TOOLS"));
		System.setProperty("Db2tools_Flag", "1");
		// DB2TOOLS becomes the parent of the install location, /opt/tools/dae giving /opt/tools;
		// the space precedes the logged scope.
		assertTrue(run(args).contains("[SystemUtilService] env: DB2TOOLS=/opt/tools "));
	}

	@Test
	public void updEnvRegistrySetsDb2toolsAndRegistry() throws Exception {
		System.setProperty("os.name", "Windows XP");
		System.setProperty("Db2tools_Flag", "1");
		String out = run("-P", "absoluteInstallLocation=/opt/tools/dae", "UpdEnvRegistry");
		assertTrue(out.contains("[SystemUtilService] env: DB2TOOLS=/opt/tools "));
		assertTrue(out.contains("Multiplatforms\\DB2Tools=/opt/tools\n"));
		assertTrue(out.contains("Multiplatforms\\JREHome=/opt/tools\\Jre131\n"));

		// With the flag at 0 no variable is set, and the registry takes the DB2TOOLS already in
		// the environment.
		System.setProperty("Db2tools_Flag", "0");
		out = run("-E", "DB2TOOLS=/opt/old", "UpdEnvRegistry");
		assertFalse(out.contains("[SystemUtilService]"));
		assertTrue(out.contains("Multiplatforms\\DB2Tools=/opt/old\n"));
	}

	@Test
	public void prepToolsDesUsesDb2toolsFolderElseInstallFolder() throws Exception {
		String tools = tmp.getRoot().getPath();
		run("-E", "DB2TOOLS=" + tools, "-W", "PrepToolsDes.installName=DAE", "-W", "PrepToolsDes.eclipseVersion=3",
				"-W", "PrepToolsDes.jreVersion=1.3.1", "PrepToolsDes");
		// With DB2TOOLS set, the product goes to its installName subfolder, the JRE location stays
		// empty and the flag is 0.
		assertEquals(Arrays.asList(tools + "/DAE", tools, tools, "", "0"), toolsLocations());

		// An empty DB2TOOLS falls back to $D(install)/IBM/DB2TOOLS and sets the flag to 1, the
		// value that makes DAEUpdEnv set DB2TOOLS.
		run("-E", "DB2TOOLS=", "-D", "install=/opt", "-W", "PrepToolsDes.installName=DAE",
				"-W", "PrepToolsDes.eclipseVersion=3", "-W", "PrepToolsDes.jreVersion=1.3.1", "PrepToolsDes");
		assertEquals(Arrays.asList("/opt/IBM/DB2TOOLS/DAE", "/opt/IBM/DB2TOOLS", "/opt/IBM/DB2TOOLS", "", "1"),
				toolsLocations());
	}

	/**
	 * The order matches the expected lists in the test above.
	 */
	private static List<String> toolsLocations() {
		return Arrays.asList(System.getProperty("Product_Inst_Loc"), System.getProperty("Eclipse_Com_Loc"),
				System.getProperty("Eclipse_Tool_Loc"), System.getProperty("JRE131_Inst_Loc"),
				System.getProperty("Db2tools_Flag"));
	}

	@Test
	public void prereqMoveDAEStopsSilentAndConsoleRunsOnNonzeroCodes() throws Exception {
		System.setProperty("ExecReturnCode", "-1");
		run("-silent", "PrereqMoveDAE");
		assertEquals("Stop", System.getProperty("PrereqMove"));
		// PrereqMove persists between runs in one test, so it is reset before each run to see
		// whether the job changes it.
		System.setProperty("PrereqMove", "Going");
		System.setProperty("ExecReturnCode", "10");
		run("-console", "PrereqMoveDAE");
		assertEquals("Stop", System.getProperty("PrereqMove"));
		System.setProperty("PrereqMove", "Going");
		System.setProperty("ExecReturnCode", "0");
		run("-silent", "PrereqMoveDAE");
		assertEquals("Going", System.getProperty("PrereqMove"));
	}

	@Test
	public void prereqMoveDAEDecodesReturnCodeBits() {
		PrereqMoveDAE bean = new PrereqMoveDAE();
		// 10 (binary 1010) yields two messages. The regex strips the "See ..." pointer line so the
		// rest compares exactly.
		bean.getErrText(10);
		assertEquals("The APPLHEAPSZ value is less than the required minimum.\n"
				+ "The Java version run on the server is lower than 1.3.1.\n", bean.errText.replaceAll("See .*\n", ""));
		assertTrue(bean.errText.contains("See the installation information"));
		bean.getErrText(129);
		assertTrue(bean.errText.startsWith("The JAVA_HEAP_SZ value is less than the required minimum. \n"
				+ "DB2COMM is not set to tcpip.\nSee the installation information"));
		// With 1 alone only the JAVA_HEAP_SZ line appears, with no pointer line; -2 yields no text
		// at all.
		bean.getErrText(1);
		assertEquals("The JAVA_HEAP_SZ value is less than the required minimum. \n", bean.errText);
		bean.getErrText(-2);
		assertEquals("", bean.errText);
	}

	@Test
	public void verifyDB2PathChecksToolsFolder() throws Exception {
		// endsWith works because the runner prints changed properties last, sorted
		// case-sensitively, so REMigrate precedes RebaseInstLoc.
		String out = run("-W", "Unix_Search_DB2.absolutePath=" + tmp.getRoot(), "VerifyDB2Path");
		assertTrue(out.endsWith("$J(DB2V8PATH)=1\n$J(InstName)=db2inst1\n$J(REMigrate)=0\n"
				+ "$J(RebaseInstLoc)=000\n$J(ResetSelect)=0\n"));
		run("-W", "Unix_Search_DB2.absolutePath=" + tmp.getRoot() + "/gone", "VerifyDB2Path");
		assertEquals("0", System.getProperty("DB2V8PATH"));
	}

	@Test
	public void v8DAETmpFileWritesExecutableScript() throws Exception {
		// $D(temp) is given so the script lands in the temporary folder instead of java.io.tmpdir.
		run("-D", "temp=" + tmp.getRoot(), "v8DAETmpFile");
		File script = new File(tmp.getRoot(), "getv8inst.sh");
		assertEquals(List.of("#!/bin/sh", "db2 get dbm cfg"), Files.readAllLines(script.toPath()));
		assertTrue(script.canExecute());
	}

	@Test
	public void validatePwdChecksLengthsOfNamedFields() throws Exception {
		// Five fields give five lines: an 8-character DB2Dbname, a one-character instance, both
		// field5 lengths and the unnamed empty field are all accepted.
		String out = run("-F", "DB2Dbname=12345678", "-F", "DB2Instance=a", "-F", "field5=abc",
				"-F", "field5=" + "x".repeat(30), "-F", "other=", "ValidatePwd");
		// Splitting on the phrase and subtracting one counts its occurrences.
		assertEquals(5, out.split("ValidatePwd accepted").length - 1);
		out = run("-F", "DB2Dbname=", "ValidatePwd");
		// An empty DB2Dbname makes the validator try to show a dialog. In a headless JVM that
		// throws, the runner logs it as err, and no verdict line is printed.
		assertTrue(out.contains("[ValidatePwd] err: java.awt.HeadlessException"));
		assertFalse(out.contains("accepted"));
	}

	@Test
	public void db2bitlevelSetsBitLevelOfThisMachine() throws Exception {
		run("db2bitlevel");
		// Bit_Level must equal the JVM's own data model, 32 or 64.
		assertEquals(System.getProperty("sun.arch.data.model"), System.getProperty("Bit_Level"));
	}
}
