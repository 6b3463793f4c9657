/*
 * Builds discount policy objects from policy rows stored in the database. The string overload
 * looks up the row for a policy id, maps its trimmed POLICY_TYPE to a PolicyType and passes the
 * row to the type-based overload. That overload creates the implementation and, when it extends
 * AbstractDiscntPolicy, copies the row's unit, id, enable mode, enable value and policy value into
 * it. Both methods return null when no policy can be produced.
 */
package com.jalnovia.iupc.rule.factory;

import com.ailk.common.data.IData;
import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DataMap;
import com.jalnovia.iupc.rule.core.AbstractDiscntPolicy;
import com.jalnovia.iupc.rule.core.DynamicPrice;
import com.jalnovia.iupc.rule.dao.DAO;
import com.jalnovia.iupc.rule.interfaces.IDiscntPolicy;
import com.jalnovia.iupc.rule.util.ObjectBuilder;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PolicyFactory {

    private static Logger LOG = Logger.getLogger(PolicyFactory.class);

    /**
     * 根据规则结论ID获取结论对象
     * 
     * @param policyId 结论ID
     * @return IDiscntPolicy对象
     * @throws Exception
     */
    public static IDiscntPolicy getPolicy(String policyId) throws Exception {

        if (StringUtils.isNotBlank(policyId)) {
            IData param = new DataMap();
            param.put("POLICY_ID", policyId);
            // Only the first returned row is used; a null or empty result falls through and null
            // is returned.
            IDataset rs = DAO.qryByCode("PM_OFFER_RULE", "SEL_PK_PM_POLICY", param);
            if (rs != null && rs.size() > 0) {
                param.clear();
                IData policyData = rs.getData(0);
                LOG.info("获取到优惠策略信息:" + policyData);
                return getPolicy(IDiscntPolicy.PolicyType.fromType(StringUtils.trim(policyData
                        .getString("POLICY_TYPE"))), policyData);
            }
        }
        else {
            LOG.warn("规则策略结论ID为空.");
        }

        return null;
    }

    /**
     * 根据结论真实类型获取结论对象
     * 
     * @param policyType 结论类型
     * @param policyData 结论数据
     * @return IDiscntPolicy对象
     */
    public static IDiscntPolicy getPolicy(IDiscntPolicy.PolicyType policyType, IData policyData) {

        IDiscntPolicy policy = null;
        // Only TYPE_DYNAMIC yields an object, built by ObjectBuilder from the DynamicPrice class
        // name; for every other type policy stays null, so no fields are set and null is returned.
        if (IDiscntPolicy.PolicyType.TYPE_DYNAMIC == policyType) {
            policy = ObjectBuilder.build(IDiscntPolicy.class, DynamicPrice.class.getName());
        }
        else
            if (IDiscntPolicy.PolicyType.TYPE_GIFT == policyType ||
                    IDiscntPolicy.PolicyType.TYPE_REDUCTION == policyType ||
                    IDiscntPolicy.PolicyType.TYPE_SALE == policyType) {

            }

        if (policy != null && policy instanceof AbstractDiscntPolicy) {
            AbstractDiscntPolicy abs_policy = (AbstractDiscntPolicy) policy;
            // policyData must be non-null once a policy exists; each value is copied as the raw
            // string of its column.
            abs_policy.setEnableValueUnit(policyData.getString("UNIT"));
            abs_policy.setPolicyId(policyData.getString("POLICY_ID"));
            abs_policy.setEnableMode(policyData.getString("ENABLE_MODE"));
            abs_policy.setEnableValue(policyData.getString("ENABLE_VALUE"));
            abs_policy.setPolicyValue(policyData.getString("POLICY_VALUE"));
        }

        return policy;
    }

}
