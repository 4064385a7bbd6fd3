/*
 * Drives the flk library through the entry points the DPU program uses, with the sample packs from
 * Packs. ImportService turns bytes into an AbstractPackage; ValidationService checks either the
 * raw bytes (execute) or an imported pack (validate); the exporters turn a pack back into file
 * text or DTOs. The static helpers are shared with other test classes. The key invariants are that
 * an imported pack yields the same messages as its bytes, that packs survive import followed by
 * export, and that the directory singleton can be replaced, reloaded and written to disk.
 * ValidationService and DirectoryInstance are singletons, so setSalary and setDirectories change
 * state that later tests see.
 */
package by.telvavan.ssf.flk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.ObjectMapper;

import by.telvavan.ssf.flk.constants.PackageType;
import by.telvavan.ssf.flk.models.ValidationResult;
import by.telvavan.ssf.flk.models.directory.Directories;
import by.telvavan.ssf.flk.models.directory.experience.Experience;
import by.telvavan.ssf.flk.models.directory.experience.Staff;
import by.telvavan.ssf.flk.models.inner.pu2.SecondPuPack;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonDto;
import by.telvavan.ssf.flk.models.inner.zu1.Zu1MainData;
import by.telvavan.ssf.flk.models.pack.AbstractPackage;
import by.telvavan.ssf.flk.models.pack.pu3.CheckPu3Params;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;
import by.telvavan.ssf.flk.service.DirectoryInstance;
import by.telvavan.ssf.flk.service.exports.pu1.PU1Export;
import by.telvavan.ssf.flk.service.exports.pu2.PU2Export;
import by.telvavan.ssf.flk.service.exports.pu3.PU3Export;
import by.telvavan.ssf.flk.service.exports.zu1.Zu1Export;
import by.telvavan.ssf.flk.service.imports.impl.ImportService;
import by.telvavan.ssf.flk.service.validation.ValidationService;
import by.telvavan.ssf.flk.utils.StringDpuUtils;

/** Библиотека так, как её вызывает программа DPU, и пример из README. */
class LibraryTest {
	/**
	 * One sample of each pack type.
	 */
	static final String[] ALL = { Packs.PU1, Packs.PU2, Packs.PU3, Packs.PZ3, Packs.ZU1 };
	/**
	 * The singleton is shared, so settings made through it carry over between tests.
	 */
	static final ValidationService SERVICE = ValidationService.getInstance();
	/**
	 * A plain mapper for reading the expected DTOs straight from sample text.
	 */
	static final ObjectMapper JSON = new ObjectMapper();

	static AbstractPackage<?> load(String name, String text) throws Exception {
		// The last argument is true: the import with checking; importEveryType shows the false
		// path.
		return ImportService.getInstance().importPackage(type(name), text.getBytes(), name, true);
	}

	static PackageType type(String name) {
		// The type comes from the first three characters of the file name, such as PU3.
		return PackageType.getByFileName(name.substring(0, 3));
	}

	static Map<Object, Set<String>> execute(String name, String text) {
		// Checks raw bytes with the caller's UNPF fixed to the one in every sample name; the
		// result maps structures to message strings.
		return SERVICE.execute(text.getBytes(), name, "110000007", Packs.SALARY, new CheckPu3Params());
	}

	static Map<Object, Set<ValidationResult>> validate(String name, String text, CheckPu3Params params) throws Exception {
		// Set on every call because readmeExample points the same singleton at another salary
		// path.
		SERVICE.setSalary(Packs.SALARY);
		return SERVICE.validate(load(name, text), params);
	}

	static Set<Error> errors(Map<Object, Set<ValidationResult>> result) {
		// Only which errors occurred matters, so repeats collapse into one set.
		return result.values().stream().flatMap(Set::stream).map(ValidationResult::getError).collect(Collectors.toSet());
	}

	static Set<String> messages(Map<Object, ? extends Set<?>> result) {
		// Accepts both result shapes: strings from execute and ValidationResult from validate, so
		// the two can be compared as sets of final texts.
		return result.values().stream().flatMap(Set::stream)
				.map(e -> e instanceof ValidationResult ? ((ValidationResult) e).getDetailMessage() : (String) e)
				.collect(Collectors.toSet());
	}

