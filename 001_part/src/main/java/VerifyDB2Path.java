/*
 * Checks whether a DB2 tools directory exists and publishes the result, with defaults for related
 * settings, as system properties. execute resolves the path from a wizard bean value that differs
 * by platform and tests it through the file service. It sets all five properties even when the
 * service cannot be obtained.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class VerifyDB2Path extends WizardAction {

	private String db2path="";
	FileService fileService;

	public void execute(WizardBeanEvent wizbe) {
		String InstName="";
		String db2v8path="0";
		String rebaseinst="000";
		String restoremigrate="0";		
		String resetsel="0";

		//check if DB2 V8 is installed
		writeToLog("Checking if DB2 V8 is installed...");

		//retrieve OS platform
		String osName = System.getProperty("os.name");
		writeToLog("OS name is "+osName);

		if (osName.startsWith ("Windows")){ 
			db2path=resolveString("$W(winGetDB2Dir.value)");
			// "tools" is appended with no separator, so the resolved directory must already end in
			// one; C:\SQLLIB\ becomes C:\SQLLIB\tools.
			db2path+="tools";
			writeToLog("directory of DB2 tools = "+db2path );
			InstName="db2admin";
		}
		else {
			db2path=resolveString("$W(Unix_Search_DB2.absolutePath)");
			writeToLog("directory of DB2 tools = "+db2path);
			InstName="db2inst1";
		}


		try {
			fileService = (FileService)getService("fileService");
			
			writeToLog("Checking if DB2 tools directory exists...");
			
			if (fileService.isDirectory(db2path)){
				db2v8path="1";	
				writeToLog("DB2 tools directory exists.");
			}
			else {						
				writeToLog("DB2 tools directory doesn't exists."); 	
				writeToLog("Check the DB2 installation first.");
			}
		}
		catch(ServiceException e) {
			writeToLog("Can not check if directory of DB2TOOLS exists...");
		}		
			
		// DB2V8PATH is "1" only after a successful directory check; the other values are fixed
		// starting values, with the instance name chosen by platform.
		System.setProperty("DB2V8PATH",db2v8path);
		System.setProperty("RebaseInstLoc",rebaseinst);
		System.setProperty("REMigrate",restoremigrate);
		System.setProperty("ResetSelect",resetsel);
		System.setProperty("InstName",InstName);
	}

	
	public void writeToLog(String msg)
	{
		try{			
			logEvent(this,"msg2",msg);	
		}
		catch (Exception e) {
			System.out.println(e.getMessage());	
		}
	}	
	
}
