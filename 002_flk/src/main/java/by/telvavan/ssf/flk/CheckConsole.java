/*
 * Command-line program that validates a folder of text files and writes each file's errors beside
 * it. main takes three positional arguments (salary path, directories JSON path, folder). It
 * configures the shared ValidationService singleton, then walks the folder. Each matching file is
 * read with a charset chosen from its name and passed to the service. The returned error map is
 * written as a sibling .err file, or, when the map is empty, any old .err file is deleted. The
 * static validationService is used by validateFile, so main must set it before
 * validateFileInDirectory runs.
 */
package by.telvavan.ssf.flk;

import by.telvavan.ssf.flk.models.pack.pu3.CheckPu3Params;
import by.telvavan.ssf.flk.service.validation.ValidationService;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckConsole {

	private static final Logger log = LoggerFactory.getLogger(CheckConsole.class);
	private static final String DELIMETER = "-------------------------------------------------------------------------------------------";
	private static final String DELIMETER_2 = "###############################################################################################";
	private static ValidationService validationService;
	private static final CheckPu3Params checkPu3Params = new CheckPu3Params();

	public static void main(String[] args) throws IOException {

		// Help is printed when "-h" appears anywhere or no arguments are given, and the process
		// then exits with status 0.
		if (checkHelpFlag(args) || args.length == 0) {
			System.out.println("Не переданы параметры для обработки pathSalary pathOkig pathFolder.");
			System.out.println("Пример: java -jar dpu-flk.jar D:/dpu/salary.sdpu D:/dpu/directories.json D:/dpu/pack");
			System.out.println("pathSalary  - путь к файлу salary.sdpu");
			System.out.println("pathDirectory  - путь к файлу directories.json");
			System.out.println("pathFolder  - путь к директории, где расположены файлы для проверки");
			System.exit(0);
		}

		validationService = ValidationService.getInstance();
		validationService.setSalary(args[0]);
		// The directories file is read whole and handed over as raw bytes, while the salary file
		// is passed only as a path.
		validationService.setDirectories(Files.readAllBytes(Paths.get(args[1])));

		String pathFolder = args[2];
		validateFileInDirectory(pathFolder);
		System.out.println(DELIMETER);
	}

	/***
	 * Проверка одного файла
	 */
	private static void validateFile(Path file, String charset) {
		try {
			StringBuilder sb = new StringBuilder();

			// Lines are rejoined with the platform line separator, so original line endings are
			// replaced and a separator follows every line, including the last.
			try (BufferedReader br = Files.newBufferedReader(file, Charset.forName(charset))) {
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
					sb.append(System.lineSeparator());
				}
			}

			// getBytes() re-encodes with the platform default charset, so the printed size and
			// validated bytes can differ from the file on disk.
			byte[] data = sb.toString().getBytes();
			System.out.println("### Обрабатываем файл " + file.getFileName() + " размером " + data.length + " байт.");
			System.out.println("### " + DELIMETER);

			String fileName = file.getFileName().toString();
			// The second underscore-separated part of the name becomes unpf; for example
			// "PU_123_a.txt" gives "123". A name without "_" throws here, and the outer generic
			// handler prints the stack trace.
			String unpf = file.getFileName().toString().split("_")[1];

			/**
			 * Обработка ошибок
			 */

			try {
				Map<Object, Set<String>> mapErrors = validationService.execute(data, fileName, unpf,"", checkPu3Params);

				if (!mapErrors.isEmpty()) {
					// Сохранение файла с ошибками
					String errors = convertMapErrorsToRowString(mapErrors);
					if (!errors.isEmpty()) {
						// Dropping the last four characters removes ".txt", the only extension the
						// directory filter admits, so "PU_123.txt" yields "PU_123.err" in the same
						// folder.
						saveFile(file.getParent().toString(), fileName.substring(0, fileName.length() - 4) + ".err",
								errors.getBytes());
					}
				} else {
					// A clean result removes a stale .err left by an earlier run.
					Files.deleteIfExists(Paths.get(file.getParent().toString(), fileName.substring(0, fileName.length() - 4) + ".err"));

					System.out.println("### Файл " + file.getFileName() + " не содержит ошибок.");
				}
			} catch (RuntimeException e) {
				// A runtime failure during validation is recorded as the exception message in the
				// .err file, so the rest of the batch still runs.
				saveFile(file.getParent().toString(), fileName.substring(0, fileName.length() - 4) + ".err", e.getMessage().getBytes());
			}
		} catch (IOException e) {
			log.error("Ошибка чтения файла '" + file.getFileName() + "'! " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void validateFileInDirectory(String directory) {
		Path dir = Paths.get(directory);

		// The glob admits only names starting with PU, pu, PZ3 or pz3 and ending in ".txt"; mixed
		// case such as "Pu" is not matched.
		try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir, "{PU,pu,PZ3,pz3}*.{txt}")) {
			System.out.println(DELIMETER_2);
			for (Path file : stream) {
				try {
					// Names containing "pz3" in any letter case are decoded as UTF-8, all others
					// as windows-1251.
					String charset = file.getFileName().toString().toLowerCase().contains("pz3") ? "UTF-8" : "windows-1251";

					validateFile(file, charset);
					System.out.println(DELIMETER_2);
				} catch (Exception ex) {
					log.error(ex.getMessage());
				}
			}
		} catch (IOException e) {
			log.error(e.getMessage());
		}
	}

	private static void saveFile(String pathWorkFolder, String fileName, byte[] content) {
		try {
			Path path = Paths.get(pathWorkFolder, fileName);
			// Files.write without options creates or truncates the target, so an existing .err is
			// overwritten.
			Files.write(path, content);
			System.out.println("### Ошибки сохранены в файл " + path);
		} catch (IOException e) {
			System.err.println("Произошла ошибка при сохранении файла '" + fileName + "'! " + e.getMessage());
		}
	}

	/**
	 * Builds "id1:errA;errB;<>id2:errC;": each key, a colon, each message followed by ";", and
	 * "<>" between records.
	 */
	private static String convertMapErrorsToRowString(Map<Object, Set<String>> mapErrors) {
		String confVarDelimeterManError = "<>";
		final StringBuilder rowString = new StringBuilder();
		Set<Object> idKeys = mapErrors.keySet();

		System.out.println("записей с ошибками: " + idKeys.size());

		idKeys.forEach(id -> {
			rowString.append(id);
			rowString.append(":");
			Set<String> errors = mapErrors.get(id);
			errors.forEach(err -> {
				rowString.append(err);
				rowString.append(";");
			});
			rowString.append(confVarDelimeterManError);
		});

		// Cuts the "<>" appended after the last record; an empty map leaves nothing to cut.
		if (!rowString.toString().isEmpty()) {
			// remove value = delimeter
			rowString.delete(rowString.length() - confVarDelimeterManError.length(), rowString.length());
		}
		System.out.println(rowString);
		return rowString.toString();
	}

	/**
	 * Returns true only when some argument equals exactly "-h"; a null array gives false.
	 */
	protected static boolean checkHelpFlag(String[] args) {
		if (args != null) {
			for (String arg : args) {
				if ("-h".equals(arg)) {
					return true;
				}
			}
		}

		return false;
	}
}