	/**
	 * Turns on the experience check against the given staff list.
	 */
	static CheckPu3Params checkExp(Staff... staff) {
		CheckPu3Params params = new CheckPu3Params();
		params.setCheckExp(true);
		params.setStaffList(List.of(staff));
		return params;
	}

	static Staff staff(String ils, String from, String to) {
		// Dates are passed through as given; callers use both dd/MM/yyyy and yyyy-MM-dd, and to
		// may be null.
		Experience period = new Experience();
		period.setDateFrom(from);
		period.setDateTo(to);
		Staff staff = new Staff();
		staff.setInsuranceNumber(ils);
		// Adds the period to the list getStgs() already holds.
		staff.getStgs().getExperienceList().add(period);
		return staff;
	}

	@Test
	void executeZu1() throws Exception {
		String text = Packs.text(Packs.ZU1);
		// A valid ZU1 gives an empty map, while blanking the first name gives exactly the
		// first-name error.
		assertEquals(Map.of(), execute(Packs.ZU1, text));
		assertEquals(Set.of(Error.ZU1_FIRST_NAME_ERROR.getMsg()),
				messages(execute(Packs.ZU1, text.replace("\"izl\": \"АННА\"", "\"izl\": \"\""))));
	}

	@Test
	void fileNameRulesPerTypeAndCallersNumbers() {
		for (String name : ALL) {
			// Each valid sample name passes when the caller's numbers match those in the name.
			assertEquals(Map.of(), SERVICE.validatePackName(name, "110000007", "100000007"), name);
		}
		// The templates take field name, given value and allowed values, or a field and its value,
		// or the whole name.
		String req = Error.FILE_BAD_REQ.getMsg(), bad = Error.FILE_REQ_BAD.getMsg(), mask = Error.FILE_BAD_MASK.getMsg();
		// Each name breaks one rule: the type indicator, the quarter, the year range, the year for
		// ZU1, the UNPF or UNP check digit, or the mask (timestamp one digit short).
		Map.of("PU1_110000007_100000007_1_000000_20261201100000.txt", String.format(req, "Указатель на тип ДПУ", "1", "0"),
				"PU2_110000007_100000007_3_202602_20260710093000.txt", String.format(req, "Указатель на тип ДПУ", "3", "1 или 2"),
				"PU3_110000007_100000007_1_201802_20260710094500.txt", String.format(req, "Квартал", "2", "0"),
				"PZ3_110000007_100000007_1_200000_20260210100000.txt",
				String.format(req, "Год", "2000", "с 2001 по " + java.time.LocalDate.now().getYear()),
				"ZU1_110000007_100000007_1_202600_20261201090000.txt", String.format(req, "Год", "2026", "0000"),
				"PU3_100000007_100000007_1_202602_20260710094500.txt", String.format(bad, "УНПФ", "100000007"),
				"PU3_110000007_100000008_1_202602_20260710094500.txt", String.format(bad, "УНП", "100000008"),
				"PU3_110000007_100000007_1_202602_2026071009450.txt",
				String.format(mask, "PU3_110000007_100000007_1_202602_2026071009450.txt"))
				.forEach((name, message) -> assertEquals(Set.of(message), messages(ValidationService.validateFileName(name)), name));
		// Both caller numbers differ from those in the name, so one FILE_BAD_EQUAL message is
		// expected per number.
		assertEquals(Set.of(String.format(Error.FILE_BAD_EQUAL.getMsg(), "УНПФ", "110000007", "110000008"),
				String.format(Error.FILE_BAD_EQUAL.getMsg(), "УНП", "100000007", "100000015")),
				messages(SERVICE.validatePackName(Packs.PU3, "110000008", "100000015")));
	}

