/*
 * Console harness that builds PU3 records, activity-type sets and ListDays from fixed dates and
 * prints what the domain methods return, so results are checked by reading the output. Three
 * helpers read text files of "KEY = CODE CODE ..." lines into a TreeMap keyed by eTypeActivity and
 * print each entry as Java-source-shaped text. main runs testPU3_2, queries the tariff directory
 * and eTypeActivity lookups, and then compares ListDays built from nearly equal periods. Each
 * helper creates its own objects and shares no state with the others.
 */
package by.telvavan.ssf.flk;

import by.telvavan.ssf.flk.domain.directory.AverageSalary;
import by.telvavan.ssf.flk.domain.pack.Utils;
import by.telvavan.ssf.flk.domain.pack.pu3.Experience;
import by.telvavan.ssf.flk.domain.pack.pu3.PU3;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eCategoryCode;
import by.telvavan.ssf.flk.domain.pack.pu3.enums.eTypeActivity;
import by.telvavan.ssf.flk.domain.pack.pu3.interfaces.IPU3;
import by.telvavan.ssf.flk.domain.pack.pu3.referencebook.TariffDirectory;
import by.telvavan.ssf.flk.domain.pack.pu3.types.ExperienceDays;
import by.telvavan.ssf.flk.domain.pack.pu3.types.ListDays;
import by.telvavan.ssf.flk.domain.pack.pu3.types.PeriodDates;
import by.telvavan.ssf.flk.domain.pack.pu3.types.TreeSetBuilder;
import by.telvavan.ssf.flk.domain.pack.pu3.types.TypeActivityEx;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.time.LocalDate;
import java.util.Objects;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class Test implements Utils {

   /**
    * One Experience instance is reset and passed to add five times, so the printed contents show
    * whether add reads the fields at call time or keeps the object itself.
    */
   private static void testArrayTypeActivity() {

      ExperienceDays arrTypeActivity = new ExperienceDays();

      Experience exp = new Experience();
      exp.setStartDate(LocalDate.of(2021, 1, 25));
      exp.setEndDate(LocalDate.of(2021, 2, 3));
      exp.setActivityCode(eTypeActivity.VD03.getValue());
      arrTypeActivity.add(exp);

      exp.setStartDate(LocalDate.of(2021, 8, 18));
      exp.setEndDate(LocalDate.of(2021, 9, 18));
      exp.setActivityCode(eTypeActivity.VD03.getValue());
      arrTypeActivity.add(exp);

      // This VD06 period (15 Jan to 7 Feb) fully contains the VD03 period of 25 Jan to 3 Feb
      // above, so the output covers two activity types active on the same days.
      exp.setStartDate(LocalDate.of(2021, 1, 15));
      exp.setEndDate(LocalDate.of(2021, 2, 7));
      exp.setActivityCode(eTypeActivity.VD06.getValue());
      arrTypeActivity.add(exp);

      exp.setStartDate(LocalDate.of(2021, 8, 12));
      exp.setEndDate(LocalDate.of(2021, 10, 14));
      exp.setActivityCode(eTypeActivity.VD06.getValue());
      arrTypeActivity.add(exp);

      // This has the same start as the previous VD06 record, 12 Aug, but ends a month later, on 15
      // Nov instead of 14 Oct, so two records of one type overlap from 12 Aug to 14 Oct.
      exp.setStartDate(LocalDate.of(2021, 8, 12));
      exp.setEndDate(LocalDate.of(2021, 11, 15));
      exp.setActivityCode(eTypeActivity.VD06.getValue());
      arrTypeActivity.add(exp);



      System.out.println(arrTypeActivity);
      System.out.println(arrTypeActivity.getListValues());
      // At this point exp still holds the last values written to it: 12 Aug to 15 Nov 2021 with
      // VD06.
      System.out.println("FullMonthsVD6 --> " + arrTypeActivity.getFullMonths(exp.getYear(), eTypeActivity.VD06));
      System.out.println("NotFullMonthsVD6 --> " + arrTypeActivity.getNotFullMonths(exp.getYear(), eTypeActivity.VD06));

      // The category is looked up here by the number 3, while testPU3_2 sets it as the string
      // "03".
      TreeSet<Integer> set1 = eCategoryCode.getByNumber(3).getAcceptableVD();
      TreeSet<Integer> set2 = new TreeSetBuilder()
              .add(new int[]{63, 81, 82, 83})
              .getData();

      System.out.println("set1 --> " + set1);
      System.out.println("set2 --> " + set2);
      System.out.println("concat     \t" + TreeSetBuilder.getConcat(set1, set2));
      System.out.println("crossing   \t" + TreeSetBuilder.getCrossing(set1, set2));
      System.out.println("difference \t" + TreeSetBuilder.getDifference(set1, set2));
      System.out.println("is \t" + TreeSetBuilder.isInclude(set1, 49));
   }

   /**
    * setYear is called before init. testPU3_2 keeps the same order: the constructor and
    * setCategoryCode run first, then init.
    */
   private static void testPU3() {

      PU3 pu3 = new PU3();
      pu3.setYear("2021");
      pu3.init();
      Experience exp5 = new Experience(
              LocalDate.of(2021, 1, 25),
              LocalDate.of(2021, 2, 3),
              "",
              new TypeActivityEx(eTypeActivity.VD41),
              "0",
              "5");
      pu3.addExperience(exp5);

      pu3.addExperience(new Experience(
              LocalDate.of(2021, 3, 1),
              LocalDate.of(2021, 3, 10),
              "",
              new TypeActivityEx(eTypeActivity.VD41),
              "0",
              "5"));

      pu3.addExperience(new Experience(
              LocalDate.of(2021, 4, 1),
              LocalDate.of(2021, 4, 10),
              "",
              new TypeActivityEx(eTypeActivity.VD41),
              "5",
              "5"));

      // This uses the same 1 to 10 April period as the VD41 record above, but with VD60. The
      // output then shows whether getListDaysVD(VD41) leaves out days of another type.
      pu3.addExperience(new Experience(
              LocalDate.of(2021, 4, 1),
              LocalDate.of(2021, 4, 10),
              "",
              new TypeActivityEx(eTypeActivity.VD60),
              "5",
              "5"));

      pu3.addExperience(new Experience(
              LocalDate.of(2021, 5, 1),
              LocalDate.of(2021, 5, 10),
              "",
              new TypeActivityEx(eTypeActivity.VD41),
              "0",
              "5"));

      System.out.println("pu3.getExperienceDays: " + pu3.getExperienceDays());
      System.out.println("pu3.getExperience: " + pu3.getExperience());
      System.out.println("ALLDays: " + pu3.getListDaysVD(eTypeActivity.VD41));

      // Among the VD41 records, those built with "0" as the fifth argument are 25 Jan to 3 Feb, 1
      // to 10 Mar and 1 to 10 May. The April one uses "5", so the output shows whether the
      // indicator filter matches that argument.
      ListDays listDays = pu3.getListDaysVDForEqualIndicator(eTypeActivity.VD41, "0");
      System.out.println("listDays: " + listDays);

   }

   private static void testPU3_2() {

      PU3 pu3 = new PU3(2020, 1);
      pu3.setCategoryCode("03");
      pu3.init();
      System.out.println("getAcceptableCategory:  \t" + pu3.getAcceptableCategory());
      System.out.println("getListCodeIndividual:  \t" + pu3.getListCodeIndividual());
      System.out.println("getAcceptableVD:  \t" + pu3.getAcceptableVD());

      System.out.println("getListForCategoryCodes():  \t" + eTypeActivity.VD49.getListForCategoryCodes());
      System.out.println("getListVDEqualDays(" + eTypeActivity.VD49 + "):  \t" + IPU3.getListVDEqualDays(eTypeActivity.VD49));
      System.out.println("getListVDEqualDays(" + eTypeActivity.VD41 + "):  \t" + IPU3.getListVDEqualDays(eTypeActivity.VD41));

      // The list of activity types that getListVDEqualDays returns for VD49 is passed in as the
      // candidates that getAcceptableVDFor checks against this PU3.
      System.out.println("getAcceptableVD-49:\t" + pu3.getAcceptableVDFor(IPU3.getListVDEqualDays(eTypeActivity.VD49)));
      System.out.println("getAcceptableVD-41:\t" + pu3.getAcceptableVDFor(IPU3.getListVDEqualDays(eTypeActivity.VD41)));
   }

   /**
    * Reads lines of the form "NAME = CODE CODE ..." and fills the map. The TreeMap keeps keys in
    * eTypeActivity's natural order, and a key that appears twice keeps only its last line.
    */
   private static void testCross() {
      TreeMap<eTypeActivity, TreeSet<eTypeActivity>> map = new TreeMap<>();
      TreeSet<eTypeActivity> value = null;

      try (BufferedReader reader = new BufferedReader(new FileReader("D:\\ZTemp\\pck\\test\\cross.txt"))) {

         String line;
         eTypeActivity key;

         for (long i = 0; (line = reader.readLine()) != null; i++) {

            // A line with no "=", including a blank line, leaves lineSplit with one element, so
            // reading lineSplit[1] throws ArrayIndexOutOfBoundsException and parsing stops.
            String[] lineSplit = line.split("=");


            key = eTypeActivity.getByName(lineSplit[0].trim());
            // Codes are split on single spaces, so two spaces in a row give an empty token that is
            // passed to getTreeSet.
            value = eTypeActivity.getTreeSet(lineSplit[1].trim().split(" "));

            map.put(key, value);
         }

         System.out.println("//###############################################################");
         for (eTypeActivity typeActivity : map.keySet()) {
            // Each element ends with a "// value" comment and a newline, and the joiner puts ", "
            // between elements. The comma therefore starts the next line, outside the comment. For
            // VD41 with {VD09, VD49} this prints "case eTypeActivity.VD41:" and the value comment,
            // then "return Arrays.asList(//", then a VD09 line, then a line starting ",
            // eTypeActivity.VD49", then ");".
            System.out.println(
                    "case eTypeActivity." + typeActivity + ":" +
                            "\t// " + typeActivity.getValue() +
                            "\n return Arrays.asList(//\n" +
                            map.get(typeActivity).stream().map(type -> "eTypeActivity." + type + "// " + type.getValue() + "\n").collect(Collectors.joining(", ")) +
                            ");");
         }
         System.out.println("//###############################################################");

      } catch (IOException e) {
         // The IOException is wrapped in an unchecked exception, so callers need no throws clause
         // and a missing file stops the run.
         throw new RuntimeException(e);

      }
   }

   /**
    * The parsing and output match testCross, but the input file differs and there is no leading
    * space before "return".
    */
   private static void testNotCross() {
      TreeMap<eTypeActivity, TreeSet<eTypeActivity>> map = new TreeMap<>();
      TreeSet<eTypeActivity> value = null;

      try (BufferedReader reader = new BufferedReader(new FileReader("D:\\ZTemp\\pck\\test\\not_cross.txt"))) {

         String line;
         eTypeActivity key;

         for (long i = 0; (line = reader.readLine()) != null; i++) {

            String[] lineSplit = line.split("=");


            key = eTypeActivity.getByName(lineSplit[0].trim());
            value = eTypeActivity.getTreeSet(lineSplit[1].trim().split(" "));

            map.put(key, value);
         }

         System.out.println("//###############################################################");
         for (eTypeActivity typeActivity : map.keySet()) {
            System.out.println(
                    "case eTypeActivity." + typeActivity + ":" +
                            "\t// " + typeActivity.getValue() +
                            "\nreturn Arrays.asList(//\n" +
                            map.get(typeActivity).stream().map(type -> "eTypeActivity." + type + "// " + type.getValue() + "\n").collect(Collectors.joining(", ")) +
                            ");");
         }
         System.out.println("//###############################################################");

      } catch (IOException e) {
         throw new RuntimeException(e);

      }
   }

   /**
    * This reads the same file as testNotCross but prints one line per pair instead of one case
    * block per key.
    */
   private static void testNotCross2() {
      TreeMap<eTypeActivity, TreeSet<eTypeActivity>> map = new TreeMap<>();
      TreeSet<eTypeActivity> value = null;

      try (BufferedReader reader = new BufferedReader(new FileReader("D:\\ZTemp\\pck\\test\\not_cross.txt"))) {

         String line;
         eTypeActivity key;

         for (long i = 0; (line = reader.readLine()) != null; i++) {

            String[] lineSplit = line.split("=");


            key = eTypeActivity.getByName(lineSplit[0].trim());
            value = eTypeActivity.getTreeSet(lineSplit[1].trim().split(" "));

            map.put(key, value);
         }

         System.out.println("//###############################################################");
         for (eTypeActivity typeActivity : map.keySet()) {
            // Self-pairs are dropped. A key VD41 with the set {VD41, VD49} prints only
            // "{eTypeActivity.VD41, eTypeActivity.VD49}, //" followed by both values.
            map.get(typeActivity).stream()
                    .filter(type -> !type.equals(typeActivity))
                    .map(type -> "{eTypeActivity." + typeActivity + ", eTypeActivity." + type + "}, //" + typeActivity.getValue() + " - " + type.getValue())
                    .forEach(System.out::println);
         }
         System.out.println("//###############################################################");

      } catch (IOException e) {
         throw new RuntimeException(e);

      }
   }

   /**
    * Lines are appended without separators, so the returned text has no line breaks. If the
    * resource cannot be read, the message is printed and an empty builder, or the text read so
    * far, is returned.
    */
   public static StringBuilder loadFileFromResource(String fileName) {
      StringBuilder result = new StringBuilder();

      try {
         // The leading "/" makes the lookup start at the classpath root instead of AverageSalary's
         // package. If the resource is missing, requireNonNull throws, and the catch below handles
         // it.
         Scanner scanner = new Scanner(Objects.requireNonNull(AverageSalary.class.getResourceAsStream("/" + fileName)));
         while (scanner.hasNextLine()) {
            String str = scanner.nextLine();
            if (str != null) {
               result.append(str);
            }
         }
      } catch (Exception e) {
         System.out.println(e.getMessage());
      }

      return result;
   }

   public static void main(String[] args) throws IOException {

      testPU3_2();


      TariffDirectory tariffDirectory = new TariffDirectory();

      // Each tariff entry for category K52 is printed on its own line.
      tariffDirectory.getTariffForCode(eCategoryCode.K52).forEach(System.out::println);

      System.out.println(eTypeActivity.VD41.getListForCategoryCodes());
      System.out.println(IPU3.getListVDEqualDays(eTypeActivity.VD41));

      // The three types are collected in a TreeSet, so getListNumber receives them in natural
      // order with no duplicates.
      TreeSet<eTypeActivity> setTypeActivities = new TreeSet<>();
      setTypeActivities.add(eTypeActivity.VD09);
      setTypeActivities.add(eTypeActivity.VD41);
      setTypeActivities.add(eTypeActivity.VD49);
      System.out.println(eTypeActivity.getListNumber(2013, 1));
      System.out.println(eTypeActivity.getListNumber(2013, 1, eTypeActivity.VD49));
      System.out.println(eTypeActivity.getListNumber(setTypeActivities));
      System.out.println(eTypeActivity.getByCategoryCodeAndYearAndQuarter(7, 2023, 3));

      // listDays1 and listDays2 come from identical periods, listDays3 is one day longer, and
      // listDays4 runs into 2023. The comparisons below therefore cover equal inputs, a one-day
      // difference and a multi-year difference.
      ListDays listDays1 = new ListDays(new PeriodDates(LocalDate.of(2021, 3, 1), LocalDate.of(2021, 3, 10)));
      ListDays listDays2 = new ListDays(new PeriodDates(LocalDate.of(2021, 3, 1), LocalDate.of(2021, 3, 10)));
      ListDays listDays3 = new ListDays(new PeriodDates(LocalDate.of(2021, 3, 1), LocalDate.of(2021, 3, 11)));
      ListDays listDays4 = new ListDays(new PeriodDates(LocalDate.of(2021, 3, 1), LocalDate.of(2023, 3, 11)));

      System.out.println("-------------------------------------------------------------------");
      System.out.println(listDays4);
      // The period of listDays4 starts in 2021 and ends in 2023, so 2022 falls inside it.
      System.out.println(listDays4.getListFromYear(2022));
      System.out.println("-------------------------------------------------------------------");

      System.out.println(listDays1.equals(listDays2));
      System.out.println(listDays2.equals(listDays3));
      System.out.println(listDays3.equals(listDays4));

      System.out.println("-------------------------------------------------------------------");

      // Each line prints both operands of the comparison before the result, so a mismatch can be
      // read directly from the output.
      System.out.println(listDays2.getDays(2021) + " equals " + listDays3.getDays(2021) + " >>> " + listDays2.getDays(2021).equals(listDays3.getDays(2021)));
      System.out.println(listDays2.getDays(2021) + " equals " + listDays1.getDays(2021) + " >>> " + listDays2.getDays(2021).equals(listDays1.getDays(2021)));
      System.out.println(listDays4.getDays(2021) + " equals " + listDays3.getDays(2021) + " >>> " + listDays4.getDays(2021).equals(listDays3.getDays(2021)));

      System.out.println("-------------------------------------------------------------------");

      // This repeats the earlier getListFromYear(2022) print after the getDays calls. Any state
      // those calls changed would show up as a difference between the two outputs.
      System.out.println(listDays4.getListFromYear(2022));

   }

}
