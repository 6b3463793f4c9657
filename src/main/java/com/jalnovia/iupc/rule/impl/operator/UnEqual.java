/*
 * Negates Equal's timestamp-or-text comparison, and returns false from isEqual where Equal returns
 * true.
 */
package com.jalnovia.iupc.rule.impl.operator;

public class UnEqual extends Equal {
    
    @Override
    public String getOppositeDesc() {
        return "等于";
    }

    @Override
    protected boolean doOperate(Object lOperand,String rOperand) throws Exception {
        return !super.doOperate(lOperand, rOperand);
    }

    @Override
    protected boolean isEqual() {
        return false;
    }
}
