/*
 * When the system property Db2tools_Flag is "1", sets the DB2TOOLS environment variable to the
 * parent directory of the resolved install location through the system utility service. Any other
 * value, including an unset property, skips the whole action.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

public class DAEUpdEnv extends WizardAction
{
	
	private String db2tools = "";
	private String toolName = "DB2Tools";
	private String jreName = "JREHome";
	
	public DAEUpdEnv(){}
	
	public void execute(WizardBeanEvent event)
	{
        if ("1".equals(System.getProperty("Db2tools_Flag")))
        {
	    	writeToLog("First time installs DB2 tools product..." );
			String filename = resolveString("$P(absoluteInstallLocation)");
			try{
				// If the parent lookup fails, db2tools keeps its prior value, initially the empty
				// string, and that value is still written to DB2TOOLS below.
				db2tools = ((FileService)getService("fileService")).getParent(filename);
			}catch (ServiceException e){
			  	this.writeToLog("Can not getParent directory for DB2TOOLS");
			}
		    writeToLog("Setting DB2TOOLS as system environment variable..." );
			try{
    			((SystemUtilService)getService("systemUtilService")).setEnvironmentVariable("DB2TOOLS", db2tools, 1);
				writeToLog("DB2TOOLS is set to "+db2tools );
   			}catch (ServiceException e){
				this.writeToLog("Cannot set DB2TOOLS as an env." +
					" variable");
			}
		 }
	  }
        
    public void writeToLog(String msg) {
    	try {
            logEvent(this, "msg2", msg);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
