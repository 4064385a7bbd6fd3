package by.telvavan.ssf.flk;

import static by.telvavan.ssf.flk.Error.*;
import static by.telvavan.ssf.flk.LibraryTest.checkExp;
import static by.telvavan.ssf.flk.LibraryTest.errors;
import static by.telvavan.ssf.flk.LibraryTest.execute;
import static by.telvavan.ssf.flk.LibraryTest.messages;
import static by.telvavan.ssf.flk.LibraryTest.staff;
import static by.telvavan.ssf.flk.LibraryTest.validate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import by.telvavan.ssf.flk.models.directory.experience.Staff;
import by.telvavan.ssf.flk.service.validation.pu2.PU2Validator;

/** Правила, на которых стоят вызовы библиотеки: ошибка, внесённая в верную пачку, находится. */
class LibraryRulesTest {

	/** Пачка name с заменой from → to (первое вхождение) проверяется через validate(AbstractPackage) и даёт error. */
	private static void found(String name, Error error, String from, String to) throws Exception {
		String text = Packs.text(name);
		assertTrue(text.contains(from), from);
		Set<Error> found = errors(validate(name, text.replaceFirst(from, to), null));
		assertTrue(found.contains(error), error + " not in " + found);
	}

	@Test
	void pu3ExperienceAgainstStaffPeriods() throws Exception {
		String pu3 = Packs.text(Packs.PU3);
		Staff petrova = staff("4220790H002PB5", "01/01/2020", null);
		// работал только в мае: период ВД 01/04-30/06 и выплаты апреля и июня - вне периодов работы
		assertEquals(Set.of(String.format(PU3_EXPERIENCE_NOT_IN_RANGE.getMsg(), "ВЗНОСЫВРЕМ", "01/04/2026", "30/06/2026"),
				String.format(PU3_EXPERIENCE_PAYMENTS_OUT_OF_RANGE.getMsg(), "Апрель"),
				String.format(PU3_EXPERIENCE_PAYMENTS_OUT_OF_RANGE.getMsg(), "Июнь")),
				messages(validate(Packs.PU3, pu3, checkExp(staff("3150385A001PB6", "2026-05-01", "2026-05-31"), petrova))));
		// март в периоде работы, а выплат за него нет
		String noMarch = pu3.replaceFirst("\"r31\": \\[", "\"r31\": [{\"month\": 3, \"money\": []},");
		assertTrue(messages(validate(Packs.PU3, noMarch, checkExp(staff("3150385A001PB6", "01/01/2020", null), petrova)))
				.contains(String.format(PU3_EXPERIENCE_NO_PAYMENTS.getMsg(), "Март")));
	}

	@Test
	void pu3PaymentCrossChecks() throws Exception {
		found(Packs.PU3, ERR_3159, "\"vznp\": 700.0", "\"vznp\": 701.0"); // начислено не по тарифу
		found(Packs.PU3, ERR_3256, "\"payp\": 850.0", "\"payp\": 900.0"); // уплачено плательщиком больше начисленного
		found(Packs.PU3, ERR_3255, "\"payw\": 25.0", "\"payw\": 26.0"); // уплачено работником больше начисленного
		found(Packs.PU3, ERR_3151, "\"vidd\": \"ВЗНОСЫВРЕМ\"", "\"vidd\": \"СТРАХСЛУЧ\""); // взносы есть, ВД 63 нет
		found(Packs.PU3, ERR_3185, "\"vip\": 2500.0", "\"vip\": 100.0"); // меньше минимальной зарплаты
		found(Packs.PU3, ERR_3184, "\"vip\": 2500.0", "\"vip\": 99999.0"); // больше 5 средних зарплат
		found(Packs.PU3, ERR_3151, "\"kzl\": \"01\"", "\"kzl\": \"14\""); // код 14 без ВД бездействия: проверки уплаты идут дальше
		// пособие за апрель больше допустимого за 10 дней ВД «ПОСОБИЕ» (правило с июля 2024 года, и в первом полугодии 2026)
		String sick = Packs.text(Packs.PU3).replaceFirst("\"soc1\": 0", "\"soc1\": 99999").replaceFirst("\"vidd\": \"ВЗНОСЫВРЕМ\"",
				"\"vidd\": \"ВЗНОСЫВРЕМ\"}, {\"dfrom\": \"01/04/2026\", \"dto\": \"10/04/2026\", \"vidd\": \"ПОСОБИЕ\"");
		assertTrue(errors(validate(Packs.PU3, sick, null)).contains(ERR_3246));
	}

