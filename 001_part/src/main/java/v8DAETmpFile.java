/*
 * Writes a two-line shell script, getv8inst.sh, that runs db2 get dbm cfg into the wizard's temp
 * directory and marks it executable.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

public class v8DAETmpFile extends WizardAction {
	
	
	String filename = "";
	FileService fileService;

	/**
	 * Create an executable shell script in the temp directory.
	 */
	public void execute(WizardBeanEvent wizbe) {
	
		try {
			this.fileService = (FileService)getService("fileService");
		}
		catch(ServiceException e)
		{
			writeToLog("Can not get file service...");
			// Without the file service the script cannot be written, so execute stops here.
			return;
		}
	
		//current temp. directory
		filename = resolveString("$D(temp)");
		// The path is joined with a forward slash regardless of platform.
		filename = filename +"/" + "getv8inst.sh";
		writeToLog("The temp. file is created at " + filename);	  

		String sLines[] ={"#!/bin/sh","db2 get dbm cfg"};
	
		try {
				fileService.createAsciiFile(filename, sLines);
				fileService.setFileExecutable(filename);
		}
		catch(ServiceException e)
		{
			// A failure either to create the file or to set its executable flag is only logged.
			writeToLog("Can not create getv8inst.sh...");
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
