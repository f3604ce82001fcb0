/*
 * Tests a JDBC connection to the DB2 database named in the Server_Setup panel and decides whether
 * later database configuration should run. The decision is reported through the system property
 * skipConfig as YES, NO or RETRY. execute detects the UI mode and calls checkConnection, which
 * opens the shared connection and sets rc. It then turns rc into errText with logDBConnectErr and,
 * only on success, queries the catalog with checkData and checkSP. Silent and console runs decide
 * without asking, while AWT and Swing runs show JOptionPane dialogs.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class PrepDAESvrConfig extends WizardAction
{
    private boolean connectOK = false;
    private boolean isSilent = false;
    private boolean isConsole = false;
    /**
     * This result code is shared by checkConnection, mapDB2RC and logDBConnectErr: 0 means
     * success, 1 an unexpected exception, 2 a missing driver class, 3 to 8 mapped SQL errors and 9
     * any other SQL error.
     */
    private int rc = 0;
    private String dbname = null;
    private String dbSchema = null;
    private String dbuser = null;
    private String password = null;

    String szWarning_Title        = "Warning";
    String szOK                   = "OK";
    String szYES                  = "Yes";
    String szNO                   = "No";
    String szRETURN               = "Return";

    /**
     * Built by logDBConnectErr and shown in the GUI retry dialog; it is null until logDBConnectErr
     * runs.
     */
    String errText = null;

    String[] options1 = { szOK };
    String[] options2 = { szYES, szNO };
    String[] options3 = { szYES, szNO, szRETURN };
    /**
     * Opened by checkConnection and reused by checkData and checkSP; it stays null when the
     * connection fails.
     */
    Connection con = null;


    public void execute(WizardBeanEvent event)  {

		WizardUI ui = getWizard().getUI();
		if ( ui instanceof AWTWizardUI ) {
			writeToLog("running in AWT mode");
		}
		else if ( ui instanceof SwingWizardUI ) {
			writeToLog("running in Swing mode");
		}
		else if ( ui instanceof ConsoleWizardUI ) {
			writeToLog("running in Console mode");
			isConsole = true;
		}
		else {
			writeToLog("running in Silent mode");
			isSilent = true;
		}
	    
	    writeToLog("Performing db connection test.");
        connectOK = checkConnection();
        writeToLog("rc after checkConnection() " + rc);
        logDBConnectErr();

        // The branch is on rc, not connectOK. Every failed connection test sets rc nonzero.
        if (rc != 0) {

			// With no user to ask, a failed connection makes silent and console runs skip
			// configuration.
			if(isSilent) {
                System.setProperty("skipConfig","YES");
                writeToLog("In silent mode: Cannot connect to the database specified.");
                writeToLog("Set system property skipConfig to YES");
				return;
            } else if(isConsole) {
                System.setProperty("skipConfig","YES");
                writeToLog("In console mode: Cannot connect to the database specified.");
                writeToLog("Set system property skipConfig to YES");
				return;
			}
            else if (JOptionPane.showOptionDialog( null, new String[] {"Cannot connect to database:" + errText + " Do you want to specify another database name?","Click Yes to specify another database name, click No to skip database configuration."}, szWarning_Title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options2, options2[1] ) == 0) {
				System.setProperty("skipConfig","RETRY");
				writeToLog("Set system property skipConfig to RETRY");
			}
			else{
		        System.setProperty("skipConfig","YES");
		        writeToLog("Set system property skipConfig to YES");
			}
			return;
		}

        // This is reached only with a working connection; NO stands unless a check below finds
        // existing objects.
        System.setProperty("skipConfig","NO");

        if(checkData()){
			if(isSilent) {
                System.setProperty("skipConfig","YES");
                writeToLog("In silent mode:  schema exists for metadata in the database specified.");
                writeToLog("Set system property skipConfig to YES");
				return;
            } else if(isConsole) {
                System.setProperty("skipConfig","YES");
                writeToLog("In console mode:  schema exists for metadata in the database specified.");
                writeToLog("Set system property skipConfig to YES");
				return;
			}
			else if (JOptionPane.showOptionDialog( null, new String[] {"Schema for DAE metadata tables already exists.","Install will skip database configuration."}, szWarning_Title, JOptionPane.DEFAULT_OPTION , JOptionPane.WARNING_MESSAGE, null, options1, options1[0] ) == 0) {
		        System.setProperty("skipConfig","YES");
		        writeToLog("Set system property skipConfig to YES");
				return;
			}
		}


        if( checkSP() ){
			if(isSilent) {
                System.setProperty("skipConfig","YES");
                writeToLog("In silent mode:  schema exists for the stored procedures in the database specified.");
                writeToLog("Set system property skipConfig to YES");
				return;
            } else if(isConsole) {
                System.setProperty("skipConfig","YES");
                writeToLog("In console mode:  schema exists for the stored procedures in the database specified.");
                writeToLog("Set system property skipConfig to YES");
				return;
			}
			else if (JOptionPane.showOptionDialog( null, new String[] {"Schema for DAE stored procedures already exists. ","Install will skip database configuration."}, szWarning_Title, JOptionPane.DEFAULT_OPTION , JOptionPane.WARNING_MESSAGE, null, options1, options1[0] ) == 0) {
		        System.setProperty("skipConfig","YES");
		        writeToLog("Set system property skipConfig to YES");
		       }
		}


        return;
    }


    /**
     * Declares systemUtilService to the wizard builder as a required service, after the superclass
     * build step.
     */
    public void build(com.installshield.wizard.WizardBuilderSupport support) {
	    super.build(support);
        support.putRequiredService("systemUtilService");
    }


    public boolean checkConnection()  {
        String connectURL = new String("");

        dbname = resolveString("$W(Server_Setup.DBName)");
        dbuser = resolveString("$W(Server_Setup.DBUser)");
        password = resolveString("$W(Server_Setup.DBPasswd)");

		writeToLog("Database Name: " + dbname);
		writeToLog("DB UserID " + dbuser);
		String cp = System.getProperty("java.class.path");
		writeToLog("cp is " + cp);
        // rc is reset so that each call reports only its own outcome.
        rc = 0;

        /*
         * Load the JCC driver
         */

        try {
            writeToLog("Attempting to load JCC type 4 driver. No newInstance");
            // Loading the class registers the driver with DriverManager. A missing class sets rc 2
            // and any other failure sets rc 1.
            Class.forName("com.ibm.db2.jcc.DB2Driver");
        } catch (ClassNotFoundException e) {
            writeToLog("ERROR - ClassNotFoundException for Type 4 driver: ");
            writeToLog(e.getMessage());
            rc = 2;
            return false;
        } catch (Exception e) {
            writeToLog("ERROR - ClassNotFoundException for Type 4 driver: ");
            writeToLog(e.getMessage());
            rc = 1;
            return false;
        }

        /*
         * Now give it a try
         */
        String hostName = null;
        String portNum= null;

		hostName = resolveString("$J(NodeName)");
		portNum = resolveString("$J(PortNum)");

		writeToLog("hostName " + hostName);
		writeToLog("portNum " + portNum);

        try {
            writeToLog("Attempting to connect using JCC type 4 driver.");
            connectURL = "jdbc:db2://" + hostName +":" + portNum + "/" + dbname;
            writeToLog("url: " + connectURL);
            con =
            	DriverManager.getConnection(
            		connectURL,
            		dbuser,
            		password);
            return true;
        } catch (SQLException e) {
            writeToLog("ERROR - The following SQLException occurred when trying to connect using the Type 4 driver");
            writeToLog(e.getMessage());
			// The vendor error code is translated, so -1013 becomes rc 4 and errText later reports
			// that the database does not exist.
			rc = mapDB2RC(e.getErrorCode());
            return false;
        } catch (Exception e) {
        	writeToLog("Can't get connection: " + e.getMessage());
        	rc = 1;
 			return false;
		}
    }


	/**
	 * Returns true when the schema already owns at least one table whose name starts with "AHX".
	 * An SQLException returns false.
	 */
	public boolean checkData(){
	String sqlString = null;
    PreparedStatement ps = null;
    ResultSet set = null;
    boolean found = false;
	int rowCount = 0;

	try {
		String schemaName = resolveString("$W(Server_Setup.SchemaName)");
		sqlString = "SELECT COUNT(*) FROM SYSIBM.SYSTABLES WHERE CREATOR = ? AND NAME LIKE 'AHX%'";
		writeToLog("Checking schema name for metadata..."  + sqlString );
		// con must be open; execute calls this only when rc is 0. The schema name is bound as a
		// parameter, and COUNT(*) yields one row, so the loop stores that single count.
		ps = con.prepareStatement(sqlString);
		ps.setString(1, schemaName);
		set = ps.executeQuery();
        while(set.next()){
      	  rowCount = set.getInt(1);
        }
		if(rowCount ==0)
			writeToLog("metadata row count is " + rowCount);
		else{
			writeToLog("metadata row count is " + rowCount);
			found = true;
        }
	} catch (SQLException e) {
		writeToLog(e.getMessage());
    } finally {
		try { if (set != null) set.close(); } catch (SQLException e) { }
		try { if (ps != null) ps.close(); } catch (SQLException e) { }
    }

	return found;
	}

	/**
	 * Does the same check as checkData against the routine catalog: it is true when the schema
	 * from Server_Setup.SPName owns a routine whose name starts with "AHX". An SQLException is
	 * logged and returns false.
	 */
	public boolean checkSP(){
    String sqlString = null;
    PreparedStatement ps = null;
    ResultSet set = null;
    boolean found = false;
	int rowCount = 0;

	try {
		String schemaName = resolveString("$W(Server_Setup.SPName)");
		sqlString = "SELECT COUNT(*) FROM SYSIBM.SYSROUTINES WHERE ROUTINESCHEMA = ? AND ROUTINENAME LIKE 'AHX%'";
		writeToLog("Checking schema name for stored procedure..." + sqlString );
		ps = con.prepareStatement(sqlString);
		ps.setString(1, schemaName);
		set = ps.executeQuery();
        while(set.next()){
      	  rowCount = set.getInt(1);
        }
		writeToLog("store procedure row count is " + rowCount);
      	if(rowCount ==0)
      		writeToLog("Schema name for stored procedure does not exist");
      	else{
            found = true;
            writeToLog("Schema name for stored procedure already exists...");
        }
	} catch (SQLException e) {
		writeToLog(e.getMessage());
   } finally {
		try { if (set != null) set.close(); } catch (SQLException e) { }
		try { if (ps != null) ps.close(); } catch (SQLException e) { }
   }

	return found;
	}

    public void logDBConnectErr() {
		errText = "";

    	try{
			writeToLog("Determining db2 connection user message.");
			// rc 9 from mapDB2RC has no case of its own and falls to the default message.
			switch (rc)
			{
				case 0: errText = "Connect successful."; break;
				case 1: errText = "Unknown exception occurred, check stderr."; break;
				case 2: errText = "DB2 JDBC driver not found or not installed.\n" +
									"  Please make sure db2java.zip is in your user" +
									" variable CLASSPATH.\n"; break;
				case 3: errText = "DB2 is not started."; break;
				case 4: errText = "Database or database directory does not exist."; break;
				case 5: errText = "User doesn't have access to the specified database or username/password invalid."; break;
				case 6: errText = "Database found, but is not a valid database. Choose a different database " +
									"or else drop this database before running the installation"; break;
				case 7: errText = "Invalid format for DB2 database name. " +
									"Please refer to the documentation for guidelines";
                        break;
				case 8: errText = "The Supplied Credentials are not valid.  "+
					"Common causes include an offline LDAP server.";
					break;
				default:errText = "Unknown DB2 error.";break;
			}
            writeToLog(errText);

        } catch (Exception e) {

        }
    }


    /**
     * Maps a DB2 SQL error code to an rc value from 3 to 9; every code not listed returns 9.
     */
    public int mapDB2RC( int sqlCode ) {

		writeToLog("Value passed to mapDB2RC " + sqlCode);
        switch ( sqlCode ) {
            case    -204:	//undefined table or index
                return 6;
            case    -1001:	//invalid database name
                return 7;
            case    -1013:	//unknown database name
            case    -1031:	//db2 can't be found
                return 4;
            case    -1046:	//invalid username/passwd
            case	-567:	//invalid username/passwd
            case    -1403:	//invalid username/passwd
                return 5;
            case    -1032:
                return 3;	//DB2 not started
            case    -3282: //User credentials cannot be used for local connection
                return 8;
            default:
                return 9;
        }
    }

    /**
     * Messages go to the wizard log under "msg2". If logging throws, only the exception message is
     * printed to stdout.
     */
    public void writeToLog(String msg) {
        try {
            logEvent(this, "msg2", msg);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
