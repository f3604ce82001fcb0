/*
 * Turns the prerequisite checker's exit code into a decision stored in the PrereqMove system
 * property: Going, ReRun or Stop. execute reads the code from the ExecReturnCode property and
 * detects whether the wizard UI is AWT, Swing, console or none. In silent or console mode any
 * failure means Stop; in AWT or Swing mode a warning dialog lists the problems and the user
 * chooses. For a failure other than a timeout, getErrText decodes the code as a bit mask through
 * populateErrStatusUsingCode and getErrorMessage, building the shared errText field that the
 * dialog shows.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;

import javax.swing.JOptionPane;

public class PrereqMoveDAE extends WizardAction {

	private boolean isSilent = false;
	private boolean isConsole = false;
	String szWarning_Title = "Warning";
	String szYES = "Yes";
	String szNO = "No";
	String szRERUN = "Re-run requirements check";
	/**
	 * ExecReturnCode must hold an integer when execute runs: -1 means the check timed out, 0 means
	 * it passed, and any other value is a bit mask of failed checks.
	 */
	String rc="0";	
	String errText="";
	
	String[] options2 = { szYES, szNO };
	String[] options3 = { szYES, szRERUN, szNO};
	
	
	public void execute(WizardBeanEvent wizbe) {
		int input = 0;
		
		WizardUI wizui;
		wizui=getWizard().getUI();
		
		if (wizui instanceof AWTWizardUI) {writeToLog("running in AWT mode");}
		else if (wizui instanceof SwingWizardUI) {writeToLog("running in Swing mode");}
		else if (wizui instanceof ConsoleWizardUI) {
			writeToLog("running in Console mode"); 
			isConsole=true;
		}
		else{
			writeToLog("running in Silent mode"); 
			isSilent=true;
		}
				
		/*Get the return code*/	
		rc=System.getProperty("ExecReturnCode");
		
		/*stop if get -1*/
		int ec=Integer.parseInt(rc);
		// A code of 0 matches neither branch, so PrereqMove is left as it was.
		if (ec==-1) {	
			if (isSilent)					
			{
				System.setProperty("PrereqMove", "Stop");
				writeToLog("In silent mode: no configuration due to prereq. check cannot be completed in the time allowed.");
				writeToLog("Set system property PrereqMove to Stop");
			}
			else if (isConsole){
				System.setProperty("PrereqMove", "Stop");
				writeToLog("In console mode: no configuration due to prereq. check cannot be completed in the time allowed.");
				writeToLog("Set system property PrereqMove to Stop");	
			}
 
			else {
				
				// In the timeout case the actual failures are unknown, so the dialog lists every
				// required setting instead of decoding bits.
				errText="";
				
				errText+="1. Java heap size             4096 \n";
				errText+="2. Application heap size      1024 \n";
				errText+="3. Log file size              500  \n";
				errText+="4. Java version               1.3.1 \n";
				errText+="5. DB2 Fix pack level         V8 FP9 \n";
				errText+="6. FEDERATED setting          YES \n";
				errText+="7. DB2COMM setting            tcpip \n";
				
				/*if GUI mode*/			
				input = JOptionPane.showOptionDialog
				(null, 
					 new String[]  {"The requirements check did not complete in the time allowed. \nPlease ensure that the required parameters are in place \nbefore continuing the installation.  The required parameters are:"+errText+"\n Do you wish to continue with the installation process?"},  
					 szWarning_Title, 
					 JOptionPane.DEFAULT_OPTION, 
					 JOptionPane.WARNING_MESSAGE,
					 null, //don't use a custom Icon
					 options3, //the titles of buttons
					 options3[1]); //default button title
												
				// showOptionDialog returns the index of the pressed button in options3, with
				// Re-run preselected: 0 is Yes and 1 is Re-run, while 2 for No and -1 for a closed
				// dialog both fall through to Stop.
				if ( input==0 ){
					System.setProperty("PrereqMove", "Going");
					writeToLog("Set system property PrereqMove to Going");
					return;
				}
				else if ( input==1){
					System.setProperty("PrereqMove", "ReRun");
					writeToLog("Set system property PrereqMove to ReRun");
					return;
				}					
				else
				{
					System.setProperty("PrereqMove", "Stop");
					writeToLog("Set system property PrereqMove to Stop");
					return;
				}
			}
		}
		
			
		/*prereq check fails*/
		else if (ec!=0) {		
			writeToLog("prereq checke found error");
			if (isSilent)
			{
				System.setProperty("PrereqMove", "Stop");
				writeToLog("In silent mode: no configuration due to prereq. fails.");
				writeToLog("Set system property PrereqMove to Stop");
			}
			else if (isConsole){
				System.setProperty("PrereqMove", "Stop");
				writeToLog("In console mode: no configuration due to prereq. fails.");
				writeToLog("Set system property PrereqMove to Stop");	
			}
			
			else{
								
				
				try
				{
					// Anything thrown while decoding is logged and the dialog still appears,
					// showing whatever errText holds at that point.
					getErrText(ec);
				}
					catch (Throwable e) {writeToLog(e.getMessage());}
					
					
										
					/*if GUI mode*/			
					input = JOptionPane.showOptionDialog
					(null, 
						 new String[]  {"Missing requirements \nDB2 Data Archive Expert Server will not work properly if these requirements are not met. \nIt is strongly recommended that you address the requirements listed below before continuing with installation.\n"+errText+"\n Do you wish to continue with the installation process?"},  
						 szWarning_Title, 
						 JOptionPane.DEFAULT_OPTION, 
						 JOptionPane.WARNING_MESSAGE,
						 null, //don't use a custom Icon
						 options3, //the titles of buttons
						 options3[1]); //default button title
														
					if ( input==0 ){
						System.setProperty("PrereqMove", "Going");
						writeToLog("Set system property PrereqMove to Going");
					}
					else if ( input==1){
						System.setProperty("PrereqMove", "ReRun");
						writeToLog("Set system property PrereqMove to ReRun");
					}						
						
					else{
						System.setProperty("PrereqMove", "Stop");
						writeToLog("Set system property PrereqMove to Stop");
					}
				}
			}
		}
	
	
	/*takes code, determine which error and get the error message*/
	public void getErrText(int jr) {
		// errText is reset so messages from an earlier decode do not accumulate; the flags start
		// false and are set only for bits present in the code.
		errText="";
		
		/*total number of checks is 8*/
		int NUM_CHK=8;

		/*containing check results*/
		boolean[] jb;
		jb=new boolean[NUM_CHK];

		/*initialize*/
		for (int i=0; i<jb.length; i++){
			jb[i]=false;
		}

		/*populate jb with the exit code*/
		populateErrStatusUsingCode (jr, jb, NUM_CHK);
		
		/*get the error message*/
		getErrorMessage(jb);
	}

