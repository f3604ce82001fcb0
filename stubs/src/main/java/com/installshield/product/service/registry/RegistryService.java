package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;

import java.util.Map;

/** Stand-in for the installer framework's registry of installed software, filled by the runner's -R. */
public class RegistryService {

	private final Map<String, String> installed;

	public RegistryService(Map<String, String> installed) {
		this.installed = installed;
	}

	public SoftwareObject getNewestSoftwareObject(String key) {
		String location = installed.get(key);
		return location == null ? null : new SoftwareObject(location);
	}
}
