/*
 * Command-line runner that validates fixed-name PU3 files in a folder. main checks the arguments,
 * sets the shared ValidationService singleton up with the salary path, and then hands the folder
 * and file names to validateFileEx. Each file is read as text in a charset picked from its name,
 * turned into bytes and passed to ValidationService.execute. A non-empty error map or a runtime
 * failure is written to a sibling .err file. A clean result deletes any .err file left from an
 * earlier run.
 */
package by.telvavan.ssf.flk;

import by.telvavan.ssf.flk.models.pack.pu3.CheckPu3Params;
import by.telvavan.ssf.flk.service.validation.ValidationService;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;

public class TestNewPU3
{

    private static final String DELIMETER = "-------------------------------------------------------------------------------------------";
    private static final String DELIMETER_2 = "###########################################################################################";
    /**
     * Assigned in main before validateFileEx runs; validateFile uses it, so that order must be
     * kept.
     */
    private static ValidationService validationService;
    /**
     * A single params instance, shared by every execute call.
     */
    private static final CheckPu3Params checkPu3Params = new CheckPu3Params();


    public static void main(String[] args)
    {

        // Usage is shown when "-h" appears anywhere or fewer than three arguments are given, and
        // the program then exits with status 0.
        if (checkHelpFlag(args) || args.length < 3) {
            System.out.println("Не переданы параметры для обработки pathSalary pathOkig pathFolder.");
            System.out.println("Пример: java -jar dpu-flk.jar D:/dpu/salary.sdpu D:/dpu/directories.json D:/dpu/pack");
            System.out.println("pathSalary  - путь к файлу salary.sdpu");
            System.out.println("pathDirectory  - путь к файлу directories.json");
            System.out.println("pathFolder  - путь к директории, где расположены файлы для проверки");
            System.exit(0);
        }

        String pathSalary = args[0];
        String pathOkig = args[1];
        System.out.println("pathSalary --> " + pathSalary);
        System.out.println("pathOkig --> " + pathOkig);

        validationService = ValidationService.getInstance();
        validationService.setSalary(pathSalary);

        String pathFolder = args[2];
        System.out.println("pathFolder --> " + pathFolder);

        // The file list is fixed here; the varargs parameter accepts more names.
        validateFileEx(pathFolder, "PU3_512012870_191688516_1_202303_20230905110451.txt");

    }


    private static void validateFileEx(String pathFolder, String... fileNames)
    {
        System.out.println("validateFileEx...");
        // Each file is handled on its own: exceptions are caught per file, so later files still
        // run.
        for (String fileName : fileNames) {
            Path file = Paths.get(pathFolder, fileName);

            // For the name used in main, the lowercased name has no "pz", so windows-1251 is
            // chosen.
            try {
                // files with "pz" in the name are read as UTF-8, the rest as windows-1251
                String charset = file.getFileName().toString().toLowerCase().contains("pz")
                        ? "UTF-8" : "windows-1251";
                System.out.println("charset: " + charset);
                validateFile(file, charset);
            } catch (Exception e) {
                System.err.println(e.getMessage());
            }
            System.out.println(DELIMETER);
        }

    }


    private static void validateFile(Path file, String charset)
    {
        System.out.println(DELIMETER);
        try {
            StringBuilder sb = new StringBuilder();
            // Reading line by line replaces every line ending with the platform separator, and one
            // is added after the last line too.
            try (BufferedReader br = Files.newBufferedReader(file, Charset.forName(charset))) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append(System.lineSeparator());
                }
            }
            // getBytes() uses the platform default charset, not the charset the file was read
            // with, so the size printed is that of the re-encoded text.
            byte[] data = sb.toString().getBytes();
            System.out.println("### Обрабатываем файл " + file.getFileName() + " размером "
                    + data.length +" байт.");
            String fileName = file.getFileName().toString();
            // The second underscore-separated token; for "PU3_512012870_..." it is "512012870". A
            // name without "_" throws here, outside the inner try, and ends in printStackTrace.
            String unpf = file.getFileName().toString().split("_")[1];

            try {
                System.out.println(DELIMETER_2);
                Map<Object, Set<String>> mapErrors = validationService
                        .execute(data, fileName, unpf, "", checkPu3Params);
                System.out.println(DELIMETER_2);
                if (!mapErrors.isEmpty()) {
                    String errors = convertMapErrorsToRowString(mapErrors);
                    if (!errors.isEmpty()) {
                        // Cutting the last four characters drops ".txt", so the report is named
                        // "..._20230905110451.err" in the same folder.
                        saveFile(file.getParent().toString(), fileName.substring(0, fileName.length() - 4) + ".err",
                                errors.getBytes());
                    }
                } else {
                    // Removing the old report keeps an outdated .err from sitting next to a file
                    // that now passes.
                    Files.deleteIfExists(Paths.get(file.getParent().toString(),
                            fileName.substring(0, fileName.length() - 4) + ".err"));
                    System.out.println("### Файл " + file.getFileName() + " не содержит ошибок.");
                }
            } catch (RuntimeException e) {
                System.err.println("validateFile !!!RuntimeException!!! >>> " + (e.getMessage() == null ? "Фигня какая-то" : e.getMessage()));
                // A runtime failure is also saved as the .err content, with fixed fallback text
                // when the exception has no message.
                saveFile(file.getParent().toString(), fileName.substring(0, fileName.length() - 4) + ".err",
                        (e.getMessage() == null ? "Фигня какая-то" : e.getMessage()).getBytes());
            }

        } catch (IOException e) {
            System.err.println("Ошибка чтения файла '" + file.getFileName() + "'! " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void saveFile(String pathWorkFolder, String fileName, byte[] content)
    {
        try {
            Path path = Paths.get(pathWorkFolder, fileName);
            // Files.write with no options creates the file or truncates an existing one; an
            // IOException is only printed.
            Files.write(path, content);
            System.out.println("### Ошибки сохранены в файл " + path);
        } catch (IOException e) {
            System.err.println("Произошла ошибка при сохранении файла '" + fileName + "'! " + e.getMessage());
        }
    }


    private static String convertMapErrorsToRowString(Map<Object, Set<String>> mapErrors)
    {
        StringBuilder rowString = new StringBuilder();
        Set<Object> idKeys = mapErrors.keySet();

        System.out.println("записей с ошибками: " + idKeys.size());

        idKeys.forEach(id -> {
            // Each key is cast to String. Output looks like "Запись: 7:\nerr1;\nerr2;\n", one
            // block per key, in the map's iteration order.
            rowString.append("Запись: ").append((String) id).append(":\n");
            Set<String> errors = mapErrors.get(id);
            errors.forEach(err -> {
                rowString.append(err);
                rowString.append(";\n");
            });
        });

        System.out.println(rowString);
        return rowString.toString();
    }


    /**
     * Only an exact "-h" argument matches; a null array yields false.
     */
    protected static boolean checkHelpFlag(String[] args)
    {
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
