/*
 * Pins the static formatting helpers of Error and the way ValidationResult fills an error's
 * message template with its parameters. The first test covers the edge cases: months outside 1–12,
 * null or an empty set give empty text, and two-digit numbers collapse into ranges. The second
 * builds results with the same constructor shapes the validators use and compares the final text.
 */
package by.telvavan.ssf.flk;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import by.telvavan.ssf.flk.models.ValidationResult;

/**
 * Статические помощники {@link Error} и подстановка параметров сообщения через {@link ValidationResult}.
 */
class ErrorTest {

	/**
	 * A HashSet keeps no order, so the ascending output expected below shows the helpers sort
	 * their input themselves.
	 */
	private static Set<Integer> setOf(Integer... values) {
		return new HashSet<>(Arrays.asList(values));
	}

	@Test
	void helpersFollowTheirRules() {
		// assertAll runs every check and reports all failures together; in the range cases 20 and
		// 21 form a run of only two and stay separate, while 50 to 58 collapse into one range.
		assertAll(
				// месяцы: по возрастанию номера, через запятую, вне 1-12 пропускаются
				() -> assertEquals("январь, март, декабрь", Error.getNameMonths(setOf(12, 3, 1))),
				() -> assertEquals("май", Error.getNameMonths(5)),
				() -> assertEquals("", Error.getNameMonths(13)),
				() -> assertEquals("", Error.getNameMonths((Integer) null)),
				() -> assertEquals("", Error.getNameMonths(new TreeSet<>())),
				() -> assertEquals("февраль", Error.getNameMonths(setOf(0, 2, 14))),
				// диапазоны: двузначные, три и более подряд - через дефис
				() -> assertEquals("01-08, 10", Error.getRangeString(setOf(10, 1, 2, 3, 4, 5, 6, 7, 8))),
				() -> assertEquals("03, 20, 21, 50-58",
						Error.getRangeString(setOf(3, 20, 21, 50, 51, 52, 53, 54, 55, 56, 57, 58))),
				() -> assertEquals("07", Error.getRangeString(setOf(7))),
				() -> assertEquals("", Error.getRangeString(new TreeSet<>())),
				// уточнение для ERR_3215
				() -> assertEquals("при наличии сведений о выплатах", Error.getHaveString(true)),
				() -> assertEquals("при отсутствии сведений о выплатах", Error.getHaveString(false)));
	}

	@Test
	void messageIsFormattedThroughValidationResult() {
		// так пишет ошибку PU3.putErrorEx: структура, поле, ошибка, idx, jdx, параметры
		ValidationResult months = new ValidationResult("Experience", "vidd", Error.ERR_3097, 4, 1,
				"ПЕНСИЯ", Error.getNameMonths(setOf(2, 1)));
		// The months arrive already formatted, so they appear in the message verbatim.
		assertEquals("Отсутствуют выплаты по ВД «ПЕНСИЯ» за январь, февраль", months.getDetailMessage());

		// так пишет ошибку PaymentsControls: ошибка, idx, параметры
		ValidationResult salary = new ValidationResult(Error.ERR_3183, 4, Error.getNameMonths(11), "2024");
		assertEquals("Нет данных о средней (минимальной) заработной плате за ноябрь 2024 года", salary.getDetailMessage());

		// Parameters fill the template in order: month, then the three rates.
		ValidationResult tariff = new ValidationResult(Error.ERR_3232, 4, "март", "28", "6", "1");
		assertEquals("Неверное сочетание тарифов за март: пенсионное страхование 28%, социальное страхование 6%, работник 1%",
				tariff.getDetailMessage());
	}
}
