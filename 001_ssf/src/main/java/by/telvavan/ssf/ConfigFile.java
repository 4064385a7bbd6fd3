package by.telvavan.ssf;

import java.io.File;

/**
 * Файл настроек программы DPU (XML, /configuration/preferences/...).
 * Лежит в рабочей директории программы, рядом с bin/, old/ и log/.
 */
public class ConfigFile {
	private static final String CONFIG_FILE_NAME = "config.xml";

	public static File getConfigFile() {
		return new File(System.getProperty("user.dir"), CONFIG_FILE_NAME);
	}
}
