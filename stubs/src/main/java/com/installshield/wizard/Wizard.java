/*
 * Plays the framework's wizard as a command-line runner. run parses flags into per-flag setting
 * maps and registers four services backed by memory, the file system or those maps. It then
 * creates each named bean by class name: validators get every -F field, while actions get their -W
 * properties set by reflection before execute. Afterwards it prints each bean's public getters and
 * every system property the run changed. Failures inside a bean are logged instead of thrown.
 */
package com.installshield.wizard;

import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputFieldValidator;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the installer framework's wizard, and the runner that plays its part:
 * <pre>
 * Wizard [-silent|-console|-awt|-swing] [-W id.prop=value]... [-P name=value]... [-D name=path]...
 *        [-E NAME=value]... [-R key=location]... [-F name=value]... Bean...
 * </pre>
 * Each bean runs in order under its class name as id; its properties and the system properties
 * that the run set or changed are printed.
 */
public class Wizard {

	private static final Pattern VARIABLE = Pattern.compile("\\$([WPDEJ])\\(([^)]*)\\)");

	private final Map<String, Map<String, String>> settings = new HashMap<>();
	private final List<String[]> fields = new ArrayList<>();
	private final Map<String, WizardBean> beans = new HashMap<>();
	private final Map<String, Object> services = new HashMap<>();
	private WizardUI ui = new SwingWizardUI();

	public static void main(String[] args) throws Exception {
		new Wizard().run(args);
		// A dialog leaves the UI threads running.
		System.exit(0);
	}

	public void run(String... args) throws Exception {
		Properties before = (Properties) System.getProperties().clone();
		List<String> beanNames = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "-silent": ui = null; break;
			case "-console": ui = new ConsoleWizardUI(); break;
			case "-awt": ui = new AWTWizardUI(); break;
			case "-swing": ui = new SwingWizardUI(); break;
			case "-F": fields.add(args[++i].split("=", 2)); break;
			case "-W": case "-P": case "-D": case "-E": case "-R":
				String flag = args[i];
				String[] entry = args[++i].split("=", 2);
				setting(flag).put(entry[0], entry[1]);
				break;
			default: beanNames.add(args[i]);
			}
		}
		services.put("fileService", new FileService());
		services.put("systemUtilService", new SystemUtilService(setting("-E")));
		services.put("win32RegistryService", new Win32RegistryService());
		services.put("registryService", new RegistryService(setting("-R")));

		for (String name : beanNames)
			runBean(name);
		System.getProperties().stringPropertyNames().stream().sorted()
				.filter(name -> !System.getProperty(name).equals(before.getProperty(name)))
				.forEach(name -> System.out.println("$J(" + name + ")=" + System.getProperty(name)));
	}

	private void runBean(String name) throws Exception {
		WizardBean bean = (WizardBean) Class.forName(name).getDeclaredConstructor().newInstance();
		bean.wizard = this;
		beans.put(name, bean);
		try {
			if (bean instanceof UserInputFieldValidator) {
				UserInputFieldValidator validator = (UserInputFieldValidator) bean;
				for (String[] field : fields) {
					validator.setField(new UserInputField(field[0], field[1]));
					System.out.println(name + (validator.validate() ? " accepted " : " refused ")
							+ field[0] + "=" + field[1]);
				}
			} else {
				WizardAction action = (WizardAction) bean;
				action.build(new WizardBuilderSupport());
				for (Map.Entry<String, String> entry : setting("-W").entrySet())
					if (entry.getKey().startsWith(name + "."))
						bean.getClass().getMethod("set" + capitalize(entry.getKey().substring(name.length() + 1)),
								String.class).invoke(bean, entry.getValue());
				action.execute(new WizardBeanEvent());
			}
		} catch (Throwable t) {
			logEvent(bean, "err", t);
		}
		Method[] methods = bean.getClass().getDeclaredMethods();
		Arrays.sort(methods, Comparator.comparing(Method::getName));
		for (Method method : methods)
			if (method.getName().startsWith("get") && method.getParameterCount() == 0
					&& Modifier.isPublic(method.getModifiers()))
				System.out.println("$W(" + name + "." + Character.toLowerCase(method.getName().charAt(3))
						+ method.getName().substring(4) + ")=" + method.invoke(bean));
	}

	private Map<String, String> setting(String flag) {
		return settings.computeIfAbsent(flag, f -> new HashMap<>());
	}

	private static String capitalize(String property) {
		return Character.toUpperCase(property.charAt(0)) + property.substring(1);
	}

	public WizardUI getUI() {
		return ui;
	}

	public Object getService(String name) throws ServiceException {
		Object service = services.get(name);
		if (service == null)
			throw new ServiceException("no service " + name);
		return service;
	}

	/** Replaces each $W(id.prop), $P(name), $D(name), $E(NAME) and $J(name); what is unknown gives "". */
	public String resolveString(String text) {
		if (text == null)
			return null;
		return VARIABLE.matcher(text).replaceAll(m -> Matcher.quoteReplacement(lookup(m.group(1), m.group(2))));
	}

	private String lookup(String kind, String name) {
		String value;
		switch (kind) {
		case "W": value = beanProperty(name); break;
		case "D": value = setting("-D").getOrDefault(name,
				name.equals("temp") ? System.getProperty("java.io.tmpdir") : null); break;
		case "E": value = setting("-E").getOrDefault(name, System.getenv(name)); break;
		case "J": value = System.getProperty(name); break;
		default: value = setting("-P").get(name);
		}
		return value == null ? "" : value;
	}

	/** The live property of the bean run under the id, else the -W setting. */
	private String beanProperty(String idProp) {
		int dot = idProp.indexOf('.');
		WizardBean bean = dot < 0 ? null : beans.get(idProp.substring(0, dot));
		if (bean != null) {
			try {
				return String.valueOf(bean.getClass().getMethod("get" + capitalize(idProp.substring(dot + 1))).invoke(bean));
			} catch (ReflectiveOperationException e) {
				// not a property of that bean: the -W setting stands
			}
		}
		return setting("-W").get(idProp);
	}

	public static void logEvent(Object source, String type, Object message) {
		System.out.println("[" + source.getClass().getSimpleName() + "] " + type + ": " + message);
	}
}
