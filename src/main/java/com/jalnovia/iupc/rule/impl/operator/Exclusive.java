package com.jalnovia.iupc.rule.impl.operator;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Passes when no non-blank comma-separated right value is in the left list, so a null or empty
 * left list passes.
 */
public class Exclusive extends Contain {

    @Override
    public String getOppositeDesc() {
        return "包含";
    }

    @Override
    protected boolean doOperate(Object lOperand,String rOperand) throws Exception {
        List<String> oprs = convertLOperands(lOperand);
        if (oprs != null) {
            for (String ro : rOperand.trim().split(",")) {
                if (!StringUtils.isBlank(ro) && oprs.contains(ro)) {
                    return false;
                }
            }
        }
        return true;
    }

}
