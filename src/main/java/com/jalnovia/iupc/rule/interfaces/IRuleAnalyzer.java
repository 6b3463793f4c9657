/*
 * Turns an expression string into an IRule that the caller can then evaluate.
 */
package com.jalnovia.iupc.rule.interfaces;

public interface IRuleAnalyzer {

    IRule analyze(String expr);
}
