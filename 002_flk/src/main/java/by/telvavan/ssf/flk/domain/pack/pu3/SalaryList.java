/*
 * Loads monthly salary records from a classpath resource, a UTF-8 byte array split on whitespace,
 * or a list of strings, and parses each entry through AverageSalary. At most one record is kept
 * per year and month. Lookups return the stored record for a month, or a new record that carries
 * only the requested year and month. A setData call must set year before any lookup, because both
 * lookups do arithmetic on it.
 */
package by.telvavan.ssf.flk.domain.pack.pu3;

import by.telvavan.ssf.flk.domain.directory.AverageSalary;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Scanner;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Getter
@Setter
public class SalaryList {
    private Integer year;
    private List<AverageSalary> data = new ArrayList<>();
    /**
     * Keys are year*100+month (year 2023, month 5 gives 202305), so a later entry for a month
     * already loaded is ignored.
     */
    private TreeSet<Integer> values = new TreeSet<>();

    public void setData(String fileName, Integer year) {
        try {
            this.year = year;
            // A missing resource makes requireNonNull throw; the catch below only logs it, and
            // data stays unchanged.
            Scanner scanner = new Scanner(Objects.requireNonNull(AverageSalary.class.getResourceAsStream("/" + fileName)));
            while (scanner.hasNextLine()) {
                put(scanner.nextLine());
            }
        } catch (Exception e) {
            log.error("setData >>> !!! Exception !!!: " + e.getMessage());
        }
    }

    public void setData(byte[] args, Integer year) {
        // A null array becomes an empty list, so only year is set.
        List<String> salaryList = args == null ? Collections.emptyList() : Arrays.stream(new String(args, StandardCharsets.UTF_8).split("\\s+")).collect(Collectors.toList());
        setData(salaryList, year);
    }

    public void setData(List<String> args, Integer year) {
        try {
            this.year = year;
            // An exception stops the loop, but entries already added stay.
            for (String line : args) {
                put(line);
            }
        } catch (Exception e) {
            log.error("setData >>> !!! Exception !!!: " + e.getMessage());
        }
    }

    public boolean isNotEmpty() {
        return !data.isEmpty();
    }

    public AverageSalary getAverageSalary(Integer month) {
        AverageSalary result = new AverageSalary();
        // January wraps to December of the previous year: year 2024 with month 1 looks up 2023/12.
        result.setYear(month.equals(1) ? year - 1 : year);
        result.setMonth(month.equals(1) ? 12 : month - 1); // average salary for month minus 1
        for (AverageSalary rec : data) {
            if (rec.getYear().equals(result.getYear()) && rec.getMonth().equals(result.getMonth())) {
                return rec;
            }
        }
        // When nothing matches, the returned record is not added to data.
        return result;
    }

    public AverageSalary getMinimalSalary(Integer month) {
        AverageSalary result = new AverageSalary();
        // Unlike the average lookup, the month is not shifted here.
        result.setYear(year);
        result.setMonth(month); // minimal salary for month
        for (AverageSalary rec : data) {
            if (rec.getYear().equals(result.getYear()) && rec.getMonth().equals(result.getMonth())) {
                return rec;
            }
        }
        return result;
    }

    private void put(String line) {
        AverageSalary averageSalary = new AverageSalary().getData(line, year);
        // Entries that parse to null are skipped.
        if (averageSalary != null && !values.contains(averageSalary.getYear() * 100 + averageSalary.getMonth())) {
            data.add(averageSalary);
            values.add(averageSalary.getYear() * 100 + averageSalary.getMonth());
        }
    }
}
