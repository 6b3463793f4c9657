/*
 * Negates GreaterThan's result, so it passes when some left value fails that check, and fails on
 * an empty left list.
 */
package com.jalnovia.iupc.rule.impl.operator;

public class LessEqual extends GreaterThan{

    @Override
    public String getOppositeDesc() {
        return "大于";
    }

    @Override
    protected boolean doOperate(Object lOperand, String rOperand) throws Exception {
        return !super.doOperate(lOperand, rOperand);
    }

}
