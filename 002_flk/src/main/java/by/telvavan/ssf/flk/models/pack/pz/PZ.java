/*
 * Models a PZ document as a title, a body of per-fund amount groups and a total, each created on
 * first access. The constructor calls init, which fills a fixed set of body and total amount
 * fields with the string "0,00", and clear sets that same set back to null; neither touches the
 * title. The hand-written getters, equals and hashCode take the place of the ones Lombok @Data
 * would generate, while setters and toString still come from Lombok.
 */
package by.telvavan.ssf.flk.models.pack.pz;

import by.telvavan.ssf.flk.models.pack.AbstractPu;

import java.util.Objects;

import lombok.Data;

@Data
public class PZ extends AbstractPu {
    private Body body;
    private Total total;
    private Title title;

    /**
     * Because init runs here, a new PZ already holds body and total objects, while title stays
     * null until getTitle is first called.
     */
    public PZ() {
        this.init();
    }

    /**
     * Each group receives only the fund keys it uses: most get all five of upl, bln, vpl, vzn and
     * wst, but the three pay groups get only upl, afterPU2 only wst and bln, and sumNotZL only
     * vzn, vpl and bln. Amounts are written with a comma as the decimal separator, and since the
     * method is public it can be called again to reset the same fields.
     */
    public void init() {
        this.getBody().getSumForNextYearPU3().setUpl("0,00");
        this.getBody().getSumForNextYearPU3().setBln("0,00");
        this.getBody().getSumForNextYearPU3().setVpl("0,00");
        this.getBody().getSumForNextYearPU3().setVzn("0,00");
        this.getBody().getSumForNextYearPU3().setWst("0,00");

        this.getBody().getCorr4FundNextYearInPU3().setUpl("0,00");
        this.getBody().getCorr4FundNextYearInPU3().setBln("0,00");
        this.getBody().getCorr4FundNextYearInPU3().setVpl("0,00");
        this.getBody().getCorr4FundNextYearInPU3().setVzn("0,00");
        this.getBody().getCorr4FundNextYearInPU3().setWst("0,00");

        this.getBody().getLiquidPlat().setWst("0,00");
        this.getBody().getLiquidPlat().setVzn("0,00");
        this.getBody().getLiquidPlat().setVpl("0,00");
        this.getBody().getLiquidPlat().setBln("0,00");
        this.getBody().getLiquidPlat().setUpl("0,00");

        this.getBody().getPayFromPrevYear().setUpl("0,00");
        this.getBody().getPayIndebtedness().setUpl("0,00");
        this.getBody().getPayInNextYear().setUpl("0,00");

        this.getBody().getMoney4Fund().setWst("0,00");
        this.getBody().getMoney4Fund().setVzn("0,00");
        this.getBody().getMoney4Fund().setVpl("0,00");
        this.getBody().getMoney4Fund().setBln("0,00");
        this.getBody().getMoney4Fund().setUpl("0,00");

        this.getBody().getSumPrevYearForPU3().setWst("0,00");
        this.getBody().getSumPrevYearForPU3().setVzn("0,00");
        this.getBody().getSumPrevYearForPU3().setVpl("0,00");
        this.getBody().getSumPrevYearForPU3().setBln("0,00");
        this.getBody().getSumPrevYearForPU3().setUpl("0,00");

        this.getBody().getAfterPU2().setWst("0,00");
        this.getBody().getAfterPU2().setBln("0,00");

        this.getBody().getSumNotZL().setVzn("0,00");
        this.getBody().getSumNotZL().setVpl("0,00");
        this.getBody().getSumNotZL().setBln("0,00");

        this.getTotal().setWst("0,00");
        this.getTotal().setVzn("0,00");
        this.getTotal().setVpl("0,00");
        this.getTotal().setBln("0,00");
        this.getTotal().setUpl("0,00");
    }

    /**
     * Nulls exactly the fields init zeroes and no others, so any other value held in these groups
     * survives. Going through getBody and getTotal recreates body or total if a setter has set
     * them to null.
     */
    public void clear() {
        this.getBody().getSumForNextYearPU3().setUpl(null);
        this.getBody().getSumForNextYearPU3().setBln(null);
        this.getBody().getSumForNextYearPU3().setVpl(null);
        this.getBody().getSumForNextYearPU3().setVzn(null);
        this.getBody().getSumForNextYearPU3().setWst(null);

        this.getBody().getCorr4FundNextYearInPU3().setUpl(null);
        this.getBody().getCorr4FundNextYearInPU3().setBln(null);
        this.getBody().getCorr4FundNextYearInPU3().setVpl(null);
        this.getBody().getCorr4FundNextYearInPU3().setVzn(null);
        this.getBody().getCorr4FundNextYearInPU3().setWst(null);

        this.getBody().getLiquidPlat().setWst(null);
        this.getBody().getLiquidPlat().setVzn(null);
        this.getBody().getLiquidPlat().setVpl(null);
        this.getBody().getLiquidPlat().setBln(null);
        this.getBody().getLiquidPlat().setUpl(null);

        this.getBody().getPayFromPrevYear().setUpl(null);
        this.getBody().getPayIndebtedness().setUpl(null);
        this.getBody().getPayInNextYear().setUpl(null);

        this.getBody().getMoney4Fund().setWst(null);
        this.getBody().getMoney4Fund().setVzn(null);
        this.getBody().getMoney4Fund().setVpl(null);
        this.getBody().getMoney4Fund().setBln(null);
        this.getBody().getMoney4Fund().setUpl(null);

        this.getBody().getSumPrevYearForPU3().setWst(null);
        this.getBody().getSumPrevYearForPU3().setVzn(null);
        this.getBody().getSumPrevYearForPU3().setVpl(null);
        this.getBody().getSumPrevYearForPU3().setBln(null);
        this.getBody().getSumPrevYearForPU3().setUpl(null);

        this.getBody().getAfterPU2().setWst(null);
        this.getBody().getAfterPU2().setBln(null);

        this.getBody().getSumNotZL().setVzn(null);
        this.getBody().getSumNotZL().setVpl(null);
        this.getBody().getSumNotZL().setBln(null);

        this.getTotal().setUpl(null);
        this.getTotal().setBln(null);
        this.getTotal().setVpl(null);
        this.getTotal().setVzn(null);
        this.getTotal().setWst(null);
    }

    /**
     * Creates an empty Body on first call, so init and clear never see null; a later setBody(null)
     * is undone by the next call.
     */
    public Body getBody() {
        if (body == null) {
            body = new Body();
        }
        return body;
    }

    public Total getTotal() {
        if (total == null) {
            total = new Total();
        }
        return total;
    }

    public Title getTitle() {
        if (title == null) {
            title = new Title();
        }
        return title;
    }

    /**
     * Compares only body, total and title, read from the fields rather than through the lazy
     * getters, so nothing inherited from AbstractPu counts, and a PZ whose title was never
     * requested (still null) is unequal to one holding a freshly created Title.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && getClass() == o.getClass()) {
            PZ that = (PZ) o;
            return Objects.equals(body, that.body) && Objects.equals(total, that.total)
                    && Objects.equals(title, that.title);
        }
        return false;
    }

    /**
     * Hashes the same three fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(body, total, title);
    }
}
