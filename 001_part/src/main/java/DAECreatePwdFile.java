/*
 * Writes the database password from the Server_Setup panel into server/tempfile under the install
 * location for an install script, then narrows the file's permissions to its owner. A failure to
 * get the file service or to create the file is logged and ends the action.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class DAECreatePwdFile extends WizardAction
{
	String filename = "";
	String filename1 = "";
	String tmpword = "";
	FileService fileService;

	public DAECreatePwdFile(){}

	public void execute(WizardBeanEvent event)
	{
		try
		{
			fileService = ((FileService) getService("fileService"));
		}
		catch (ServiceException e)
		{
			this.writeToLog("Can not get file service...");
			return;
		}
		filename = resolveString("$P(absoluteInstallLocation)");
		filename1 = filename+"/server/tempfile";
		writeToLog("A temp. file is created for running install script..."+filename1);
		String [] strContentWhichWillBeWrittenToFile={""};
		tmpword = resolveString("$W(Server_Setup.DBPasswd)");
		strContentWhichWillBeWrittenToFile = new String[]{tmpword};
		try
		{
			fileService.createAsciiFile(filename1, strContentWhichWillBeWrittenToFile);
			// This runs only after createAsciiFile returns, so if creation throws, the permissions
			// are left untouched.
			restrictToOwner(filename1);
		}
		catch (ServiceException e)
		{
			this.writeToLog("Can not create tempfile for DBServer...");
		}


	}

	/**
	 * Each right is first cleared for everyone, then granted back to the owner only; swapping the
	 * two calls of a pair would leave the owner without that right. The boolean results are
	 * ignored, so a right the file system cannot change stays as it was without notice.
	 */
	private void restrictToOwner(String path) {
		java.io.File file = new java.io.File(path);
		file.setReadable(false, false);
		file.setReadable(true, true);
		file.setWritable(false, false);
		file.setWritable(true, true);
		file.setExecutable(false, false);
	}

    public void writeToLog(String msg) {
    	try {
            logEvent(this, "msg2", msg);

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

}
