/*
 * Describes one comparison in a rule expression, loaded from configuration by condition ID.
 * refresh queries the condition row, reads the right operand, name and left-operand code, and
 * builds by class name the left loader (DefaultLoader when none is set), an optional right loader
 * and the required operator. The constructor calls refresh at once but only logs a failure, so an
 * instance can exist with no loader or operator. canRefresh tells whether five minutes have passed
 * since the last full refresh. clone gives each copy new loader and operator objects.
 */
package com.jalnovia.iupc.rule.core;

import com.ailk.common.data.IData;
import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DataMap;
import com.jalnovia.iupc.rule.dao.DAO;
import com.jalnovia.iupc.rule.impl.DefaultLoader;
import com.jalnovia.iupc.rule.interfaces.ILoader;
import com.jalnovia.iupc.rule.interfaces.IOperator;
import com.jalnovia.iupc.rule.interfaces.IRefreshAble;
import com.jalnovia.iupc.rule.util.ObjectBuilder;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 规则条件对象封装
 */
public class RuleCondition implements Cloneable, Serializable, IRefreshAble {

	private static final long serialVersionUID = 6698419127751974694L;

	private static Logger LOG = Logger.getLogger(RuleCondition.class);
	/**
	 * Set at construction and then only at the end of a refresh that completes, so a refresh that
	 * fails or returns early leaves it unchanged.
	 */
	private long refreshTime = System.currentTimeMillis();
	/**
	 * Measured in minutes; canRefresh converts it to milliseconds.
	 */
	private int refreshInterval = 5;
	private String condId; // 表达式id
	/**
	 * Not filled by refresh; it is set only through setlOperands.
	 */
	private Object lOperands; // 左操作数 
	private String lOperandsCode; // 左操作数编码
	private ILoader loader; // 左操作数载入器
	private String rOperands; // 右操作数
	private ILoader rLoader; // 右操作数载入器
	private IOperator operator; // 比较操作
	private String condName; //规则表达式描述

	public RuleCondition(String condId) {
		this.condId = condId;
		try {
			this.refresh();
		} catch (Exception e) {
			// Swallowed here, so a condition ID with no configuration still yields an object, with
			// null loader and operator.
			LOG.error(e.getMessage(), e);
		}
	}

	public ILoader getrLoader() {
		return rLoader;
	}

	public void setrLoader(ILoader rLoader) {
		this.rLoader = rLoader;
	}

	public Object getlOperands() {
		return lOperands;
	}

	public void setlOperands(Object lOperands) {
		this.lOperands = lOperands;
	}

	public String getlOperandsCode() {
		return lOperandsCode;
	}

	public void setlOperandsCode(String lOperandsCode) {
		this.lOperandsCode = lOperandsCode;
	}

	public String getrOperands() {
		return rOperands;
	}

	public void setrOperands(String rOperands) {
		this.rOperands = rOperands;
	}

	public String getCondName() {
		return condName;
	}

	public void setCondName(String condName) {
		this.condName = condName;
	}

	public ILoader getLoader() {
		return loader;
	}

	public void setLoader(ILoader loader) {
		this.loader = loader;
	}

	public IOperator getOperator() {
		return operator;
	}

	public void setOperator(IOperator operator) {
		this.operator = operator;
	}

	/**
	 * The copy gets its own loaders and operator, built from the classes this one holds, so that
	 * no per-call state is shared with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies field references, so lOperands and the string fields are shared with
		// the original; only the three objects below are rebuilt.
		RuleCondition rc = (RuleCondition) super.clone();
		if (loader != null) rc.loader = ObjectBuilder.build(ILoader.class, loader.getClass().getName());
		if (rLoader != null) rc.rLoader = ObjectBuilder.build(ILoader.class, rLoader.getClass().getName());
		if (operator != null) rc.operator = ObjectBuilder.build(IOperator.class, operator.getClass().getName());
		return rc;
	}

	@Override
	public void refresh() throws Exception {

        //查询规则条件配置
        IData input = new DataMap();
        input.put("COND_VAL_ID", this.condId);
        IDataset dataset = DAO.qryByCode("PM_OFFER_RULE","SEL_RULE_CONDITION",input);
        // An empty result throws, which the constructor catches and logs.
        if(dataset==null||dataset.size()<=0){
            throw new NullPointerException(String.format("无法获取规则条件[%s]相关信息,无法创建RuleCondition", this.condId));
        }
        IData data = dataset.getData(0);
        // A first row with no columns returns without changing any field or refreshTime.
        if (data == null || data.size() <= 0) {
            return;
        }
       this.rOperands = StringUtils.trim(data.getString("ROPERANDS")); // 右操作数
		this.condName = StringUtils.trim(data.getString("COND_NAME")); // 表达式描述
		this.lOperandsCode = StringUtils.trim(data.getString("LOPERANDSCODE")); // 左操作数编码
		String loaderClass = StringUtils.trim(data.getString("LOPERANDSIMPLCLS")); // 左操作数载入器类路径
		if (StringUtils.isBlank(loaderClass)) {
			LOG.warn("无配置左操作数加载类,采用默认配置.");
			loaderClass = DefaultLoader.class.getName();
		}
		this.loader = ObjectBuilder.build(ILoader.class, loaderClass);
		String rLoaderClass = StringUtils.trim(data.getString("ROPERANDSIMPLCLS")); // 右操作数载入器类路径
		// A blank right-loader class keeps the current rLoader, which is null on first load.
		if (StringUtils.isNotBlank(rLoaderClass)) {
			this.rLoader = ObjectBuilder.build(ILoader.class, rLoaderClass);
		}
		String operClass = StringUtils.trim(data.getString("RULECONDIMPLCLS")); // 规则条件操作实现类
		// The operator is required. This check comes after the operands and loaders are already
		// replaced, so a throw here leaves the new values in place with the old operator and the
		// old refreshTime.
		if (StringUtils.isBlank(operClass)) {
			throw new NullPointerException("规则条件操作实现类不能为空.");
		}
		this.operator = ObjectBuilder.build(IOperator.class, operClass);
		this.refreshTime = System.currentTimeMillis();
	}

	public boolean canRefresh() {
		long now = System.currentTimeMillis();
		// For example, after a refresh at time t, the interval is 5 min = 300000 ms, so this
		// returns true from t + 300000 ms onward.
		return now - refreshTime >= TimeUnit.MINUTES.toMillis(refreshInterval);
	}
}
