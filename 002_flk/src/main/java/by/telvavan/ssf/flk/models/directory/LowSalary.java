package by.telvavan.ssf.flk.models.directory;

import lombok.Data;

/**
 * Причина начисления ниже минимальной заработной платы (элемент списка lowSalaryList справочников портала)
 */
@Data
public class LowSalary {
}
