/*
 * Checks the native pack check: a valid pack yields an empty string, while salary data given as an
 * empty byte array yields a fixed message.
 */
package by.telvavan.ssf.flk.jna;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * ControlDll против заглушки stubs/checklib (jna.library.path задан в surefire).
 */
class ControlDllTest {
	private static final String NAME = "PU3_110000007_100000007_1_202602_20260710094500.txt";
	private static final byte[] PACK = "{\"ver\":\"3.0\",\"unpf\":110000007}".getBytes(StandardCharsets.UTF_8);

	@Test
	void validPackHasNoErrors() {
		ControlDll dll = ControlDll.getInstance();
		// A null salary array and an empty salary string both give no errors, unlike the empty
		// array in the next test.
		assertEquals("", dll.checkPack(NAME, PACK, (byte[]) null, ""));
		assertEquals("", dll.checkPack(NAME, PACK, "", ""));
	}

	@Test
	void emptySalaryGivesAnswer() {
		assertEquals("Нет данных о средней и минимальной заработной плате (salary.sdpu)",
				ControlDll.getInstance().checkPack(NAME, PACK, new byte[0], ""));
	}
}
