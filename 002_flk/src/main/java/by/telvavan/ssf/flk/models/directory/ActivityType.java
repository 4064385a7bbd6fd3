package by.telvavan.ssf.flk.models.directory;

import lombok.Data;

/**
 * Вид деятельности (элемент списка activityTypeList справочников портала)
 */
@Data
public class ActivityType {
}
