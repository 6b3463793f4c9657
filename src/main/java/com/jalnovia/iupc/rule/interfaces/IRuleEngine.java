/*
 * Runs with IData parameters and returns a DatasetList. Also exposes an analyzer factory and a
 * session, and carries the IUnique identifier that RuleExecutors stores on its worker threads.
 */
package com.jalnovia.iupc.rule.interfaces;

import com.ailk.common.data.IData;
import com.ailk.common.data.impl.DatasetList;
import com.jalnovia.iupc.rule.core.RuleSession;
import com.jalnovia.iupc.rule.factory.RuleAnalyzerFactory;

public interface IRuleEngine extends IUnique {
	/**
	 * 启动规则引擎
	 * 
	 * @param params 规则引擎入参
	 * @return 返回规则引擎计算结果
	 * @throws Exception
	 */
    DatasetList boot(IData params) throws Exception;

	RuleAnalyzerFactory getFactory();

	RuleSession getSession();
}
