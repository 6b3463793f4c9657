/*
 * Supplies an identifier string; RuleExecutors copies a rule engine's identifier onto its
 * RuleThread.
 */
package com.jalnovia.iupc.rule.interfaces;

public interface IUnique {

    String getIdentification();

}
