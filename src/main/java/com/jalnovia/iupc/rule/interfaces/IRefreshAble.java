/*
 * Declares refresh, which may throw, alongside a canRefresh boolean query.
 */
package com.jalnovia.iupc.rule.interfaces;

public interface IRefreshAble {

    public void refresh() throws Exception;
    
    public boolean canRefresh();
    
}
