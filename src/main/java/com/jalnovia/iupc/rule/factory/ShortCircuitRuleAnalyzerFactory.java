/*
 * Parses a condition expression such as "1 AND ( 2 OR 3 )" into linked ShortCircuitRule nodes. The
 * factory holds one analyzer whose analyze first runs checkArgs, which splits the trimmed text on
 * single spaces and rejects malformed token sequences. It then walks the same tokens, classifying
 * each with whatIs. Numeric condition ids and opening brackets create nodes that dealGroup links
 * to the current node, AND flags the current node as short-circuit, OR adds nothing, and a closing
 * bracket moves back to the group head; the node flagged first is returned.
 */
package com.jalnovia.iupc.rule.factory;

import com.jalnovia.iupc.rule.constant.RuleConstant;
import com.jalnovia.iupc.rule.core.ShortCircuitRule;
import com.jalnovia.iupc.rule.interfaces.IRule;
import com.jalnovia.iupc.rule.interfaces.IRuleAnalyzer;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class ShortCircuitRuleAnalyzerFactory extends RuleAnalyzerFactory {

    /**
     * Created once per factory instance and returned by every getAnalyzer call; analyze keeps its
     * parse state in local variables.
     */
    private IRuleAnalyzer ruleAnalyzer = new ShortCircuitRuleAnalyzer();

    @Override
    public IRuleAnalyzer getAnalyzer() {
        return ruleAnalyzer;
    }

    /**
     * <p>
     * <b>条件表达式执行解析类：ShortCircuitRuleAnalyzer</b>
     * <br>
     * 将表达式解析为规则结点链，括号内的条件构成分组，“AND”将前一结点标记为短路结点。
     */
    private class ShortCircuitRuleAnalyzer implements IRuleAnalyzer {

        /**
         * {@inheritDoc}
         */
        public IRule analyze(String ruleBody) {
            // Despite its name this is the current node, the one the next token attaches to; it is
            // rewound to the first node before returning.
            ShortCircuitRule rootRule = null;

            // 校验表达式
            String[] arrayArgs = checkArgs(ruleBody);

            // 异常情况、返回
            if (ArrayUtils.isEmpty(arrayArgs)) {
                return rootRule;
            }

            // 主语法分析
            for (String arg : arrayArgs) {
                // Blank tokens left by repeated spaces are typed WHITESPACE and fall into default,
                // so they are ignored.
                switch (whatIs(arg)) {
                    // 逻辑连接符“OR”
                    case RuleConstant.OR:
                        break;

                    // 逻辑连接符“AND”
                    case RuleConstant.AND:
                        // AND marks the node just finished, so after a closing bracket the group
                        // head gets the flag; an AND before any node has been created is ignored.
                        if (rootRule != null) {
                            rootRule.setShortCircuit(true);
                        }
                        break;

                    // 逻辑运算执行结点（规则参数）
                    case RuleConstant.CONDID:
                        // The expression's first node is flagged first; each later id gets a fresh
                        // node linked after the current one.
                        if (rootRule == null) {
                            rootRule = new ShortCircuitRule();
                            rootRule.setFirst(true);
                        }
                        else {
                            ShortCircuitRule nRule = new ShortCircuitRule();
                            dealGroup(rootRule, nRule);
                            rootRule = nRule;
                        }
                        rootRule.setCondId(arg);
                        break;

                    // 左侧分组表达式
                    case RuleConstant.LEFTBRACKET:
                        // An opening bracket creates a group-head node that carries no condition
                        // id; the ids inside hang off it through dealGroup.
                        if (rootRule != null) {
                            ShortCircuitRule nRule = new ShortCircuitRule();
                            dealGroup(rootRule, nRule);
                            rootRule = nRule;
                        }
                        else {
                            rootRule = new ShortCircuitRule();
                            rootRule.setFirst(true);
                        }
                        rootRule.setGroup(true);
                        break;

                    // 右侧分组表达式
                    case RuleConstant.RIGHTBRACKET:
                        if (rootRule == null) {
                            throw new IllegalArgumentException("非法的表达式");
                        }
                        else {
                            // Members of a group point at their head through gRule, so closing
                            // returns to that head, otherwise it steps back along preRule; the
                            // node reached is marked groupEnd so the next node chains after the
                            // whole group.
                            if (rootRule.getgRule() != null) {
                                rootRule = (ShortCircuitRule) rootRule.getgRule();
                            }
                            else {
                                rootRule = (ShortCircuitRule) rootRule.getPreRule();
                            }

                            if (rootRule != null) {
                                rootRule.setGroupEnd(true);
                            }
                        }
                        break;
                    case RuleConstant.OTHER:
                    default:
                        break;
                }
            }

            // Rewinds along preRule to the first node. Trace for "1 AND ( 2 OR 3 )": node A(1) is
            // first and short-circuit, A.next is group head B, B.gNext is C(2), C.next is D(3),
            // and C and D have gRule B; the closing bracket moves to B and marks it groupEnd, and
            // the rewind steps from B to A.
            while (rootRule != null && !rootRule.isFirst()) {
                rootRule = (ShortCircuitRule) rootRule.getPreRule();
            }

            return rootRule;
        }

        /**
         * Inside an open group head (group set, groupEnd not set) the new node becomes the head's
         * first member via gNextRule and points back through gRule. After a closed head or an
         * ordinary node it is chained through nextRule and inherits curRule's enclosing gRule.
         * preRule is set in every case, which the final rewind relies on.
         */
        private void dealGroup(ShortCircuitRule curRule, ShortCircuitRule newRule) {
            if (curRule.isGroup()) {

                // 获得 规则左部分组（左括号“（”所在分组）的规则结点的结束
                if (curRule.isGroupEnd()) {
                    curRule.setNextRule(newRule);
                    newRule.setgRule(curRule.getgRule());
                }
                else {
                    curRule.setgNextRule(newRule);
                    newRule.setgRule(curRule);
                }
            }
            else {
                if (curRule.getgRule() != null) {
                    newRule.setgRule(curRule.getgRule());
                }
                curRule.setNextRule(newRule);
            }
            newRule.setPreRule(curRule);
        }

        /**
         * 辨析参数正体（“And”、“Or”、“(”、“)”、“number”）
         * 
         * @param expArg
         * @return
         */
        private int whatIs(String expArg) {
            // Codes: OR, AND, CONDID for a numeric condition id, LEFTBRACKET "(", RIGHTBRACKET ")",
            // WHITESPACE for a blank token, OTHER for anything else.
            if (StringUtils.isBlank(expArg)) {
                return RuleConstant.WHITESPACE;
            }

            // Words match case-insensitively, so "and" and "Or" are accepted; brackets must be
            // separate tokens, since "(1" is not numeric and is classified OTHER.
            if (StringUtils.equalsIgnoreCase(expArg, RuleAnalyzerFactory.AND)) {
                return RuleConstant.AND;
            }

            if (StringUtils.equalsIgnoreCase(expArg, RuleAnalyzerFactory.OR)) {
                return RuleConstant.OR;
            }

            if (StringUtils.equalsIgnoreCase(expArg, RuleAnalyzerFactory.LEFT_BRACKET)) {
                return RuleConstant.LEFTBRACKET;
            }

            if (StringUtils.equalsIgnoreCase(expArg, RuleAnalyzerFactory.RIGHT_BRACKET)) {
                return RuleConstant.RIGHTBRACKET;
            }

            // isNumeric accepts digits only, so a sign or a decimal point makes a token OTHER.
            if (StringUtils.isNumeric(expArg)) {
                return RuleConstant.CONDID;
            }

            return RuleConstant.OTHER;
        }

        /**
         * 语法严格性校验：
         * <br>
         * 不可 <b>AND、OR</b>敞开，却未加“<b>)</b>”，并且，违规的“<b>)</b>”在“<b>(</b>”及逻辑运算符之前，将会败露于此处
         * 
         * @param ruleBody
         * @return
         */
        private String[] checkArgs(String ruleBody) {
            // A blank expression is rejected with NullPointerException rather than
            // IllegalArgumentException.
            if (StringUtils.isBlank(ruleBody)) {
                throw new NullPointerException("规则表达式不能为空,请检查.");
            }

            String preArg = null;
            int bracketCount = 0;
            // The returned array is this raw split with blank tokens included; only the validation
            // loop skips them.
            String[] result = StringUtils.trim(ruleBody).split(" ");
            // Each token is checked against preArg, the previous non-blank token, which starts
            // null; the StringUtils tests treat null as neither numeric nor equal to any
            // connector, so the first token fails here only if it is not a number, connector or
            // bracket.
            for (String arg : result) {
                if (StringUtils.isBlank(arg)) {
                    continue;
                }
                if (StringUtils.isNumeric(arg)) {
                    if (StringUtils.isNumeric(preArg)) {
                        throw new IllegalArgumentException(String.format("表达式非法: 不能两个条件直接连接[%s][%s]",
                                arg,
                                preArg));
                    }
                    // A condition needs a connector after ")", so ") 2" is rejected.
                    if (StringUtils.equals(preArg, RuleAnalyzerFactory.RIGHT_BRACKET)) {
                        throw new IllegalArgumentException("表达式非法: 条件应当通过逻辑连接符与右括号相连");
                    }
                }
                else
                    if (StringUtils.equalsIgnoreCase(arg, RuleAnalyzerFactory.AND)) {
                        // A connector may not follow another connector or an opening bracket, e.g.
                        // "1 AND OR 2" or "( AND 1".
                        if (ArrayUtils.contains(
                                new String[] { RuleAnalyzerFactory.AND, RuleAnalyzerFactory.OR, RuleAnalyzerFactory.LEFT_BRACKET },
                                StringUtils.upperCase(preArg))) {
                            throw new IllegalArgumentException("表达式非法: 非法的逻辑连接符");
                        }
                    }
                    else
                        if (StringUtils.equalsIgnoreCase(arg, RuleAnalyzerFactory.OR)) {
                            if (ArrayUtils.contains(
                                    new String[] { RuleAnalyzerFactory.AND, RuleAnalyzerFactory.OR, RuleAnalyzerFactory.LEFT_BRACKET },
                                    StringUtils.upperCase(preArg))) {
                                throw new IllegalArgumentException("表达式非法: 非法的逻辑连接符");
                            }
                        }
                        else
                            if (StringUtils.equalsIgnoreCase(arg, RuleAnalyzerFactory.LEFT_BRACKET)) {
                                // A negative count means a closing bracket came first, as in ")
                                // AND ( 1 )", which is rejected at the opening bracket.
                                if (bracketCount < 0) {
                                    throw new IllegalArgumentException("表达式非法: 无法闭合的括号匹配");
                                }
                                bracketCount += 1;
                                if (StringUtils.isNumeric(preArg)) {
                                    throw new IllegalArgumentException("表达式非法: 条件应当通过逻辑连接符与左括号相连");
                                }
                                if (StringUtils.equalsIgnoreCase(
                                        preArg,
                                        RuleAnalyzerFactory.RIGHT_BRACKET)) {
                                    throw new IllegalArgumentException(String.format("表达式非法: 非法的括号模式[%s]",
                                            String.format("%s %s", RuleAnalyzerFactory.RIGHT_BRACKET, RuleAnalyzerFactory.LEFT_BRACKET)));
                                }
                            }
                            else
                                if (StringUtils.equalsIgnoreCase(arg, RuleAnalyzerFactory.RIGHT_BRACKET)) {
                                    // A closing bracket may not follow a connector or an opening
                                    // bracket, so "( )" and "1 OR )" are rejected.
                                    bracketCount -= 1;
                                    if (ArrayUtils.contains(
                                            new String[] { RuleAnalyzerFactory.AND, RuleAnalyzerFactory.OR, RuleAnalyzerFactory.LEFT_BRACKET },
                                            StringUtils.upperCase(preArg))) {
                                        throw new IllegalArgumentException(String.format("表达式非法: 非法的括号闭合模式[%s]",
                                                String.format("%s %s", preArg, RuleAnalyzerFactory.RIGHT_BRACKET)));
                                    }
                                }
                                else {
                                    throw new IllegalArgumentException(String.format("表达式非法: 包含非法字符[%s]",
                                            arg));
                                }
                preArg = arg;
            }
            // A nonzero count at the end means unclosed or surplus brackets; "( 1 AND 2" leaves 1.
            if (bracketCount != 0) {
                throw new IllegalArgumentException("表达式非法: 存在括号不匹配");
            }

            return result;
        }
    }

}
