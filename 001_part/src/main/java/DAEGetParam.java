/*
 * Gathers DB2 connection parameters for later steps: the local host name, the instance name and
 * the instance's TCP port. The host and port are stored as the system properties NodeName and
 * PortNum. execute sets OSName first, which v8Instance and v8PortNum both read. The call order
 * matters because v8PortNum looks up the db2inst value that v8Instance finds. I/O failures are
 * logged and the methods still return true; only a missing instance makes v8PortNum return false.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.util.StringTokenizer;

public class DAEGetParam extends WizardAction 
{
    private String db2inst = null;
    String computerName = null;
    String OSName = null;

 	public DAEGetParam() {
 	}

    public void execute(WizardBeanEvent event) {

        OSName = System.getProperty("os.name");
    	writeToLog("OS name is " + OSName);

    	v8NodeName();
    	v8Instance();
    	v8PortNum();

    }

    public boolean v8NodeName()    {
    	try {
    		// Falls back to "localhost" when the host name cannot be resolved, so NodeName is set
    		// on both paths.
    		computerName = InetAddress.getLocalHost().getHostName();
    	}
    	catch (Exception e) {
    		System.out.println("Cann't find node name");
    		computerName = "localhost";
    	}

    	writeToLog("ComputerName is " + computerName);
    	System.setProperty("NodeName", computerName);
    	return true;
    }

    public boolean v8Instance()    {
    	String param = null;

    	// True while still searching. It turns false after the first line
    	// containing "(SVCENAME)" with a value after it.
    	boolean fSearching = true;

    	RandomAccessFile in = null;
    	String db2instfile = null;

    	db2instfile = resolveString("$P(absoluteInstallLocation)");
    	// The file read is the captured stdout of a platform-specific wizard step, chosen by
    	// whether the OS name starts with "Windows".
    	if( OSName.startsWith("Windows") )
            db2instfile = resolveString("$W(Win_Get_V8_Inst.stdoutDestination)");
        else
            db2instfile = resolveString("$W(Unix_Get_V8_Inst.stdoutDestination)");

        writeToLog("Value for SVCENAME is in file: " + db2instfile);

        try {
            in = new RandomAccessFile(db2instfile,"r");
            in.seek(0); //Point to the begining of the file
            param = in.readLine();
            while( (param != null) && (fSearching == true) )  {
                StringTokenizer st = new StringTokenizer(param, " \t\n\r");
                while( st.hasMoreTokens() ) {
                    // countTokens() > 1 requires two more tokens on the line; the first is skipped
                    // and the second taken, so a line "(SVCENAME) = db2c_inst" yields db2c_inst.
                    // The rest of that line is still scanned, so a later match on the same line
                    // would overwrite the value.
                    if( st.nextToken().equals("(SVCENAME)") && st.countTokens() > 1 )   {
                        writeToLog("SVCENAME found ");
                        st.nextToken();
                        db2inst = st.nextToken();   //db2inst - added to object
                        writeToLog("INSTANCE found " + db2inst);
                        fSearching = false;
                    }
                }
                param = in.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
            logEvent( this, "err", e );
            logEvent( this, "err", "Unable to fetch data from Services file" );
        } finally {
            try { if (in != null) in.close(); } catch (IOException e) { }
        }

    	return true;
    }


    public boolean v8PortNum()    {
    	String param = null;
		String portcomma = null;

    	RandomAccessFile in = null;
    	String db2portnumberfile  = null;

    	//If db2inst is not found, return false
    	if( db2inst == null ) {
    		writeToLog("Cannot find DB2INSTANCE ");
    		return false;
    	}


    	// On Unix the fixed path /etc/services is used; on Windows the path is resolved from
    	// $D(lib).
    	if( OSName.startsWith("Windows") )
            db2portnumberfile = resolveString("$D(lib)\\drivers\\etc\\services");
        else
            db2portnumberfile = "/etc/services";

      	writeToLog("Checking services file for DB2 connection port in: " + db2portnumberfile );

        try {
            in = new RandomAccessFile(db2portnumberfile, "r");
            in.seek(0); //Point to the begining of the file

            param = in.readLine();
            while( param != null ) {
				StringTokenizer st = new StringTokenizer(param, " \t\n\r");
				while( st.hasMoreTokens() )   {
					// An entry such as "db2c_inst 50000/tcp" matches on db2inst. The next token
					// counts only if it contains '/' and starts with a digit, giving port "50000".
					// Every matching line sets PortNum again, so the last match in the file wins.
					if(st.nextToken().equals(db2inst) && st.hasMoreTokens()) {
						writeToLog("finding DB2 connection port ");
						portcomma = st.nextToken();
						if ((portcomma.indexOf('/') != -1) && Character.isDigit(portcomma.charAt(0))) {
							String port = portcomma.substring(0,portcomma.indexOf('/'));
							writeToLog("port number is " + portcomma + " " + port);
							System.setProperty("PortNum", port);
						}
					}
				}
            	param = in.readLine();
            }

        } catch (IOException e) {
            e.printStackTrace();
            logEvent( this, "err", e );
            logEvent( this, "err", "Unable to fetch data from Services file" );
        } finally {
            try { if (in != null) in.close(); } catch (IOException e) { }
        }
        return true;
    }

    public void writeToLog(String msg) {
        try {
            logEvent(this, "msg2", msg);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
