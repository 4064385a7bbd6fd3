/*
 * Runs CheckConsole.main on a temporary folder of pack files and reads back the .err files it
 * writes beside them. The check helper puts three files in the folder: a valid pack, a copy under
 * a later timestamp with one text edit, and a stale .err for the valid pack. It returns the .err
 * texts keyed by pack name and asserts that the valid pack ends with no .err, so the console must
 * remove the stale one. checkDigits calls the StringDpuUtils check-digit methods directly, without
 * the console.
 */
package by.telvavan.ssf.flk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import by.telvavan.ssf.flk.service.DirectoryInstance;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

/**
 * CheckConsole так, как его запускает пользователь: папка с пачками, рядом пишутся .err.
 */
class CheckConsoleTest {
	@TempDir
	Path dir;

	/** Кладёт в папку правильную пачку и её копию под другим номером с ошибкой, запускает консоль. */
	private Map<String, String> check(String name, String from, String to) throws IOException {
		String text = Packs.text(name);
		// Keeps the name up to its last underscore and swaps the timestamp, e.g.
		// "A_B_20260710094500.txt" becomes "A_B_20990101000000.txt". Repeated calls in one test
		// therefore overwrite the same copy rather than adding files.
		String badName = name.substring(0, name.lastIndexOf('_')) + "_20990101000000.txt";
		write(name, text);
		// The pack text repeats its own file name, so the name is replaced first. Otherwise the
		// copy would also fail the name check, not only the injected error.
		write(badName, text.replace(base(name), base(badName)).replace(from, to));
		// Must be absent after the run, as asserted below.
		Files.writeString(dir.resolve(name.replace(".txt", ".err")), "старые ошибки");
		// Arguments are the salary value, the directories JSON path and the folder to scan.
		CheckConsole.main(new String[] {Packs.SALARY, "src/main/resources/directories.json", dir.toString()});
		Map<String, String> errs = new TreeMap<>();
		try (Stream<Path> files = Files.list(dir)) {
			// The cast turns the stream into an Iterable for a for-each loop, while
			// try-with-resources still closes the directory listing.
			for (Path file : (Iterable<Path>) files::iterator) {
				if (file.toString().endsWith(".err")) {
					// Keys use the .txt name so they match the names passed to write; TreeMap
					// keeps the printed map in a stable order.
					errs.put(file.getFileName().toString().replace(".err", ".txt"), Files.readString(file));
				}
			}
		}
		assertFalse(errs.containsKey(name), "правильная пачка: " + errs);
		return errs;
	}

	/**
	 * Drops the four-character ".txt" suffix.
	 */
	private String base(String name) {
		return name.substring(0, name.length() - 4);
	}

	private void write(String name, String text) throws IOException {
		// Each pack type may need its own encoding, so bytes are written with the charset Packs
		// picks for the name.
		Files.write(dir.resolve(name), text.getBytes(Packs.charset(name)));
	}

	/**
	 * Fails unless exactly one pack produced errors, then returns that pack's text.
	 */
	private String only(Map<String, String> errs) {
		assertEquals(1, errs.size(), errs.toString());
		return errs.values().iterator().next();
	}

	@Test
	void pu1Records() throws IOException {
		String err = only(check(Packs.PU1, "3150385A001PB6", "3150385A001PB7"));
		assertTrue(err.startsWith("4:" + Error.PU1_DOCUMENT_PERSONAL_NUMBER_IS_WRONG.getMsg()), err);
		err = only(check(Packs.PU1, "=ООО РОМАШКА=", "= ="));
		assertTrue(err.contains("ПАЧК:Не заполнен обязательный реквизит «Наименование предприятия»"), err);
		err = only(check(Packs.PU1, "=20/04/2015=ЗАВОДСКИМ РУВД Г.МИНСКА=3150385A001PB6=", "= =ЗАВОДСКИМ РУВД Г.МИНСКА=00000000000000="));
		assertTrue(err.contains(Error.PU1_DOCUMENT_ISSUE_DATE_IS_EMPTY.getMsg()), err);
		// восстановление: свидетельство выдано менее 14 лет назад, дата рождения не указывается
		String petrova = Packs.text(Packs.PU1).lines().filter(line -> line.contains("ПЕТРОВА")).findFirst().orElseThrow();
		// An empty map means the edited copy passes, proving the recovery record without a birth
		// date is accepted.
		assertEquals(Map.of(), check(Packs.PU1, petrova, "<ПУ-1=В=110000007=ПЕТРОВА=АННА=СЕРГЕЕВНА= = = = = = = = = = = = = = = = "
				+ "=01/12/2026=4220790H002PB5=ПЕТРОВА=АННА=СЕРГЕЕВНА=05/09/2016=>"));
	}

