package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardBean;

/** Stand-in for the installer framework's validator of an input field. */
public abstract class UserInputFieldValidator extends WizardBean {

	private UserInputField field;

	public abstract boolean validate();

	public UserInputField getField() {
		return field;
	}

	public void setField(UserInputField field) {
		this.field = field;
	}
}
