package com.installshield.product;

/** Stand-in for the installer framework's record of installed software. */
public class SoftwareObject {

	private final String installLocation;

	public SoftwareObject(String installLocation) {
		this.installLocation = installLocation;
	}

	public String getInstallLocation() {
		return installLocation;
	}
}
