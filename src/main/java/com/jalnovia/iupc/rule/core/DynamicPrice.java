/*
 * Prices a discount by looking up a price plan. execute queries the plan whose PRICE_ID is the
 * policy value, keeps the first row's name, fee and unit plus the whole result set, and marks
 * success. toResult adds these fields to the base validity fields. If the query returns nothing,
 * the policy is marked failed and OfferRuleResult leaves its output out.
 */
package com.jalnovia.iupc.rule.core;

import com.ailk.common.data.IData;
import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DataMap;
import com.jalnovia.iupc.rule.dao.DAO;
import com.jalnovia.iupc.rule.interfaces.IDiscntPolicy;

import java.util.Map;

public class DynamicPrice extends AbstractDiscntPolicy {

    //定价计划ID
    private String priceId;

    //定价计划名称
    private String priceName;

    //定价金额
    private String fee;

    //计费单位
    private String unit;

    //定价计划具体内容
    private IDataset pricePlan;

    @Override
    public PolicyType getPolicyType() {
        return PolicyType.TYPE_DYNAMIC;
    }

    @Override
    public void execute() throws Exception {
        IData input = new DataMap();
        //这里的getPolicyValue()获取的是PRICE_ID的值
        input.put("PRICE_ID", this.getPolicyValue());
        IDataset dataset = DAO.qryByCode("PM_OFFER_RULE", "SEL_PK_PM_PRICE_PLAN", input);
        if (dataset == null || dataset.size() == 0) {
            LOG.error(String.format("获取[%s]的定价计划信息为空.", this.getPolicyId()));
            this.setExecuteSuccess(false);
            return;
        }
        // The fields are assigned only after a plan is found, so a failed lookup leaves them as
        // they were.
        this.priceId = this.getPolicyValue();
        this.priceName = dataset.getData(0).getString("PRICE_NAME");
        this.fee = dataset.getData(0).getString("FEE");
        this.unit = dataset.getData(0).getString("UNIT");
        this.pricePlan = dataset;

        this.setExecuteSuccess(true);
    }

    @Override
    public Map<String, Object> toResult() {
        Map<String, Object> result = super.toResult();
        result.put("PRICE_ID", this.priceId);
        result.put("PRICE_NAME", this.priceName);
        result.put("FEE", this.fee);
        // The unit goes out under the key FEE_UNIT, not UNIT.
        result.put("FEE_UNIT", this.unit);
        result.put("PRICE_PLAN", this.pricePlan);
        return result;
    }
}
