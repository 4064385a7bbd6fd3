package by.telvavan.ssf.flk.constants;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Arrays;
import java.util.List;

/**
 * Класс для хранения констант, используемых для форматно-логического контроля пакетов документов
 */
public class Constants {

	/** Номера полных месяцев */
	public static final List<Integer> FULL_MONTHS = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
	/** Список названий месяцев */
	public static final String [] NAME_MONTHS =
		{"январь", "февраль", "март", "апрель", "май", "июнь", "июль", "август", "сентябрь", "октябрь", "ноябрь", "декабрь"};
	/** Номера квартала */
	public static final List<Integer> QUARTERS = Arrays.asList(1, 2, 3, 4);
	/** Нулевая дата */
	public static final LocalDate OLD_DATE = LocalDate.of(1800, 1, 1);
	/** Минимально допустимая дата документа */
	public static final LocalDate MIN_DATE = LocalDate.of(2003, 1, 1);
	/** Максимально допустимая дата документа */
	public static final LocalDate MAX_DATE = LocalDate.of(4700, 1, 1);
	/** Дата перехода на 11 цифр для УНН и ИНН */
	public static final LocalDate SOCSTRAH_DATE = LocalDate.of(2015, 07, 29);
	/** Дата переноса раздела П (показатели формы) из раздела 1 в отдельный раздел */
	public static final LocalDate APPARAT_POKAZ_DATE = LocalDate.of(2006, 8, 1);
    /** Дата начала формирования ПФ в формате xml */
    public static final LocalDate POSOB_DETI_DATE = LocalDate.of(2022, 1, 1);
    /** Дата начала обработки пакетов документов ПУ только в формате xml */
	public static final LocalDate INACTION_DATE = LocalDate.of(2025, 8, 17);
	/** Дата опеределения размера соц выплат в рублях - по номиналу */
    public final static LocalDate DENOMINATION_DATE = LocalDate.of(2016, 7, 1);
	/** Дата окончания приема отчетов ПУ на бумажном носителе*/
    public final static LocalDate INACTION_END_DATE = LocalDate.of(2024, 9, 30);
	/** Формат даты для строкового представления */
	public static final String DEFAULT_DATE_FORMAT = "dd/MM/uuuu";
	/** Формат даты для json */
	public static final String JSON_DATE_FORMAT = "uuuu-MM-dd";
	/** Формат дата для строкового представления */
	public static final DateTimeFormatter DEFAULT_DATE_TIME_FORMATTER =
		DateTimeFormatter.ofPattern(DEFAULT_DATE_FORMAT).withResolverStyle(ResolverStyle.STRICT);
	/** Формат даты для json */
	public static final DateTimeFormatter JSON_DATE_TIME_FORMATTER =
		DateTimeFormatter.ofPattern(JSON_DATE_FORMAT).withResolverStyle(ResolverStyle.STRICT);
	/** Минимальный год для недопущения сведений до 2003 г на пакетах документов*/
    public static final short MIN_YEAR = 2003;
	/** Десятичный разделитель для больших дробных чисел */
	public static final Character DECIMAL_SEPARATOR = '.';
	/** Буквы русского алфавита в верхнем регистре */
	public static final String RUS_LETTERS = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЬЪЫЭЮЯ";
	/** Буквы латинского алфавита в верхнем регистре */
	public static final String LAT_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/** Цифры */
	public static final String NUMBER_LETTERS = "0123456789";
	/** Версия программы */
	public static final String VERSION_LETTERS = "0123456789.";
	/** Номер телефона */
	public static final String PHONE_LETTERS = "0123456789+-";
	/** Дата */
	public static final String DATE_LETTERS = "0123456789/";
	/** Допустимые файлы выбора формы пакета */
	public static final String FORM_LETTERS = "PUZ123";
    /** Символы для заполнения УНП УНПФ */
	public static final String UNP_LETTERS = "0123456789ABCEHKMOPT";
	/** Запрещенеые символы */
	public static final String BANNED_LETTERS = "=<>;:~@";
	/** Пакет типа ПАЧК */
    public static final String PACK_TYPE = "ПАЧК";
	/** Пакет типа ТИПД */
    public static final String TIPD_TYPE = "ТИПД";
	/** Коды стран мира */
	public static final List<String> COUNTRY_CODES_DATA = Arrays.asList(
		"036", "040", "031", "008", "012", "016", "660", "024", "020", "010", "028", "032", "051", "533", "004", "044", "050", "052", "048",
		"112", "084", "056", "204", "060", "100", "068", "070", "072", "076", "086", "096", "854", "108", "064", "535", "548", "826", "348",
		"862", "092", "850", "626", "704", "266", "332", "328", "270", "288", "312", "320", "324", "624", "276", "831", "292", "340", "308",
		"304", "300", "268", "316", "208", "832", "262", "212", "214", "818", "894", "732", "716", "376", "356", "360", "400", "368", "364",
		"372", "352", "724", "380", "887", "132", "398", "116", "120", "124", "634", "404", "196", "296", "156", "166", "170", "174", "178",
		"180", "408", "410", "188", "384", "192", "414", "417", "531", "418", "428", "426", "430", "422", "434", "440", "438", "442", "480",
		"478", "450", "175", "446", "807", "454", "458", "466", "581", "462", "470", "504", "474", "584", "484", "583", "508", "498", "492",
		"496", "500", "104", "516", "520", "524", "562", "566", "528", "558", "570", "554", "540", "578", "833", "574", "784", "512", "074",
		"162", "654", "136", "184", "586", "585", "275", "591", "336", "598", "600", "604", "612", "616", "620", "630", "638", "643", "646",
		"642", "222", "882", "674", "678", "682", "748", "580", "690", "686", "666", "670", "659", "662", "688", "702", "760", "703", "705",
		"840", "090", "706", "729", "740", "694", "652", "663", "534", "344", "762", "764", "158", "834", "796", "768", "772", "776", "780",
		"798", "788", "795", "792", "800", "860", "804", "876", "858", "234", "242", "608", "246", "238", "250", "254", "258", "260", "334",
		"191", "140", "148", "499", "203", "152", "756", "752", "744", "144", "218", "226", "248", "232", "233", "231", "710", "239", "728",
		"388", "392", "000");
}
