/*
 * Fills a list of AverageSalary records from whitespace-separated text. Each token is parsed by
 * AverageSalary.getData with the stored year. A record is kept only if its year and month are not
 * already present. The lookups then return the stored record for a month, or a fresh record
 * carrying only that year and month.
 */
package by.telvavan.ssf.flk.models.pack.pu3;

import by.telvavan.ssf.flk.models.directory.AverageSalary;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
public class SalaryList {
    private static final Logger log = LoggerFactory.getLogger(SalaryList.class);
    private Integer year;
    private List<AverageSalary> data = new ArrayList<>();
    /**
     * Dedup keys built as year*100+month, so month 7 of year Y gets the key Y*100+7.
     */
    private TreeSet<Integer> values = new TreeSet<>();

    public void setData(byte[] bytes, Integer year) {
        // Any run of whitespace separates entries. Text that starts with whitespace also yields an
        // empty first token, which is passed to put like the others. Null bytes give no entries.
        List<String> salaryList = (bytes == null) ? Collections.emptyList() :
                Arrays.stream(new String(bytes, StandardCharsets.UTF_8).split("\\s+")).collect(Collectors.toList());
        setData(salaryList, year);
    }

    public void setData(List<String> lines, Integer year) {
        // One failing line stops the loop. Records added before it are kept, and only the
        // exception message is logged.
        try {
            this.year = year;
            for (String line : lines) {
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
        var result = new AverageSalary();
        // Looks up the previous month: month 1 maps to month 12 of the year before, and any other
        // month maps to month-1 of the stored year.
        result.setYear(month.equals(1) ? year - 1 : year);
        result.setMonth(month.equals(1) ? 12 : month - 1);
        for (var rec : data) {
            if (rec.getYear().equals(result.getYear()) && rec.getMonth().equals(result.getMonth())) {
                return rec;
            }
        }
        return result;
    }

    /**
     * Unlike the average lookup, this looks for the same month of the stored year.
     */
    public AverageSalary getMinimalSalary(Integer month) {
        var result = new AverageSalary();
        result.setYear(year);
        result.setMonth(month);
        for (var rec : data) {
            if (rec.getYear().equals(result.getYear()) && rec.getMonth().equals(result.getMonth())) {
                return rec;
            }
        }
        return result;
    }

    private void put(String line) {
        // getData may return null, which is skipped. When two lines share a year and month, the
        // first one wins.
        AverageSalary averageSalary = new AverageSalary().getData(line, year);
        if (averageSalary != null &&
                !values.contains((averageSalary.getYear() * 100 + averageSalary.getMonth()))) {
            data.add(averageSalary);
            values.add((averageSalary.getYear() * 100 + averageSalary.getMonth()));
        }
    }
}
