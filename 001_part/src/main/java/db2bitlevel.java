/*
 * Runs the db2level command and records, from its first output line, whether DB2 is 32- or 64-bit
 * in the Bit_Level system property: "32", "64", or "0" for anything else.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class db2bitlevel extends WizardAction {
 
	Runtime runtime = Runtime.getRuntime( );
	Process proc = null;
	String line  = null;
	String sToken  		   = "";

	public void execute(WizardBeanEvent wizbe) {

		try	{
			proc = runtime.exec("db2level");
			
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			
			
			
			line = stdInput.readLine();
			
			
			while (line != null) {
				System.out.println("line: " + line);
				
				int iBits = line.indexOf("uses");
				// Takes the four characters after "uses " and trims them; a line containing uses
				// "64" yields the token "64" with its quotes, which is why the comparisons include
				// quotes.
				sToken = line.substring((iBits + 5),(iBits +9)).trim();				
				
				writeToLog("index is " + sToken);
			
				if (sToken.equals("\"32\"")){
					writeToLog("32 bit");	
					System.setProperty("Bit_Level", "32");			
				}
				else if (sToken.equals("\"64\"")){
					writeToLog("64 bit");
					System.setProperty("Bit_Level", "64");
				}
				else 
				{
					writeToLog("not 32/64 bit");
					System.setProperty("Bit_Level", "0");
				}
			
				// Only the first line is examined; if there is none, Bit_Level is not set. The
				// finally block destroys the process whatever happens.
				break;							
			}	

			if (line == null) 
			{
				writeToLog("cannot find result of db2level");
			}
			
			
		}
		catch (Exception e) {		
			writeToLog(e.getMessage());
			
		}
		finally {
			if (proc != null)
				proc.destroy();
		}
	}
		


	public void writeToLog(String msg) {
		try{			
			logEvent(this,"msg2",msg);
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

}
