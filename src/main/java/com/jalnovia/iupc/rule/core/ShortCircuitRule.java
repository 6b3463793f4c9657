/*
 * Evaluates a chain of rule conditions with short-circuit logic. Rules are linked through preRule
 * and nextRule, and evaluation must enter at the rule flagged first. pass() walks the chain: each
 * rule runs either one cached condition or, for a group rule, the sub-chain reached through
 * gNextRule and then the rules after that sub-chain's gRule. Every step writes its result into the
 * OfferRuleResult context, and the last result written is what pass() returns.
 */
package com.jalnovia.iupc.rule.core;

import com.jalnovia.iupc.rule.cache.RuleCacheFacotry;
import com.jalnovia.iupc.rule.interfaces.IRule;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 短路规则的实现
 * 一个短路规则可能有几个条件组成,短路规则相对于
 * 普通的规则代码较复杂,
 */

public class ShortCircuitRule implements IRule
{
	private static transient Logger	LOG			= Logger.getLogger(ShortCircuitRule.class);
	
	/** 是否第一条规则;下一条规则;上一条规则. */
	private boolean	 				first	  = false;
	
	/** shortCircuit表示短路选项,当条件结果与此值不同时,解析结束;相同时继续解析下一条件. */
	private boolean					shortCircuit;
	
	/** 条件ID. */
	private String					condId;
	/**
	 * Neighbours in the evaluation chain; singleLoop follows nextRule and getFirstRule follows
	 * preRule, and both cast the target to ShortCircuitRule.
	 */
	private IRule					preRule;
	private IRule					nextRule;
	
	/** 团规则. */
	private boolean	 				group	  = false;
	/**
	 * Only stored and exposed; evaluation here never reads it.
	 */
	private boolean					groupEnd  = false;
	/**
	 * Read on the first rule of a group's logical chain: its shortCircuit decides whether
	 * evaluation carries on with the rules after it.
	 */
	private IRule						gRule;
	
	/** 逻辑下一条件 */
	private IRule						gNextRule;
	
	public ShortCircuitRule()
	{
		super();
		shortCircuit = false;
	}
	
	public void setGroupEnd(boolean groupEnd)
	{
		this.groupEnd = groupEnd;
	}
	
	public boolean isGroupEnd()
	{
		return groupEnd;
	}
	
	public void setgNextRule(IRule gNextRule)
	{
		this.gNextRule = gNextRule;
	}
	
	public IRule getgNextRule()
	{
		return gNextRule;
	}

	public void setFirst(boolean first)
	{
		this.first = first;
	}
	
	public boolean isFirst()
	{
		return first;
	}
	
	public void setPreRule(IRule preRule)
	{
		this.preRule = preRule;
	}
	
	public IRule getPreRule()
	{
		return preRule;
	}
	
	public void setShortCircuit(boolean shortCircuit)
	{
		this.shortCircuit = shortCircuit;
	}
	
	public boolean isShortCircuit()
	{
		return shortCircuit;
	}
	
	public void setCondId(String condId)
	{
		this.condId = condId;
	}
	
	public String getCondId()
	{
		return condId;
	}
	
	public void setNextRule(IRule nextRule)
	{
		this.nextRule = nextRule;
	}
	
	public IRule getNextRule()
	{
		return nextRule;
	}
	
	public void setGroup(boolean group)
	{
		this.group = group;
	}
	
	public boolean isGroup()
	{
		return group;
	}

	public void setgRule(IRule gRule)
	{
		this.gRule = gRule;
	}
	
	public IRule getgRule()
	{
		return gRule;
	}
	
	/**
	 * Walks preRule links back to the rule with first set; the chain must contain one, or the walk
	 * reaches a null preRule.
	 */
	public ShortCircuitRule getFirstRule() {
		ShortCircuitRule r = this;
		while(!r.isFirst()) {
			r = (ShortCircuitRule) r.getPreRule();
		}
		return r;
	}
	
	private OfferRuleResult getContext() {
		return OfferRuleResult.getContext();
	}

	@Override
	public boolean pass() throws Exception {
		if (!first) throw new RuntimeException("错误的规则入口,不能进行规则校验.");
		singleLoop(this);
		return getContext().isRulePass();
	}
	
