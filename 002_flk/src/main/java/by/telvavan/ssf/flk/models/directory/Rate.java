package by.telvavan.ssf.flk.models.directory;

import lombok.Data;

/**
 * Тариф (элемент списка rateList справочников портала)
 */
@Data
public class Rate {
}
