/*
 * Copies one Zu1 record into a new Zu1Data field by field, without converting any value, and
 * leaves a group of five fields unset unless the record type is 1.
 */
package by.telvavan.ssf.flk.mapper.zu1.impl;

import by.telvavan.ssf.flk.mapper.zu1.Zu1DataMapper;
import by.telvavan.ssf.flk.models.inner.zu1.Zu1Data;
import by.telvavan.ssf.flk.models.pack.zu1.Zu1;

public class Zu1DataMapperImpl implements Zu1DataMapper {

    @Override
    public Zu1Data map(Zu1 source) {
        // A null source throws NullPointerException on the first getter call below.
        Zu1Data target = new Zu1Data();
        target.setNum(source.getNum());
        target.setIls(source.getIls());
        target.setFzl(source.getFzl());
        target.setIzl(source.getIzl());
        target.setOzl(source.getOzl());
        target.setNumMed(source.getNumMed());
        // DfromIns through PrJoin are copied only for type 1; for any other type they keep the
        // defaults of a new Zu1Data.
        if (source.getType() == 1) {
            target.setDfromIns(source.getDfromIns());
            target.setDfromMed(source.getDfromMed());
            target.setDtoMed(source.getDtoMed());
            target.setPrMed(source.getPrMed());
            target.setPrJoin(source.getPrJoin());
        }
        target.setPrRel(source.getPrRel());
        target.setDdog(source.getDdog());
        target.setNdog(source.getNdog());
        return target;
    }
}