	@Test
	void importEveryType() throws Exception {
		ImportService imports = ImportService.getInstance();
		for (String name : ALL) {
			byte[] data = Packs.text(name).getBytes();
			// Both import paths must agree on type, numbers and document count; the PU1 and PU3
			// samples hold two documents each.
			for (AbstractPackage<?> pack : List.of(imports.importPackage(type(name), data, name, true),
					imports.importPackageForDpu(type(name), data, name, true))) {
				assertEquals(type(name), pack.getPackageType(), name);
				assertEquals(List.of("100000007", "110000007"), List.of(pack.getUnp(), pack.getUnpf()), name);
				assertEquals(name.equals(Packs.PU3) || name.equals(Packs.PU1) ? 2 : 1, pack.getData().size(), name);
			}
		}
		for (String name : List.of(Packs.PU2, Packs.PU3, Packs.ZU1)) {
			// Renaming the pck key must fail the import with a message naming the field.
			String broken = Packs.text(name).replace("\"pck\"", "\"pack\"");
			Exception e = assertThrows(Exception.class, () -> load(name, broken));
			assertTrue(e.getMessage().contains("Поле pck."), e.getMessage());
		}
		// null в поле остаётся пустым значением и при импорте без проверки
		byte[] noMiddleName = Packs.text(Packs.PU3).replace("\"ozl\": \"СЕРГЕЕВНА\"", "\"ozl\": null").getBytes();
		// Document index 1 is the one whose middle name was set to null.
		assertNull(((PU3) imports.importPackage(PackageType.THIRD_PU, noMiddleName, Packs.PU3, false).getData().get(1)).getMiddleName());
		// ПУ-3 в старом текстовом формате принимает только importPackageForDpu
		String name = "PU3_110000007_100000007_1_201800_20180710094500.txt";
		byte[] legacy = String.join("\n", "ЗГЛВ=1.7=",
				"<ПАЧК=100000007=110000007=ООО РОМАШКА=" + name.replace(".txt", "") + "= = =1=",
				"ТИПД=ПУ-3=1=2500,00=0,00=875,00=875,00=>",
				"<ПУ-3=И=110000007=3150385A001PB6=ИВАНОВ=И=И=01= = =2500,00=0,00=25,00=700,00=150,00=25,00=850,00=1=1= =0=2018=+375171234567= =",
				"НЧСЛ=4=2500,00=0,00=25,00=700,00=150,00=25,00=850,00=1=28=6= = =",
				"СТАЖ=01/04/2018=30/04/2018= =ВЗНОСЫВРЕМ= = =>").getBytes();
		// The old text format is accepted by importPackageForDpu and yields one document for its
		// year.
		AbstractPackage<?> pack = imports.importPackageForDpu(PackageType.THIRD_PU, legacy, name, true);
		assertEquals(List.of(PackageType.THIRD_PU, 2018, 1), List.of(pack.getPackageType(), pack.getYear(), pack.getData().size()));
		// importPackage refuses the same bytes with a message that mentions the old format.
		assertTrue(assertThrows(Exception.class, () -> imports.importPackage(PackageType.THIRD_PU, legacy, name, true))
				.getMessage().contains("старый формат"));
	}

	@Test
	void validateImportedPackAsItsBytesAndExperience() throws Exception {
		// One mistake per pack type, each found by the first check below.
		Map<String, String[]> mistakes = Map.of(
				Packs.PU1, new String[] { "3150385A001PB6", "3150385A001PB7" },
				Packs.PU2, new String[] { "\"izl\": \"ИВАН\"", "\"izl\": \"\"" },
				Packs.PU3, new String[] { "\"fzl\": \"ПЕТРОВА\"", "\"fzl\": \"\"" },
				Packs.PZ3, new String[] { "<upl>40800,00</upl></Total>", "<upl>40000,00</upl></Total>" },
				Packs.ZU1, new String[] { "\"izl\": \"АННА\"", "\"izl\": \"\"" });
		for (String name : ALL) {
			String text = Packs.text(name);
			// A valid pack gives no results on either path.
			assertEquals(Map.of(), execute(name, text), name);
			assertEquals(Map.of(), validate(name, text, new CheckPu3Params()), name);
			String wrong = text.replace(mistakes.get(name)[0], mistakes.get(name)[1]);
			Set<String> expected = messages(execute(name, wrong));
			assertFalse(expected.isEmpty(), name);
			// The imported pack must give exactly the messages its bytes give.
			assertEquals(expected, messages(validate(name, wrong, new CheckPu3Params())), name);
		}
		String pu3 = Packs.text(Packs.PU3);
		// With every insured person covered by staff periods the check passes; leaving one person
		// out yields PU3_EXPERIENCE_NO_DATA.
		assertEquals(Map.of(), validate(Packs.PU3, pu3,
				checkExp(staff("3150385A001PB6", "01/01/2020", null), staff("4220790H002PB5", "2026-04-01", "2026-06-30"))));
		assertEquals(Set.of(Error.PU3_EXPERIENCE_NO_DATA),
				errors(validate(Packs.PU3, pu3, checkExp(staff("3150385A001PB6", "01/01/2020", null)))));
	}

