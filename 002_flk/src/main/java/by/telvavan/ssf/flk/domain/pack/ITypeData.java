/*
 * Constants for the type-data record: its type tag, the accepted document code, seven requisite
 * labels and a parallel seven-entry array of marks, one per label in the same order.
 */
package by.telvavan.ssf.flk.domain.pack;

public interface ITypeData {
    String TYPE = "ТИПД";
    String[] TYPEDOC = {"ПУ-1"};
    String[] NAME_REQUISITES = {
            "Тип записи",
            "Код формы (тип ЭД)",
            "Число док. данного типа в пачке",
            "Сумма выплат (дохода) по пачке",
            "Сумма пособий по пачке",
            "Сумма начисленные страховые взносы по пачке",
            "Сумма уплаченные страховые взносы по пачке"
    };
    String[] ENTER_REQUISITES = {"+", "+", "+", "-", "-", "-", "-"};
}
