/*
 * Writes the database instance name entered in the Server_Setup panel into a one-line file,
 * server/temp1file, under the resolved install location so that a later uninstall script can read
 * it. Without the file service it logs and stops, and a failed write is logged, not rethrown.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class DAECreateInstFile extends WizardAction
{
	String filename = "";
	String filename1 = "";
	String tmpword = "";
	FileService fileService;

	public DAECreateInstFile(){}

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
		// The path is joined with a forward slash, so an install location of /opt/app gives
		// /opt/app/server/temp1file.
		filename1 = filename+"/server/temp1file";
		writeToLog("A temp. file is created for running uninstall script later..."+filename1);
		String [] strContentWhichWillBeWrittenToFile1={""};
		tmpword = resolveString("$W(Server_Setup.DBInstance)");
		writeToLog("instance name is " + tmpword);
		strContentWhichWillBeWrittenToFile1 = new String[]{tmpword};
		try
		{
			fileService.createAsciiFile(filename1, strContentWhichWillBeWrittenToFile1);
		}
		catch (ServiceException e)
		{
			this.writeToLog("Can not create temp1file for DBServer...");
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