	@Test
	void exportImportedPackBack() throws Exception {
		String pu1 = Packs.text(Packs.PU1);
		// The exporter writes \n line endings, so the sample's CRLF is normalized before
		// comparing.
		assertEquals(pu1.replace("\r\n", "\n"), new PU1Export().exportFile(cast(load(Packs.PU1, pu1))));

		// в пачки добавлены поля, которых нет в тестовых пачках: выгрузка переносит каждое поле
		String pu2 = Packs.text(Packs.PU2)
				.replace("\"npr11\": \"15-К\",", "\"npr11\": \"15-К\", \"dto1\": \"30/06/2026\", \"koduv1\": \"1\", "
						+ "\"dpr12\": \"29/06/2026\", \"npr12\": \"20-К\",")
				.replace("\"kod\": \"01\"", "\"kod\": \"01\", \"dto3\": \"30/06/2026\", \"dpr32\": \"29/06/2026\", "
						+ "\"npr32\": \"20-К\", \"koduv3\": \"1\"")
				.replace("\"r22\": [", "\"r23\": [{\"dfr22\": \"01/04/2026\", \"dpr22\": \"31/03/2026\", \"npr22\": \"16-К\", "
						+ "\"rzrd\": \"5\", \"ktgr\": \"1\", \"kls\": \"2\", \"klsgos\": \"3\"}], \"r22\": [");
		// Comparing parsed DTOs rather than text makes field order and formatting irrelevant; it
		// relies on the DTO's equals.
		assertEquals(JSON.readValue(pu2, SecondPuPack.class), new PU2Export().export(cast(load(Packs.PU2, pu2))));

		String pu3 = Packs.text(Packs.PU3)
				.replace("\"kzl\": \"01\",", "\"kzl\": \"01\", \"ndog\": \"7\", \"ddog\": \"01/03/2026\",")
				.replace("\"month\": 4,", "\"month\": 4, \"minzp\": \"02\",")
				.replace("\"tarp\": 28,", "\"dtar\": \"15/04/2026\", \"tarp\": 28,")
				.replace("\"vidd\": \"ВЗНОСЫВРЕМ\"", "\"okpd\": 1, \"vidd\": \"ВЗНОСЫВРЕМ\", \"dop1\": 2, \"dop2\": 3");
		assertEquals(JSON.readValue(pu3, ThirdPuJsonDto.class), new PU3Export().exportJsonData(cast(load(Packs.PU3, pu3))));

		// дата заполнения ЗУ-1 при выгрузке - текущая
		String zu1 = Packs.text(Packs.ZU1).replace("\"ndoc\"", "\"nkplr\": 120000004, \"ndoc\"")
				.replace("\"prJoin\": 0", "\"prJoin\": 0, \"ddog\": \"01/01/2026\", \"ndog\": \"5\"");
		Zu1MainData expected = JSON.readValue(zu1, Zu1MainData.class);
		// Zu1Export stamps the current date, so the expected DTO gets today's date through the
		// same formatter.
		expected.setDdoc(StringDpuUtils.dateToString(new java.util.Date()));
		assertEquals(expected, new Zu1Export().export(cast(load(Packs.ZU1, zu1))));
	}

	@SuppressWarnings("unchecked")
	static <T> AbstractPackage<T> cast(AbstractPackage<?> pack) {
		// Unchecked cast so each exporter gets the pack type it declares.
		return (AbstractPackage<T>) pack;
	}

