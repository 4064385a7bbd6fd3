/*
 * Runs the validation service on the PU3 test pack, unchanged and then with the surname emptied,
 * and checks the returned error map.
 */
package by.telvavan.ssf.flk.service.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import by.telvavan.ssf.flk.Error;
import by.telvavan.ssf.flk.Packs;
import by.telvavan.ssf.flk.models.pack.pu3.CheckPu3Params;

class ValidationServiceTest {
	private final ValidationService service = ValidationService.getInstance();

	private Map<Object, Set<String>> execute(String name, String text) {
		// getBytes uses the platform default charset, while Packs.text decoded PU3 as
		// windows-1251; the number and salary path stay fixed.
		return service.execute(text.getBytes(), name, "110000007", Packs.SALARY, new CheckPu3Params());
	}

	@Test
	void pu3ValidAndEmptySurname() throws Exception {
		String text = Packs.text(Packs.PU3);
		assertEquals(Map.of(), execute(Packs.PU3, text));

		// The replace changes the text only if the pack holds this exact field, with one space
		// after the colon.
		Map<Object, Set<String>> errors = execute(Packs.PU3, text.replace("\"fzl\": \"ПЕТРОВА\"", "\"fzl\": \"\""));
		assertTrue(Packs.all(errors).contains(Error.PU3_LAST_NAME_IS_EMPTY.getMsg()), errors.toString());
	}
}
