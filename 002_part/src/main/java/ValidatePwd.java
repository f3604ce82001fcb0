/*
 * Checks a wizard input field's length according to the field's name, showing a message dialog and
 * returning false when the length is out of range. DB2Dbname and DB2Instance accept 1 to 8
 * characters, field5 accepts 3 to 30, and a field with any other name always passes.
 */
import com.installshield.wizardx.panels.UserInputFieldValidator;

import javax.swing.JOptionPane;

public class ValidatePwd extends UserInputFieldValidator {
   public boolean validate() {

      String  field     = resolveString((String)getField().getValue());
      String  fieldList = resolveString((String)getField().getValidatorData());
      String  field_name = resolveString(getField().getName());
      writeToLog("Validating the field values: " + field_name);

      // Measured after resolveString, so placeholders in the value are expanded before counting.
      int length = field.length();
      if (field_name.equals("DB2Dbname")){
         // For example, "MYDATABASE" has 10 characters and is rejected.
         if ((length <1) || (length >8)) {
            JOptionPane.showMessageDialog(null, "Please enter a string of "+
            "length 1 - 8 for DB name!");
            return false;
         }
      }else if (field_name.equals("DB2Instance")){
         if ((length <1) || (length >8)) {
            JOptionPane.showMessageDialog(null, "Please enter a string of "+
            "length 1 - 8 for DB instance!");
            return false;
         }
      }else if (field_name.equals("field5")){
         // For example, a two-character value fails the lower bound of 3.
         if ((length <3) || (length >30)) {
            JOptionPane.showMessageDialog(null, "Please enter a string of "+
            "length 3 - 30 for password!");
            return false;
         }
      }

      return true;
   }

   public void writeToLog(String st){
      try{
         // Failures while logging are caught so validation still returns its result.
         logEvent(this,"msg2",st);
      }catch(Exception ex){
         System.out.println(ex.getMessage());
      }
   }
}