	@Test
	void directories(@TempDir Path tmp) throws Exception {
		// A minimal directory: one dismissal cause and two ranks, only one of which has an
		// indexCode.
		byte[] json = ("{\"okigDirectory\":{\"workers\":[],\"clerk\":[],\"noneCategory\":[]},"
				+ "\"dimissCauses\":[{\"code\":\"99\",\"startDate\":\"01.01.2019\",\"endDate\":\"01.01.4700\"}],"
				+ "\"ranks\":[{\"code\":\"7\",\"indexCode\":\"1\"},{\"code\":\"8\"}]}").getBytes(StandardCharsets.UTF_8);
		DirectoryInstance directory = DirectoryInstance.getInstance();
		// getInstance(json) returns the same singleton instead of creating another.
		assertSame(directory, DirectoryInstance.getInstance(json));
		directory.setDirectories(json);
		// Only ranks with an indexCode count as civil-servant codes.
		assertEquals(List.of("7"), directory.getCivilServantCodes());
		assertEquals("1", directory.getCivilServantByCode("7").getIndexCode());
		// A rank without an indexCode is not found as a civil servant, yet the call returns an
		// object whose code is null rather than null itself.
		assertNull(directory.getCivilServantByCode("8").getCode());
		assertEquals("99", directory.getDismissCauses().get(0).getCode());
		directory.reloadDirectories(); // снова directories.json из поставки
		// The shipped directories.json holds 15 civil-servant codes.
		assertEquals(15, directory.getCivilServantCodes().size());

		// recordFileDirectories пишет в <папка классов>/../../src/main/resources/directories.json: в тесте папка
		// классов - копия во временной папке, и loadDirectory читает записанный файл оттуда
		Path classes = tmp.resolve("target/classes");
		Path resources = Files.createDirectories(tmp.resolve("src/main/resources"));
		Path copy = Files.createDirectories(classes.resolve("by/telvavan/ssf/flk/service")).resolve("DirectoryInstance.class");
		// A copy of the compiled class lets a separate loader define a fresh DirectoryInstance,
		// with its own singleton and its own class location.
		Files.copy(DirectoryInstance.class.getResourceAsStream("DirectoryInstance.class"), copy);
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toUri().toURL(), resources.toUri().toURL() },
				getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Child-first for DirectoryInstance only; every other class comes from the parent,
				// so Directories is the same class the test passes in by reflection.
				if (!name.equals(DirectoryInstance.class.getName())) {
					return super.loadClass(name, resolve);
				}
				// The lock and findLoadedClass stop the class from being defined twice, which
				// would throw LinkageError.
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					return loaded != null ? loaded : findClass(name);
				}
			}

			@Override
			public URL getResource(String name) {
				// The loader's own URLs are searched first, so resources resolve inside the
				// temporary folders rather than the real build output.
				URL own = findResource(name);
				return own != null ? own : super.getResource(name);
			}
		}) {
			Class<?> fresh = loader.loadClass(DirectoryInstance.class.getName());
			// Casting to Object makes the array the single argument instead of spreading it as
			// varargs.
			Object instance = fresh.getMethod("getInstance", byte[].class).invoke(null, (Object) json);
			assertEquals(List.of("7"), fresh.getMethod("getCivilServantCodes").invoke(instance));
			Object directories = fresh.getMethod("getDirectories").invoke(instance);
			fresh.getMethod("recordFileDirectories", Directories.class).invoke(instance, directories);
			// The file must appear under the temporary src/main/resources, the path derived from
			// the copied class location.
			assertTrue(Files.exists(resources.resolve("directories.json")));
			fresh.getMethod("setDirectories", Directories.class).invoke(instance, new Directories());
			fresh.getMethod("reloadDirectories").invoke(instance);
			// Reloading reads back the file just written, so the directories must equal those
			// recorded.
			assertEquals(directories, fresh.getMethod("getDirectories").invoke(instance));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	void readmeExample() throws Exception {
		Path file = Paths.get("src/test/resources/packs", Packs.PU3);
		// --- как в README ---
		String name = file.getFileName().toString();
		// The sample files are stored in windows-1251; the example re-encodes the text to UTF-8
		// before importing.
		byte[] data = new String(Files.readAllBytes(file), "windows-1251").getBytes(StandardCharsets.UTF_8);

		AbstractPackage<PU3> pack = ImportService.getInstance().importPackage(PackageType.THIRD_PU, data, name, true);

		ValidationService validation = ValidationService.getInstance();
		validation.setSalary("src/main/resources/salary.sdpu");
		Map<Object, Set<ValidationResult>> errors = validation.validate(pack, new CheckPu3Params());
		// Results are keyed by structure, so each printed line shows where the error was found.
		errors.forEach((key, results) -> results.forEach(r -> System.out.println(key + ": " + r.getDetailMessage())));

		ThirdPuJsonDto dto = new PU3Export().exportJsonData(pack);
		String json = new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(dto);
		// --- конец примера ---
		assertEquals(Map.of(), errors);
		// Exported JSON is compared to the input after parsing both into ThirdPuJsonDto.
		assertEquals(JSON.readValue(data, ThirdPuJsonDto.class), JSON.readValue(json, ThirdPuJsonDto.class));
	}
}
