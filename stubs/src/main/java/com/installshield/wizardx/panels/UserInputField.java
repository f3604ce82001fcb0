package com.installshield.wizardx.panels;

/** Stand-in for the installer framework's input field: one -F name=value of the runner. */
public class UserInputField {

	private final String name;
	private final String value;

	public UserInputField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/** The runner gives no validator data. */
	public Object getValidatorData() {
		return null;
	}
}
