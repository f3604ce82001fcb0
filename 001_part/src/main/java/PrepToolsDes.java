/*
 * Chooses default install locations for the product, its Eclipse components and a JRE, then
 * publishes them as JVM system properties. execute reads the DB2TOOLS environment variable through
 * resolveString and asks the wizard file service whether it is an existing directory. If it is,
 * the paths go under it; otherwise they go under the install root plus IBM/DB2TOOLS. The install
 * name and the Eclipse and JRE versions come from the setters and must be set before execute runs.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class PrepToolsDes extends WizardAction {

	private String strProductName = "";
	private String strInstallName = "";
	private String strEclipseVersion = "";
	private String strJreVersion = "";
	private String db2tools="";
	private String topdir="";
	/**
	 * The location fields persist between runs: a path that a later run does not reassign keeps
	 * its old value, and one that is never assigned is published as an empty string.
	 */
	private String product_inst="";
	private String eclipse_com_inst="";
	private String eclipse_tool_inst="";
	private String jre_inst="";

	FileService fileService;
	
	public void execute(WizardBeanEvent wizbe) {
		String separator="\\";
		// "0" means the DB2TOOLS directory is used; "1" means the default tree under the install
		// root was chosen.
		String db2tools_flag="0";
		boolean db2tools_exist=false;
		boolean os_win=false;

		//retrieve DB2TOOLS
		db2tools = resolveString("$E(DB2TOOLS)");
		writeToLog("Checking if DB2TOOLS environment variable is defined...");
		writeToLog("DB2TOOLS = "+db2tools);

		//retrieve OS platform
		String osName = System.getProperty("os.name");
		writeToLog("OS name is "+osName);

		//instantiate file service
		try {
			fileService = (FileService)getService("fileService");
		}
		catch(ServiceException e) {
			// A missing service is only logged; it makes the directory check below skip, which
			// forces the default locations.
			writeToLog("Can not get file service...");
		}
		//check if Windows or Unix
		if (osName.startsWith ("Windows")){
			writeToLog("OSName is Windows."); 
			os_win=true;					
		}		
		
		//check if DB2TOOLS is defined and check if the directory is there				
		if (db2tools != null && fileService != null){
			try{
				writeToLog("Checking if directory of DB2TOOLS exists...");
				// Windows one is "\", Unix one is "/" 
				separator=fileService.getSeparator();
				
				if (fileService.isDirectory(db2tools))
					db2tools_exist = true;
			}
			catch(ServiceException e) {
				writeToLog("Can not check if directory of DB2TOOLS exists...");
			}
		}
		
		//if DB2TOOLS is defined and the dir is there, we do not need to install JRE
		if (db2tools_exist) {
			// Example: DB2TOOLS D:\tools with install name DAE gives D:\tools\DAE; both Eclipse
			// locations become D:\tools and jre_inst is left untouched.
			product_inst=db2tools+separator+strInstallName;
			writeToLog("DB2TOOLS environment variable is defined and the diretory exists.");
			writeToLog("Will use "+product_inst + " as default install location...");
			
			eclipse_com_inst=db2tools;
			eclipse_tool_inst=db2tools;
		}
		else {
			//retrieve install directory
			topdir=resolveString("$D(install)");
			writeToLog("DB2TOOLS environment variable is either not defined or the diretory doesn't exist.");
			writeToLog("Set default install destination to (install)/IBM/DB2TOOLS.");
			db2tools_flag="1";
			
			// Separators are hard-coded per platform, so this branch needs no file service:
			// install root C:\Program Files with name DAE gives C:\Program Files\IBM\DB2TOOLS\DAE.
			if (os_win)
				product_inst = topdir + "\\IBM\\DB2TOOLS\\" + strInstallName;
			else 
				product_inst = topdir + "/IBM/DB2TOOLS/" + strInstallName;
			
			if (!"".equals(strEclipseVersion))
				if (os_win){
					eclipse_com_inst=topdir + "\\IBM\\DB2TOOLS";
					eclipse_tool_inst=topdir + "\\IBM\\DB2TOOLS";
				}
				else {
					eclipse_com_inst=topdir + "/IBM/DB2TOOLS";
					eclipse_tool_inst=topdir + "/IBM/DB2TOOLS";
				}
			// jre_inst is assigned only when a JRE version is set and the platform is Windows.
			if (!"".equals(strJreVersion))
				if (os_win){
					jre_inst=topdir + "\\IBM\\DB2TOOLS";
				}
		}

		
		/*show variables for debugging*/
		writeToLog("Echo global variables before showing destination panel...");
		// Each logged name matches the system property set below, under which later steps read the
		// value.
		writeToLog("Db2tools_Flag = " + db2tools_flag);
		writeToLog("Product_Inst_Loc = " + product_inst);
		writeToLog("Eclipse_Com_Loc = " + eclipse_com_inst);
		writeToLog("Eclipse_Tool_Loc = " + eclipse_tool_inst);
		writeToLog("JRE131_Inst_Loc = " + jre_inst);
		
		
		/*define system properties*/
		System.setProperty("Product_Inst_Loc",product_inst);
	
		System.setProperty("Eclipse_Com_Loc",eclipse_com_inst);
	
		System.setProperty("Eclipse_Tool_Loc",eclipse_tool_inst);
		
		System.setProperty("JRE131_Inst_Loc",jre_inst);
	
		System.setProperty("Db2tools_Flag", db2tools_flag);
	}


	public String getProductName() {
		return strProductName;
	}
	
	public void setProductName(String strProductName) {
		this.strProductName = strProductName;
	}
	
	public String getInstallName() {
		return strInstallName;
	}
	
	public void setInstallName(String strInstallName) {
		this.strInstallName = strInstallName;
	}
	
	public String getEclipseVersion() {
		return strEclipseVersion;
	}
	
	public void setEclipseVersion(String strEVer) {
		this.strEclipseVersion= strEVer;
	}
		
	public String getJreVersion() {
		return strJreVersion;
	}
	
	public void setJreVersion(String strJre) {
		this.strJreVersion= strJre;
	}
		

	/**
	 * Logs under the "msg2" key; if logging throws, the exception message goes to standard output
	 * instead, so callers never see the failure.
	 */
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
