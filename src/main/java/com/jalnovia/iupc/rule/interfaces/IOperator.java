/*
 * Contract for a check: operate returns the outcome, and getFaildDesc supplies the description
 * text.
 */
package com.jalnovia.iupc.rule.interfaces;

public interface IOperator {
    
    boolean operate() throws Exception;
    
    String getFaildDesc();
    
}
