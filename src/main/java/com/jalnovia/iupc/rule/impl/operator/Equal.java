/*
 * Compares two operands either as timestamps or as case-insensitive text. Timestamps are used only
 * when Utility.getTimestampFormat gives both sides a non-blank format that matches ignoring case.
 * Any exception during detection also selects text comparison.
 */
package com.jalnovia.iupc.rule.impl.operator;

import com.ailk.common.util.Utility;
import com.jalnovia.iupc.rule.impl.DefaultOperator;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;

public class Equal extends DefaultOperator {

    @Override
    public String getOppositeDesc() {
        return "不等于";
    }

    @Override
    protected boolean doOperate(Object lOperand,String rOperand) throws Exception {
        LOG.info("lOperands["+lOperand+"]");
        LOG.info("rOperands["+rOperand+"]");
        boolean isDate = false;
        String dateFormat = null;
        try {
            dateFormat = Utility.getTimestampFormat(lOperand.toString());
            String rFormat = Utility.getTimestampFormat(rOperand);
            // Throwing here routes a blank format into the catch, which leaves isDate false.
            if(StringUtils.isBlank(dateFormat) || StringUtils.isBlank(rFormat)){
                throw new IllegalArgumentException("illegal string format");
            }
            if(StringUtils.equalsIgnoreCase(dateFormat, rFormat)){
                isDate = true;
            }
        } catch (Exception e) {
            isDate = false;
        }
        // An all-digit right operand forces text comparison even when both formats agree.
        if(!isDate || StringUtils.isBlank(dateFormat) || (StringUtils.isNumeric(rOperand)&&!StringUtils.contains(rOperand, "-"))){
            LOG.info("equal compare: "+StringUtils.equalsIgnoreCase(lOperand.toString(), rOperand));
            return StringUtils.equalsIgnoreCase(lOperand.toString(), rOperand);
        }
        LOG.info("equal date format["+dateFormat+"]");
        // Both sides are parsed with the one detected pattern, and the parsed millisecond values
        // are compared, not the strings.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Timestamp left = new Timestamp(sdf.parse(lOperand.toString()).getTime());
        Timestamp right = new Timestamp(sdf.parse(rOperand).getTime());
        return left.equals(right);
    }

    /**
     * Returns true to the base operator; doOperate here does not read it.
     */
    @Override
    protected boolean isEqual() {
        return true;
    }

}
