/*
 * Base for rule operators that compare the current condition's left operand with its right operand
 * string. operate binds the context, validates both operands and delegates to the subclass's
 * doOperate. On a false result it builds a failure text from the condition name, getOppositeDesc
 * and the right operand; convertLOperands helps subclasses turn a left operand into a list of
 * strings.
 */
package com.jalnovia.iupc.rule.impl;

import com.jalnovia.iupc.rule.core.OfferRuleResult;
import com.jalnovia.iupc.rule.interfaces.IOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Operator基类
 */
public abstract class DefaultOperator implements IOperator {
    protected static transient Logger LOG = Logger.getLogger(DefaultOperator.class);

    /**
     * 上下文参数
     * */
    private OfferRuleResult context;

    /**
     * 失败描述
     */
    private String faildDesc;

    /**
     * {@inheritDoc}
     */
    public boolean operate() throws Exception {
        boolean result = false;
        // Reset on every call so that a failure text from an earlier call does not carry over.
        faildDesc = null;
        try {
            context = OfferRuleResult.getContext();

            // Checked only when assertions are enabled; otherwise a null context fails on the next
            // line and is handled by the catch.
            assert context != null;

            // 获取左、右操作数
            Object leftOperand = context.getCurCondition().getlOperands();
            String rightOperand = context.getCurCondition().getrOperands();

            // 右操作数为空、抛出异常
            if (StringUtils.isBlank(rightOperand)) {
                throw new NullPointerException("规则右操作数为空,无法进行后续操作.");
            }

            if (leftOperand == null || StringUtils.isBlank(leftOperand.toString())) {
                throw new NullPointerException("规则左操作数为空,无法进行后续操作.");
            }

            // 执行运算
            result = doOperate(leftOperand, rightOperand);

            if (!result) {
                // For example, condition name "Age", opposite text "<" and right operand "18" give
                // "Age<[18]".
                faildDesc = context.getCurCondition().getCondName() + getOppositeDesc() + "[" + context.getCurCondition().getrOperands() + "]";
            }
        }
        catch (Exception ex) {
            // Any exception, including the blank-operand NullPointerExceptions above, is logged
            // and operate returns false with faildDesc left null.
            LOG.error("执行规则比较异常，type = " + getClass().getSimpleName() + ", exception = " + ex.getMessage(), ex);
        }
        // 操作完成，释放上下文
        finally {
            context = null;
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    public String getFaildDesc() {
        return faildDesc;
    }

    /**
     * @return 运算不成立时的描述，用于拼接失败描述
     */
    protected abstract String getOppositeDesc();

    /**
     * 包含实际运算过程的抽象方法
     * 
     * @param lOperand 左操作数
     * @param rOperand 右操作数
     * @return boolean 运算结果
     */
    protected abstract boolean doOperate(Object lOperand, String rOperand) throws Exception;

    protected boolean isEqual() {
        return false;
    }

    /**
     * 左操作数的一次转换
     * <p>
     * 为了满足诸如“XX是（或否包含）AA,BB中的一个”的判断语句，将对于逗号“,”分割的单一左操作数进行拆分；此操作，不是必然的，如果有对于逗号等字符作为特殊判断所需，
     * 将可能被作为分割字符的对象（逗号“,”等）作为整体，进行对比
     * </p>
     * 
     * @param lOperands
     * @return
     */
    protected List<String> convertLOperands(Object lOperands) {
        // A String is trimmed and split on commas, so " A,B " gives [A, B] but "A, B" keeps the
        // space in " B"; arrays are added as is, list elements go through String.valueOf, a Map
        // contributes its keys, and any other type adds nothing.
        List<String> result = new ArrayList<String>();

        if (lOperands instanceof String) {
            result.addAll(Arrays.asList(String.valueOf(lOperands).trim().split(",")));
        }
        else if (lOperands instanceof String[]) {
            result.addAll(Arrays.asList((String[]) lOperands));
        }
        else if (lOperands instanceof List) {
            for (Object object : (List<?>) lOperands) {
                result.add(String.valueOf(object));
            }
        }
        else if (lOperands instanceof Map) {
            for (Object object : ((Map<?, ?>) lOperands).keySet()) {
                result.add(String.valueOf(object));
            }
        }

        // An empty list, as for an unsupported type, is returned as null; an empty string still
        // yields one empty element.
        return (result.size() == 0) ? null : result;
    }

    public OfferRuleResult getContext() {
        return context;
    }
}
