/*
 * A rule reduces to pass, which returns a boolean and may throw.
 */
package com.jalnovia.iupc.rule.interfaces;

public interface IRule {
    
    boolean pass() throws Exception;
    
}
