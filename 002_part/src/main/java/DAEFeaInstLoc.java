/*
 * Looks up the newest registered software object for featureName through the registry service,
 * takes its install location and uses the file service to check that the location is an existing
 * directory, falling back to "000" when it is not. Callers set featureName before execute runs and
 * read installLocation afterwards. Each outcome and failure is reported through writeToLog instead
 * of being thrown.
 */
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 * This bean searches the previous install locaction if an older version
 *  of the feature is installed.
 */

public class DAEFeaInstLoc extends WizardAction {
    /**
     * Passed unchanged to the registry lookup in execute, so it must be set before the bean runs.
     */
    private String featureName = "";
    /**
     * Initial and fallback value: execute leaves it untouched when no object is found or the
     * lookup throws, and restores it when the recorded directory is missing.
     */
    private String installLocation = "000";

    public DAEFeaInstLoc(){
    }
    /**
     * <pre>
     * Resolve the installLocation of options specified by featureName
     * </pre>
     */
    public void execute(WizardBeanEvent evt) {

        try {
            /* check if the newest feature has been installed or not */
            RegistryService rs = (RegistryService) getService("registryService");
            // A null result is treated as the feature not being installed.
            SoftwareObject SO = rs.getNewestSoftwareObject(featureName);
 
            if (SO != null) {
               // Assigned before the directory check, so if the file service cannot be obtained
               // the unverified location is kept.
               installLocation = SO.getInstallLocation(); 
               writeToLog("The previous install location for the specified component is " + 
                                 installLocation);
               FileService fs;
               try {
                  fs = (FileService) getService("fileService");
                  if (!fs.isDirectory(installLocation)) {
                     installLocation = "000";
                     writeToLog("Install directory of the component doesn't exist...");
                  } else
                     writeToLog("Install directory of the component exists...");
               }
               catch(com.installshield.wizard.service.ServiceException se) {
                  writeToLog("Can not check if install directory of the feature exists...");
               }
            }else{
               writeToLog(featureName + "is not installed previously.");
            }       
        }
        catch (Exception e) {
            // Catches failures from obtaining or querying the registry service, leaving
            // installLocation at whatever value it had reached.
            writeToLog("Cannot figure out previous install location.");
        }
    }

    public String getFeatureName(){
        return featureName;
    }

    public void setFeatureName(String s){
       featureName = s;
    }

    public String getInstallLocation(){
       return installLocation;
    }

    public void setInstallLocation(String s){
       installLocation = s;
    }

    public void writeToLog(String st){
        try{
            // Any exception from logging is caught here, so a logging failure never interrupts
            // execute.
            logEvent(this,"msg2",st);
        }catch(Exception ex){
            System.out.println(ex.getMessage());
        }  
    }
    
}