	@Test
	void pz3Sums() throws Exception {
		found(Packs.PZ3, PZ_TOTAL_VPL_IS_NOT_SUM, "<Total><vpl>120000,00", "<Total><vpl>120001,00");
		found(Packs.PZ3, PZ_TOTAL_UPL_IS_NOT_SUM, "<upl>40800,00</upl></Total>", "<upl>40000,00</upl></Total>");
		found(Packs.PZ3, PZ_TOTAL_VZN_LESS_TOTAL_UPL, "<upl>40800,00</upl></Total>", "<upl>40900,00</upl></Total>");
		found(Packs.PZ3, PZ_LIQUID_PLAT_UPL_IS_NOT_SUM, "<upl>0,00</upl></LiquidPlat>", "<upl>5,00</upl></LiquidPlat>");
		found(Packs.PZ3, PZ_AFTER_PU2_BLN_NOT_WST, "<AfterPU2><bln>0,00", "<AfterPU2><bln>1,00");
		found(Packs.PZ3, PZ_SUM_FOR_NEXT_YEAR_PU3_UPL_IS_NOT_SUM, "<upl>0,00</upl></SumForNextYearPU3>", "<upl>1,00</upl></SumForNextYearPU3>");
	}

	@Test
	void pu2RowsKeepTheirOwnCodes() throws Exception {
		// две должности с недопустимыми символами в подразделении: у каждой своё сообщение
		String pu2 = Packs.text(Packs.PU2).replace("\"ОТДЕЛ КАДРОВ\"", "\"ОТДЕЛ КАДРОВ#\"").replace("\"r2\": [",
				"\"r2\": [{\"prof2\": \"2422-001-00-0-00\", \"nameprf\": \"ЭКОНОМИСТ\", \"podr\": \"ОТДЕЛ#\", \"sovm\": \"1\", "
				+ "\"r22\": [{\"dfr3\": \"01/04/2026\", \"dpr31\": \"31/03/2026\", \"npr31\": \"15-К\", \"kod\": \"01\"}]},");
		assertEquals(Set.of(String.format(PU2_S2_NAME_SUBDIVISION_WRONG.getMsg(), "2422-001-00-0-00", "0"),
				String.format(PU2_S2_NAME_SUBDIVISION_WRONG.getMsg(), "2422-001-00-0-00", "1")),
				messages(new PU2Validator().validate(pu2.getBytes(), Packs.PU2)));
	}

	@Test
	void zu1HeaderControls() throws Exception {
		// заголовок пачки (PackControls) при проверке байтов
		String zu1 = Packs.text(Packs.ZU1);
		assertEquals(Set.of(String.format(PACK_NAME_NOT_EQUAL.getMsg(), "ZU1_110000007_100000007_1_000000_20261201090001")),
				messages(execute(Packs.ZU1, zu1.replace("20261201090000\",", "20261201090001\","))));
		assertEquals(Set.of(NKPLR_EQUAL_UNPF_ERROR.getMsg()),
				messages(execute(Packs.ZU1, zu1.replace("\"ndoc\"", "\"nkplr\": 110000007, \"ndoc\""))));
		// заголовок ЗУ-1 (ZU1Validator) у импортированной пачки
		found(Packs.ZU1, ZU1_NKPLR_IS_WRONG, "\"ndoc\"", "\"nkplr\": 100000004, \"ndoc\"");
		found(Packs.ZU1, ZU1_UNP_IS_WRONG, "\"unp\": \"100000007\"", "\"unp\": \"100000008\"");
		found(Packs.ZU1, ZU1_ORG_NAME_IS_WRONG, "ООО РОМАШКА", "ОО");
		found(Packs.ZU1, ZU1_RECORDS_COUNT, "\"ndoc\": 1", "\"ndoc\": 2");
	}
}
