/*
 * Works like GreaterThan, but isEqual returns true, so equal values pass: left 5 against right 5
 * succeeds.
 */
package com.jalnovia.iupc.rule.impl.operator;

public class GreaterEqual extends GreaterThan {

    @Override
    public String getOppositeDesc() {
        return "小于";
    }

    @Override
    protected boolean doOperate(Object lOperand, String rOperand) throws Exception {
        return super.doOperate(lOperand, rOperand);
    }

    @Override
    protected boolean isEqual() {
        return true;
    }

}
