package by.telvavan.ssf.flk.models;

import lombok.Data;

/**
 * Застрахованное лицо (элемент списка insuredPersonList справочников портала)
 */
@Data
public class InsuredPerson {
}
