/*
 * Keeps registry keys in memory and prints each change instead of writing the Windows registry.
 */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the installer framework's Windows registry service: an in-memory registry. */
public class Win32RegistryService {

	private final Map<String, Map<String, String>> keys = new HashMap<>();

	public void createKey(int root, String parentKey, String name) throws ServiceException {
		String key = root + "\\" + parentKey + "\\" + name;
		keys.putIfAbsent(key, new HashMap<>());
		Wizard.logEvent(this, "registry", "created key " + key);
	}

	public void setStringValue(int root, String key, String name, boolean expand, String value)
			throws ServiceException {
		Map<String, String> values = keys.get(root + "\\" + key);
		if (values == null)
			throw new ServiceException("no key " + root + "\\" + key);
		values.put(name, value);
		Wizard.logEvent(this, "registry", root + "\\" + key + "\\" + name + "=" + value);
	}
}
