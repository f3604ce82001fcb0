/*
 * Looks up the newest registered software object for the configured feature name and exposes its
 * install location through getInstallLocation, keeping "000" when nothing usable is found. The
 * feature name must be set before execute runs, and other steps read the result back afterwards.
 * Every failure is caught and logged rather than thrown.
 */
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class CheckFeaInstLoc extends WizardAction {

	private String strFeatureName = "";
	/**
	 * This is the fallback value. execute does not reset it, so on a later run a failed lookup
	 * leaves whatever value the field already held.
	 */
	private String strInstallLocation = "000";

	public void execute(WizardBeanEvent event) {
		RegistryService rs;
		try {
			rs = (RegistryService) getService("registryService");
			SoftwareObject softwareObjects = rs
					.getNewestSoftwareObject(strFeatureName);
			if (softwareObjects != null) {
				strInstallLocation = softwareObjects.getInstallLocation();
				writeToLog("The previous install location for the specified component is "
						+ strInstallLocation);
				try {
					FileService fileService = (FileService) getService("fileService");
					// A recorded location that is missing on disk is replaced with the fallback.
					// If the file service itself is unavailable, the unchecked registry value is
					// kept.
					if (!fileService.isDirectory(strInstallLocation)) {
						strInstallLocation = "000";
						writeToLog("Install directory of the component doesn't exist...");
					} else {
						writeToLog("Install directory of the component exists...");
					}
				} catch (ServiceException e) {
					writeToLog("Can not check if install directory of the feature exists...");
				}
			} else
				// can't figure out the previous install location;default to
				// 000
				writeToLog(strFeatureName
						+ "is not installed previously.");
		} catch (Exception e) {
			writeToLog("Cannot figure out previous install location.");
		}
	}
	
	public String getFeatureName() {
		return strFeatureName;
	}

	public void setFeatureName(String strFeatureName) {
		this.strFeatureName = strFeatureName;
	}
	
	public String getInstallLocation() {
		return strInstallLocation;
	}

	public void setInstallLocation(String strInstallLocation) {
		this.strInstallLocation = strInstallLocation;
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
