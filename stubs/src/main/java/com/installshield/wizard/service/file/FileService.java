package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** Stand-in for the installer framework's file service, on the real file system. */
public class FileService {

	public boolean isDirectory(String name) throws ServiceException {
		return new File(name).isDirectory();
	}

	/** Writes the lines, creating the folders above the file as an install would have. */
	public void createAsciiFile(String name, String[] lines) throws ServiceException {
		try {
			Path file = Path.of(name).toAbsolutePath();
			Files.createDirectories(file.getParent());
			Files.write(file, Arrays.asList(lines));
		} catch (IOException e) {
			throw new ServiceException("cannot write " + name + ": " + e);
		}
	}

	public void setFileExecutable(String name) throws ServiceException {
		if (!new File(name).setExecutable(true))
			throw new ServiceException("cannot make " + name + " executable");
	}

	public String getParent(String name) throws ServiceException {
		return new File(name).getParent();
	}

	public String getSeparator() throws ServiceException {
		return File.separator;
	}
}
