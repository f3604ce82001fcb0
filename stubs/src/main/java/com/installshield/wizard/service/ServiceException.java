package com.installshield.wizard.service;

/** Stand-in for the installer framework's failure of a wizard service. */
public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}
}
