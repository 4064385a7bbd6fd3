/*
 * Copies one PU2 record field by field into a SecondPuData tree. Identity fields come first, then
 * section 1 from the hire/dismissal entries. Section 2 comes from the position entries, each with
 * its own lists of position changes and qualifications. Every list goes through mapList, so an
 * empty or null source list becomes a null target list, not an empty one. The hire and dismissal
 * halves of an entry are optional, and a missing half leaves its target fields unset. No state is
 * kept between calls.
 */
package by.telvavan.ssf.flk.mapper.pu2.impl;

import by.telvavan.ssf.flk.mapper.pu2.SecondPuDataMapper;
import by.telvavan.ssf.flk.models.inner.pu2.HireDismissInfoData;
import by.telvavan.ssf.flk.models.inner.pu2.PU2R2Data;
import by.telvavan.ssf.flk.models.inner.pu2.R2PositionData;
import by.telvavan.ssf.flk.models.inner.pu2.R2QualificationData;
import by.telvavan.ssf.flk.models.inner.pu2.SecondPuData;
import by.telvavan.ssf.flk.models.pack.pu2.DimissalInfo;
import by.telvavan.ssf.flk.models.pack.pu2.HireDismissInfo;
import by.telvavan.ssf.flk.models.pack.pu2.HireInfo;
import by.telvavan.ssf.flk.models.pack.pu2.PU2;
import by.telvavan.ssf.flk.models.pack.pu2.PU2R2;
import by.telvavan.ssf.flk.models.pack.pu2.PU2R2Position;
import by.telvavan.ssf.flk.models.pack.pu2.PU2R2Qualification;
import by.telvavan.ssf.flk.models.pack.pu2.QualificationCategory;
import by.telvavan.ssf.flk.models.pack.pu2.StatesQualificationCategory;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * PU2 → the JSON person of ПУ-2 (the inverse of {@code PU2Import}).
 */
public class SecondPuDataMapperImpl implements SecondPuDataMapper {

    @Override
    public SecondPuData map(PU2 source) {
        SecondPuData target = new SecondPuData();
        target.setIls(source.getInsuranceNumber());
        target.setFzl(source.getLastName());
        target.setIzl(source.getFirstName());
        target.setOzl(source.getMiddleName());
        // Section 1 gets one HireDismissInfoData per entry in source order, or null when the
        // person has none.
        target.setR1(mapList(source.getHireDismissInfo(), this::mapHireDismissInfo));
        target.setR2(mapList(source.getPu2R2List(), this::mapR2));
        return target;
    }

    // r1: раздел 1
    private HireDismissInfoData mapHireDismissInfo(HireDismissInfo source) {
        HireDismissInfoData target = new HireDismissInfoData();
        HireInfo hireInfo = source.getHireInfo();
        // The two halves are read on their own, so an entry holding only a dismissal fills only
        // dto1, koduv1, dpr12 and npr12.
        if (hireInfo != null) {
            target.setDfr1(hireInfo.getEmploymentDate());
            target.setDpr11(hireInfo.getOrderDate());
            target.setNpr11(hireInfo.getOrderNumber());
            target.setSovm(hireInfo.getPartTimeJobCode());
        }
        DimissalInfo dimissalInfo = source.getDimissalInfo();
        if (dimissalInfo != null) {
            target.setDto1(dimissalInfo.getDismissDate());
            target.setKoduv1(dimissalInfo.getDismissGroundsCode());
            target.setDpr12(dimissalInfo.getOrderDate());
            target.setNpr12(dimissalInfo.getOrderNumber());
        }
        return target;
    }

    // r2: раздел 2
    private PU2R2Data mapR2(PU2R2 source) {
        PU2R2Data target = new PU2R2Data();
        target.setProf2(source.getPositionCode());
        target.setNameprf(source.getNamePosition());
        target.setPodr(source.getNameSubdivision());
        target.setSovm(source.getPartTimeCode());
        // Nested lists follow the same mapList rule, so a position with no changes gets a null r22
        // rather than an empty list.
        target.setR22(mapList(source.getPu2R2Position(), this::mapR22));
        target.setR23(mapList(source.getPu2R2Qualification(), this::mapR23));
        return target;
    }

    // r22: приём / увольнение на должность
    private R2PositionData mapR22(PU2R2Position source) {
        R2PositionData target = new R2PositionData();
        HireInfo hireInfo = source.getHireInfo();
        if (hireInfo != null) {
            target.setDfr3(hireInfo.getEmploymentDate());
            target.setDpr31(hireInfo.getOrderDate());
            target.setNpr31(hireInfo.getOrderNumber());
            // In this section the part-time code goes to kod; in section 1 it goes to sovm.
            target.setKod(hireInfo.getPartTimeJobCode());
        }
        DimissalInfo dimissalInfo = source.getDimissalInfo();
        if (dimissalInfo != null) {
            target.setDto3(dimissalInfo.getDismissDate());
            target.setDpr32(dimissalInfo.getOrderDate());
            target.setNpr32(dimissalInfo.getOrderNumber());
            target.setKoduv3(dimissalInfo.getDismissGroundsCode());
        }
        return target;
    }

    // r23: квалификационная категория, разряд, класс
    private R2QualificationData mapR23(PU2R2Qualification source) {
        R2QualificationData target = new R2QualificationData();
        QualificationCategory category = source.getQualificationCategory();
        // The category's date and order details are copied only when a category is present.
        if (category != null) {
            target.setDfr22(category.getAssignmentDate());
            target.setDpr22(category.getOrderDate());
            target.setNpr22(category.getOrderNumber());
        }
        StatesQualificationCategory states = source.getStatesQualificationCategory();
        // Rank, category and class values are copied only when the states block is present;
        // otherwise they stay unset.
        if (states != null) {
            target.setRzrd(states.getDischarge());
            target.setKtgr(states.getCategory());
            target.setKls(states.getWorkClass());
            target.setKlsgos(states.getCivilServantClass());
        }
        return target;
    }

    /**
     * An empty list of the model is an absent list of the JSON (the importer reads both as empty).
     */
    private static <S, T> List<T> mapList(List<S> source, Function<S, T> mapper) {
        // CollectionUtils.isEmpty is true for both null and empty lists. For example, a PU2 with
        // zero r2 entries gets r2 == null. A non-empty list maps to a new list of the same size
        // and order.
        if (CollectionUtils.isEmpty(source)) {
            return null;
        }
        return source.stream()
                .map(mapper)
                .collect(Collectors.toList());
    }
}
