package by.telvavan.ssf.flk.models.directory;

import by.telvavan.ssf.flk.utils.StringDpuUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.math.MathContext;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class AverageSalary {
    @JsonIgnore
    private Integer id;
    private Integer year;
    private Integer month;
    private BigDecimal averageSalary;
    private BigDecimal minimalSalary;

    @Override
    public String toString() {
        return String.join("=",
                String.valueOf(this.year),
                String.valueOf(this.month),
                StringDpuUtils.numberToString(this.averageSalary).replaceAll("\u00a0", "")
                        .replaceAll((this.year ==2016 && this.month < 6) || (this.year < 2016) ? ",\\d\\d" : ""
                                , ""),
                StringDpuUtils.numberToString(this.minimalSalary).replaceAll("\u00a0", "")
                        .replaceAll((this.year ==2016 && this.month < 6) || (this.year < 2016) ? ",[\\d]{2}" : ""
                                , ""));
    }

    /**
     * метод инициализации объекта на основе строки, с доп. ограничением по году
     *
     * @param line входная строка
     * @param year год, за который (или за декабрь предыдущего) принимается запись
     * @return инициализированный или null
     */
    public AverageSalary getData(String line, Integer year) {
        if (year == null) return null;
        if (StringUtils.isNotBlank(line)) {
            String[] inlineData = line.split("=");
            if (inlineData.length != 4) return null;
            AverageSalary averageSalary = new AverageSalary();
            averageSalary.setYear(StringDpuUtils.getIntegerOrNull(inlineData[0]));
            averageSalary.setMonth(StringDpuUtils.getIntegerOrNull(inlineData[1]));
            if (year.equals(averageSalary.getYear()) ||
                    ((Integer.valueOf(year - 1).equals(averageSalary.getYear())) && Integer.valueOf(12).equals(averageSalary.getMonth()))) {
                averageSalary.setAverageSalary(StringDpuUtils.getBigDecimalOrNull(inlineData[2]));
                averageSalary.setMinimalSalary(StringDpuUtils.getBigDecimalOrNull(inlineData[3]));
                return averageSalary.isValid() ? averageSalary : null;
            }

        }
        return null;
    }

    /**
     * Проверка, что хотя бы одно из обязательных полей не заполнено
     *
     * @return true, если объект некорректен
     */
    private boolean isNotValid() {
        return this.year == null
                || this.month == null
                || this.averageSalary == null
                || this.minimalSalary == null;
    }

    private boolean isValid() {
        return !isNotValid();
    }


    /**
     * Определение времени усреднения
     * @return месяцев усреднения
     */
    @JsonIgnore
    public Integer getMultiplicity() {
        if (this.year > 2008) {
            if ((this.year > 2014) || ((this.year == 2014) && (this.month == 12))) {
                return 5;
            } else {
                return 4;
            }
        }
        return 1;
    }

    /**
     * Расчет средней заработной платы в месяц
     * @return средняя зарплата исходя из времени усреднения
     */
    @JsonIgnore
    public BigDecimal getAverageSalaryMultiply() {
        return this.averageSalary.multiply(new BigDecimal(this.getMultiplicity()));
    }


    /**
     * Расчет средней заработной платы в день
     * @param days количество дней
     * @return дневная средняя зарплата
     */
    @JsonIgnore
    public BigDecimal getAverageSalaryPerDay(int days) {
        return this.averageSalary.divide(new BigDecimal(days), MathContext.DECIMAL128);
    }
}
