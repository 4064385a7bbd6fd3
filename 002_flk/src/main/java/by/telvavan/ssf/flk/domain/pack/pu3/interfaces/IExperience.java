/*
 * Declares two six-element constant arrays: Russian labels for work-period requisites and short
 * field identifiers. As interface fields, both are implicitly public, static and final, though
 * their elements can still be changed.
 */
package by.telvavan.ssf.flk.domain.pack.pu3.interfaces;

public interface IExperience {

    String[] NAME_REQUISITES = {
            "Период работы: Начало", 
            "Период работы: Окончание", 
            "Код профессии (должности) по ОКПД", 
            "Вид деятельности (код)", 
            "Дополнительные сведения: показатель", 
            "Дополнительные сведения: продолжительность рабочей недели"
    };

    String[] NAME_FIELDS = {
            "startDate", 
            "endDate", 
            "activityCode", 
            "indicator", 
            "dn", 
            "okpd"
    };
}
