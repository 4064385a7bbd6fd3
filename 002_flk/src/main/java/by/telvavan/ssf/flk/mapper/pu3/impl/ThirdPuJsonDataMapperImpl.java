/*
 * Copies one PU3 record into a ThirdPuJsonData tree. It fills identity and contract fields, then
 * section 3.1 payments per month with their nested money rows, then section 3.2 experience
 * periods. BigDecimal amounts become doubles and some string codes become integers through the
 * StringDpuUtils helpers. Every list goes through mapList, which turns a null list into an empty
 * one, so the r31, money and r32 lists of the result are never null. The mapper holds no state.
 */
package by.telvavan.ssf.flk.mapper.pu3.impl;

import by.telvavan.ssf.flk.mapper.pu3.ThirdPuJsonDataMapper;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonData;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonExperienceData;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonMoney;
import by.telvavan.ssf.flk.models.inner.pu3.ThirdPuJsonPaymentData;
import by.telvavan.ssf.flk.models.pack.pu3.Experience;
import by.telvavan.ssf.flk.models.pack.pu3.Money;
import by.telvavan.ssf.flk.models.pack.pu3.PU3;
import by.telvavan.ssf.flk.models.pack.pu3.Payments;
import by.telvavan.ssf.flk.models.pack.pu3.types.CategoryCodeEx;
import by.telvavan.ssf.flk.models.pack.pu3.types.TypeActivityEx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import static by.telvavan.ssf.flk.utils.StringDpuUtils.getDoubleFromBigDecimal;
import static by.telvavan.ssf.flk.utils.StringDpuUtils.getIntegerOrNull;

/**
 * PU3 → the JSON person of ПУ-3 (the inverse of {@code PU3Import.importDataByJson}).
 */
public class ThirdPuJsonDataMapperImpl implements ThirdPuJsonDataMapper {

    @Override
    public ThirdPuJsonData map(PU3 source) {
        ThirdPuJsonData target = new ThirdPuJsonData();
        target.setIls(source.getInsuranceNumber());
        target.setFzl(source.getLastName());
        target.setIzl(source.getFirstName());
        target.setOzl(source.getMiddleName());
        CategoryCodeEx categoryCode = source.getCategoryCode();
        // The category is written by its name, and a missing category gives a null kzl.
        target.setKzl(categoryCode == null ? null : categoryCode.getName());
        target.setNdog(source.getOrderNumber());
        target.setDdog(source.getOrderDate());
        target.setR31(mapList(source.getPayments(), this::mapPayments));
        target.setR32(mapList(source.getExperience(), this::mapExperience));
        return target;
    }

    // r31: one item per month
    private ThirdPuJsonPaymentData mapPayments(Payments source) {
        ThirdPuJsonPaymentData target = new ThirdPuJsonPaymentData();
        target.setMonth(source.getMonth());
        target.setMinzp(source.getMinzp());
        // Each amount goes through getDoubleFromBigDecimal, so the JSON carries doubles rather
        // than BigDecimal values.
        target.setSoc1(getDoubleFromBigDecimal(source.getSoc1()));
        target.setSoc2(getDoubleFromBigDecimal(source.getSoc2()));
        target.setSoc3(getDoubleFromBigDecimal(source.getSoc3()));
        target.setMoney(mapList(source.getMoney(), this::mapMoney));
        return target;
    }

    private ThirdPuJsonMoney mapMoney(Money source) {
        ThirdPuJsonMoney target = new ThirdPuJsonMoney();
        target.setDtar(source.getDtar());
        // The three tariff amounts are copied only when a tariff is present; otherwise tarp, tars
        // and tarw stay unset. dtar is copied either way.
        if (source.getTariff() != null) {
            target.setTarp(getDoubleFromBigDecimal(source.getTarp()));
            target.setTars(getDoubleFromBigDecimal(source.getTars()));
            target.setTarw(getDoubleFromBigDecimal(source.getTarw()));
        }
        target.setVip(getDoubleFromBigDecimal(source.getVip()));
        target.setVip2(getDoubleFromBigDecimal(source.getVip2()));
        target.setVip3(getDoubleFromBigDecimal(source.getVip3()));
        target.setVip4(getDoubleFromBigDecimal(source.getVip4()));
        target.setVip5(getDoubleFromBigDecimal(source.getVip5()));
        target.setVznp(getDoubleFromBigDecimal(source.getVznp()));
        target.setVzns(getDoubleFromBigDecimal(source.getVzns()));
        target.setVznw(getDoubleFromBigDecimal(source.getVznw()));
        target.setPayp(getDoubleFromBigDecimal(source.getPayp()));
        target.setPayw(getDoubleFromBigDecimal(source.getPayw()));
        return target;
    }

    // r32: стаж
    private ThirdPuJsonExperienceData mapExperience(Experience source) {
        ThirdPuJsonExperienceData target = new ThirdPuJsonExperienceData();
        target.setDfrom(source.getStartDate());
        target.setDto(source.getEndDate());
        // okpd, indicator and dn are converted with getIntegerOrNull, so each JSON field gets an
        // integer or null.
        target.setOkpd(getIntegerOrNull(source.getOkpd()));
        TypeActivityEx activityCode = source.getActivityCodeEx();
        // The activity code is written by its value, and a missing code gives a null vidd.
        target.setVidd(activityCode == null ? null : activityCode.getValue());
        target.setDop1(getIntegerOrNull(source.getIndicator()));
        target.setDop2(getIntegerOrNull(source.getDn()));
        return target;
    }

    /**
     * The importer walks r31, money and r32 without a null check, so they are never null here.
     */
    private static <S, T> List<T> mapList(List<S> source, Function<S, T> mapper) {
        // Unlike the PU-2 mapper, a null list becomes a new empty list, and an empty list maps to
        // an empty list too.
        if (source == null) {
            return new ArrayList<>();
        }
        return source.stream()
                .map(mapper)
                .collect(Collectors.toList());
    }
}
