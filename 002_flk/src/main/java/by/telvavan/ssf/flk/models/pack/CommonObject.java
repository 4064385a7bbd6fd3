package by.telvavan.ssf.flk.models.pack;

/**
 * Общий предок объектов справочников и портала
 */
public class CommonObject {
}