	@Test
	void pu2RecordsAndDirectoriesArgument() throws IOException {
		String err = only(check(Packs.PU2, "\"izl\": \"ИВАН\"", "\"izl\": \"\""));
		assertTrue(err.contains(Error.PU2_INSURANCE_FIRST_NAME_IS_EMPTY.getMsg()), err);
		err = only(check(Packs.PU2, "\"kv\": 2", "\"kv\": 1"));
		assertTrue(err.contains("Отчетный период в файле '2026' не соответствует данным в имени пачки"), err);
		// справочник берётся из второго аргумента
		Path directories = dir.resolve("directories.json");
		// Changes one code in a copy of the directory file, so the code used in the PU2 pack is no
		// longer listed.
		Files.writeString(directories, Files.readString(Path.of("src/main/resources/directories.json"))
				.replace("2422-001-00-0", "2422-001-00-9"));
		CheckConsole.main(new String[] {Packs.SALARY, directories.toString(), dir.toString()});
		err = Files.readString(dir.resolve(Packs.PU2.replace(".txt", ".err")));
		assertTrue(err.contains("код должности 2422-001-00-0-00 отсутствует"), err);
		// The console filled the shared DirectoryInstance from the altered file; reloading it
		// keeps that state out of other tests.
		DirectoryInstance.getInstance().reloadDirectories();
	}

	@Test
	void pu3Records() throws IOException {
		String err = only(check(Packs.PU3, "\"fzl\": \"ПЕТРОВА\"", "\"fzl\": \"\""));
		assertTrue(err.contains(Error.PU3_LAST_NAME_IS_EMPTY.getMsg()), err);
		err = only(check(Packs.PU3, "\"vznp\": 700.0", "\"vznp\": 701.0"));
		assertTrue(err.contains("не соответствует сумме, рассчитанной по тарифу"), err);
	}

	@Test
	void pz3Sections() throws IOException {
		String text = Packs.text(Packs.PZ3);
		// Takes everything from "<wst>" up to, but not including, "</wst>". Replacing it with a
		// bare "<wst>" leaves the section empty.
		String wst = text.substring(text.indexOf("<wst>"), text.indexOf("</wst>"));
		String err = only(check(Packs.PZ3, wst, "<wst>"));
		assertTrue(err.contains(Error.PZ_MONEY_4_FUND_WST_IS_EMPTY.getMsg()), err);
		err = only(check(Packs.PZ3, "<datee>2026-02-10</datee>", "<datee>10.02.2026</datee>"));
		assertTrue(err.contains("«Дата заполнения»: значение '10.02.2026' содержит недопустимые символы"), err);
	}

	@Test
	void fileNames() throws IOException {
		write("PU3_110000007_100000007_1_202602.txt", Packs.text(Packs.PU3));
		write("PUX_110000007_100000007_1_202602_20260710094500.txt", Packs.text(Packs.PU3));
		// Replacing "" with "" changes nothing, so the copy is valid. Errors come only from the
		// two badly named files.
		Map<String, String> errs = check(Packs.PU3, "", "");
		assertTrue(errs.get("PU3_110000007_100000007_1_202602.txt").contains("не соответствует маске"), errs.toString());
		assertTrue(errs.get("PUX_110000007_100000007_1_202602_20260710094500.txt").contains("Не определён тип документа"),
				errs.toString());
	}

	@Test
	void checkDigits() {
		// УНП: вес 29,23,19,17,13,7,5,3 по модулю 11; буквы в первых двух знаках
		assertFalse(StringDpuUtils.isNotValidUnp("100000007", "110000007"));
		assertTrue(StringDpuUtils.isNotValidUnp("100000008", "110000007"));
		assertFalse(StringDpuUtils.isNotValidUnp("A00000004", "110000007"));
		assertTrue(StringDpuUtils.isNotValidUnp("A00000007", "110000007"));
		// УНПФ: 9 цифр, не "00" во 2-3 знаках
		assertFalse(StringDpuUtils.isNotValidUnpfFormat("110000007"));
		assertTrue(StringDpuUtils.isNotValidUnpfFormat("100000007"));
		// идентификационный номер: буквы A=10..Z=35, кириллические двойники так же, вес 7,3,1
		assertFalse(StringDpuUtils.isNotValidCln("3150385A001PB6"));
		assertFalse(StringDpuUtils.isNotValidCln("3150385А001РВ6"));
		assertTrue(StringDpuUtils.isNotValidCln("3150385A001PB7"));
		assertTrue(StringDpuUtils.isNotValidCln("00000000000000"));
	}
}