/*populate jb with the exit code*/
	public static void populateErrStatusUsingCode (int jr, boolean ja[], int sz) {
		// Decodes jr into ja from the highest bit down: bplace starts at 2^(sz-1), which is 128
		// for sz 8, and i tracks its index. Example jr 10: nothing from 128 to 16 fits; 8 fits,
		// setting ja[3] and leaving 2; 4 does not fit; 2 fits, setting ja[1] and leaving 0. The
		// loop stops once the remainder is at most 1, and a remainder of 1 sets ja[0]. A negative
		// code never enters the loop, so it sets no flag.
		int bplace=1;
		int i=0;

		/*start with the value of the highest bit*/ 
		for (i=1;i<sz;i++) 
			bplace*=2;
		int rem=jr;
		i=sz-1;		

		/*decide the bit value*/
		while (bplace>0 && rem>1){
			if (rem>=bplace){
				rem=rem%bplace;
				ja[i--]=true;
				bplace/=2;
			}
			else {
				i--;
				bplace/=2;
			}
		}
		if (rem==1)
			ja[0]=true;
	}


/*get the error message from bit value*/
	public void getErrorMessage(boolean[] je) {
		// Bit i selects the i-th message; bits 1 to 7 also set a category flag that adds the
		// pointer to the user's guide, while bit 0 alone does not.
		boolean b_jdk=false;
		boolean b_sta1=false;
		boolean b_sta2=false;
		boolean b_fp=false;
		
		if (je[0])
			errText+="The JAVA_HEAP_SZ value is less than the required minimum. \n";		
		if (je[1]){
			b_sta1=true;
			errText+="The APPLHEAPSZ value is less than the required minimum.\n";
		}
		if (je[2]){
			b_sta1=true;
			errText+="The LOGFILSIZ value is less than the required minimum.\n";
		}
		if (je[3]){
			b_jdk=true;
			errText+="The Java version run on the server is lower than 1.3.1.\n";
		}		
		if (je[4]){
			b_fp=true;
			errText+="DB2 V7 is not at the minimum required Fix Pack level.\n";
		}		
		if (je[5]){
			b_fp=true;
			errText+="DB2 V8 is not at the minimum required Fix Pack level.\n";
		}		
		if (je[6]){
			b_sta2=true;
			errText+="FEDERATED is not set to YES.\n";
		}		
		if (je[7]){
			b_sta2=true;
			errText+="DB2COMM is not set to tcpip.\n";
		}				
		
		if (b_sta1 || b_sta2|| b_jdk || b_fp)
			errText+="See the installation information in the DB2 Data Archive Expert User's Guide for more information on software requirements.\n";					
	}
	
		
	
	/**
	 * Logs under "msg2" and falls back to printing the exception message on standard output.
	 */
	public void writeToLog(String msg) {
		try{			
			logEvent(this,"msg2",msg);
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
