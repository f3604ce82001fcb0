/*
 * Works out the DB2TOOLS directory and records it. When the system property Db2tools_Flag is "1"
 * the directory is the parent of the resolved absolute install location and is set as a system
 * environment variable; otherwise it is read back from the existing DB2TOOLS variable. On Windows
 * a key is then created under SOFTWARE\IBM and given two string values derived from that
 * directory. Each service failure is logged and execution continues with the next step.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;

/**
 * This bean set DB2TOOLS as an environment variable and
 * write some common information on the system registry
 *  if it's WIN32 systems.
 */

public class UpdEnvRegistry extends WizardAction {
    /**
     * Filled in by execute; if getParent fails it keeps its earlier value, which is still written
     * to the environment and registry.
     */
    private String db2tools = "";
    private String toolName = "DB2Tools";
    private String jreName = "JREHome";

    public UpdEnvRegistry(){
    }
    /**
     * <pre>
     * Update win32 registry for common components
     * </pre>
     */
    public void execute(WizardBeanEvent evt) {

        // Used only as a flag: nonzero means the registry step runs.
        int onWin = 0;
        String rootKey="SOFTWARE\\IBM";
        String toolKey="SOFTWARE\\IBM\\DB2 Tools for Multiplatforms";

        if (System.getProperty("os.name").startsWith("Windows")) {
           writeToLog("UpdEnvRegistry: OSName is Windows.");
           onWin = 1;
        }
	// Calling equals on the literal avoids a null dereference when the property is absent; any
	// other value takes the else branch.
	if ("1".equals(System.getProperty("Db2tools_Flag"))) {
                writeToLog("First time installs DB2 tools product...");
                String absloc = resolveString("$P(absoluteInstallLocation)");

                try {
                        FileService fs = (FileService) getService("fileService");
                                // For example, an install location of /opt/tools/app gives
                                // /opt/tools.
                                db2tools=fs.getParent(absloc);
                }catch(com.installshield.wizard.service.ServiceException se) {
                       writeToLog("Can not getParent directory for DB2TOOLS");
                }

                /* set DB2TOOLS */
                writeToLog("Setting DB2TOOLS as system environment variable...");
                try{

                SystemUtilService s = (SystemUtilService)getService("systemUtilService");
                s.setEnvironmentVariable("DB2TOOLS", db2tools, 1);
                writeToLog("DB2TOOLS is set to " + db2tools);
                }catch(ServiceException ex){
                   writeToLog("Cannot set DB2TOOLS as an env. variable");
                }
        }else{
            // Resolves the current DB2TOOLS environment value instead of computing a new one.
            db2tools = resolveString("$E(DB2TOOLS)");
        }

       /* Update win32Registry */
        if (onWin != 0){
            writeToLog("Updating registry for common components" +
                                 " on Windows...");
            try{
                Win32RegistryService r32 = (Win32RegistryService)getService("win32RegistryService");
                // The subkey name matches the last part of toolKey, so the two setStringValue
                // calls below write into the key just created.
                r32.createKey(4,rootKey,"DB2 Tools for Multiplatforms");
                r32.setStringValue(4,toolKey,toolName,false,db2tools);
                // For example, a DB2TOOLS of C:\Tools is stored as C:\Tools\Jre131.
                r32.setStringValue(4,toolKey,jreName,false,db2tools+"\\Jre131");
            }catch(ServiceException ex){
                writeToLog("Cannot update registry for common components");
            } 
        }
    }
    
    public void writeToLog(String st){
        try{
            // Logging exceptions are swallowed and only printed, so they never stop the registry
            // update.
            logEvent(this,"msg2",st);
        }catch(Exception ex){
            System.out.println(ex.getMessage());
        }
    }
}
