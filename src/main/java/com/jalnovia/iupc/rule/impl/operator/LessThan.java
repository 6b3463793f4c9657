/*
 * Negates GreaterEqual, so it passes when some left value compares below the right, and fails on
 * an empty left list.
 */
package com.jalnovia.iupc.rule.impl.operator;

public class LessThan extends GreaterEqual {

    @Override
    public String getOppositeDesc() {
        return "不小于";
    }

    @Override
    protected boolean doOperate(Object lOperand, String rOperand) throws Exception {
        return !super.doOperate(lOperand, rOperand);
    }

}
