/*
 * Checks each value from the left list against the right operand and stops at the first value that
 * fails. A null or empty left list passes.
 */
package com.jalnovia.iupc.rule.impl.operator;

import com.jalnovia.iupc.rule.impl.DefaultOperator;

import java.math.BigDecimal;
import java.util.List;

public class GreaterThan extends DefaultOperator {

    @Override
    public String getOppositeDesc() {
        return "不大于";
    }

    @Override
    protected boolean doOperate(Object lOperand,String rOperand) throws Exception {
        List<String> oprs = convertLOperands(lOperand);
        // The right operand is not trimmed before it is compared.
        if (oprs != null && oprs.size() > 0) {
            LOG.info("lOperands["+oprs+"]");
            LOG.info("rOperands["+rOperand+"]");
            boolean isMatched = true;
            for (String lo : oprs) {
                // Two numbers compare by value, so 10 beats 9; anything else, such as a formatted
                // date, compares as text.
                int result;
                try {
                    result = new BigDecimal(lo).compareTo(new BigDecimal(rOperand));
                } catch (NumberFormatException e) {
                    result = lo.compareTo(rOperand);
                }
                // isEqual picks >= or >: with left 5 and right 5, result is 0, so the value passes
                // only when isEqual returns true.
                isMatched = isEqual() ? (result >= 0) : (result > 0);
                if(!isMatched){
                    break;
                }
            }
            return isMatched;
        } else {
            return true;
        }
    }
    
}
