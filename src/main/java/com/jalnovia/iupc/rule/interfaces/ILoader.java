/*
 * Single-method contract for producing a value; load may throw any exception.
 */
package com.jalnovia.iupc.rule.interfaces;

public interface ILoader {

    Object load() throws Exception;
    
}
