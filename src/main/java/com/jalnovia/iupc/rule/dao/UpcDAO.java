/*
 * Route-bound BizDAO subtype that DAO's static methods obtain through createDAO.
 */
package com.jalnovia.iupc.rule.dao;

import com.ailk.biz.bean.BizDAO;

public class UpcDAO
        extends BizDAO {
    public UpcDAO() {
        super();
    }
}