	/**
	 * 循环执行每一单个条件.
	 * 此方法不用于计算团规则中逻辑下一条件的执行,但是会被团规则内部调用.
	 * 
	 * @param r
	 * @throws Exception
	 */
	private void singleLoop(ShortCircuitRule r) throws Exception {
		ShortCircuitRule st = r;
		// Stops at the first rule whose analysis reports the chain settled, or after the last
		// rule; the context then holds that rule's result.
		while(!st.analysis() && (st = (ShortCircuitRule) st.getNextRule())!= null) {
			// DO NOTHING
		}
	}
	
	/**
	 * 条件解析方法,如果当前计算出的结果不等于短路的配置,那么,此条规则就已经成立,
	 * 返回true表示解析完成,
	 * 返回false表示需要继续解析下一条件.
	 * 
	 * @return
	 * @throws Exception
	 */
	private boolean analysis() throws Exception {
		boolean res = execute();
		getContext().setRulePass(res);
		// With shortCircuit false, a true result ends the chain (OR: false, false, true stops at
		// the third); with shortCircuit true, a false result ends it (AND).
		return (res) != shortCircuit;
	}

	/**
	 * 按是否团规则分别执行团条件或单条件.
	 */
	private boolean execute() throws Exception {
		if (isGroup()) {
			return executeGroupCond();
		} else {
			return executeSingleCond();
		}
	}
	
	/**
	 * 执行团规则: 先循环执行逻辑下一条件链, 未短路时再循环执行团规则之后的条件链, 其结果即团规则的结果.
	 * @return
	 */
	private boolean executeGroupCond() throws Exception {
		//逻辑条件第一个条件,不能为团规则阶段的内部条件,需要跳过此规则的团条件
		ShortCircuitRule logicCond = (ShortCircuitRule) gNextRule;
		// Only one level is skipped; a group found one step further still runs as a group.
		if (logicCond != null && logicCond.isGroup())
			logicCond = (ShortCircuitRule) logicCond.getgNextRule();
		
		singleLoop(logicCond);
		assert logicCond != null;
		// Carry on after igR only when the logical chain's result equals igR.shortCircuit, meaning
		// it ran out without short-circuiting.
		ShortCircuitRule igR = (ShortCircuitRule) logicCond.getgRule();
		// 未短路的时候,才继续
		if (igR != null && !(getContext().isRulePass() != igR.shortCircuit)) {

			// 下一条规则
			igR = (ShortCircuitRule) igR.getNextRule();
			if (igR != null) {
				singleLoop(igR);
			}
		}
		return getContext().isRulePass();
	}
	
	private boolean executeSingleCond() throws Exception {
		// A blank condId yields false without any condition lookup.
		if (StringUtils.isNotBlank(condId)) {
			LOG.info(String.format("正在执行规则条件[%s]", condId));
			return passes(getCondByCondValId(condId));
		} else {			
			return false;
		}
	}

	private boolean passes(RuleCondition rc) throws Exception {
		OfferRuleResult rr = getContext();
		rr.setCurCondition(rc);
		// The right operand is stored as a string; a null load becomes the text null.
		if (rc.getrLoader() != null) rc.setrOperands(String.valueOf(rc.getrLoader().load()));
		if (rc.getLoader() != null) rc.setlOperands(rc.getLoader().load());
		if (rc.getOperator() == null) throw new NullPointerException("operator is null, please check");
		boolean res = rc.getOperator().operate();
		// Failure descriptions pile up for every false condition, even when a later condition
		// makes the rule pass.
		if (!res) OfferRuleResult.getContext().appendFaildDesc(rc.getOperator().getFaildDesc());
		rr.setCurCondition(null);
		rr.setPreCondition(rc);
		return res;
	}
	
	private RuleCondition getCondByCondValId(String condValId) throws Exception {
		RuleCondition rc = RuleCacheFacotry.getCache(condValId, RuleCondition.class);
		if (rc != null) {
			LOG.info(String.format("命中缓存,RuleCondition[%s]", rc.toString()));
			if (rc.canRefresh()) {
				LOG.info("缓存已过期，重新获取");
				rc.refresh();
			}
		} else {
			rc = new RuleCondition(condValId);
			RuleCacheFacotry.cache(condValId, rc);
		}
		// passes sets operands on what clone() returns, not on the reference held by the cache; on
		// a miss the new condition is cached before cloning.
		return (RuleCondition) rc.clone();
	}

	@Override
	public String toString() {
		return "First = " + first +
		  ", Group = " + group +
		  ", CondId = " + condId +
		  ", ShortCircuit = " + shortCircuit +
		  ", gRule = " + (gRule == null ? "null" : "notNull" );
	}
}
