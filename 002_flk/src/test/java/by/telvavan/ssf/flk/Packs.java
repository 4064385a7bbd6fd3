package by.telvavan.ssf.flk;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

/**
 * Тестовые пачки из src/test/resources/packs: текст пачки так, как его читает CheckConsole
 * (PZ3 в UTF-8, остальные в windows-1251).
 */
public final class Packs {
	public static final String PU1 = "PU1_110000007_100000007_0_000000_20261201100000.txt";
	public static final String PU2 = "PU2_110000007_100000007_1_202602_20260710093000.txt";
	public static final String PU3 = "PU3_110000007_100000007_1_202602_20260710094500.txt";
	public static final String PZ3 = "PZ3_110000007_100000007_1_202500_20260210100000.txt";
	public static final String ZU1 = "ZU1_110000007_100000007_1_000000_20261201090000.txt";
	/** Файл salary.sdpu, который поставляется с программой (тесты идут из папки 002_flk). */
	public static final String SALARY = "src/main/resources/salary.sdpu";

	private Packs() {
	}

	public static String text(String name) throws IOException {
		// A pack missing from /packs makes getResourceAsStream return null, so readAllBytes throws
		// NullPointerException, not IOException.
		try (InputStream in = Packs.class.getResourceAsStream("/packs/" + name)) {
			return new String(in.readAllBytes(), charset(name));
		}
	}

	public static Charset charset(String name) {
		// Names containing pz3 in any case are read as UTF-8; all others as windows-1251.
		return name.toLowerCase().contains("pz3") ? StandardCharsets.UTF_8 : Charset.forName("windows-1251");
	}

	/** Все тексты ошибок одной строкой, для поиска сообщения. */
	public static String all(Map<?, ? extends Set<?>> errors) {
		// Gives e.g. "[[a, b], [c]]", so contains also matches text inside a longer message.
		return errors.values().toString();
	}
}
