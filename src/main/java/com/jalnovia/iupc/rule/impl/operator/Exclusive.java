package com.jalnovia.iupc.rule.impl.operator;

/**
 * Exact negation of Contain, so a null or empty left list fails.
 */
public class Exclusive extends Contain {

    @Override
    public String getOppositeDesc() {
        return "包含";
    }

    @Override
    protected boolean doOperate(Object lOperand,String rOperand) throws Exception {
        return !super.doOperate(lOperand, rOperand);
    }

}
