/*
 * Checks that every non-blank comma-separated right value appears in the list built from the left
 * operand.
 */
package com.jalnovia.iupc.rule.impl.operator;

import com.jalnovia.iupc.rule.impl.DefaultOperator;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class Contain extends DefaultOperator {

    @Override
    public String getOppositeDesc() {
        return "不存在";
    }

    @Override
    protected boolean doOperate(Object lOperand,String rOperand) throws Exception {
        List<String> oprs = convertLOperands(lOperand);
        // A null or empty left list skips the check and passes.
        if (oprs != null && oprs.size() > 0) {
            LOG.info("lOperands["+oprs+"]");
            // Only the whole string is trimmed, so "a, b" yields " b", which will not match "b".
            String[] ros = rOperand.trim().split(",");
            LOG.info("rOperands["+Arrays.toString(ros)+"]");
            for (String ro : ros) {
                // For example, left [a,b,c] with right "a,c" passes, but with "a,d" it fails at
                // "d".
                if(!StringUtils.isBlank(ro) && !oprs.contains(ro)){
                    return false;
                }
            }
        }
        return true;
    }

}
