// Stands in for the service framework's SQLParser: a statement put together from addSQL pieces,
// with the IData that its :NAME parameters are bound from.
package com.ailk.database.util;

import com.ailk.common.data.IData;

public class SQLParser {

    private final StringBuilder sql = new StringBuilder();

    private final IData param;

    public SQLParser(IData param) {
        this.param = param;
    }

    public void addSQL(String piece) {
        sql.append(piece);
    }

    public String getSQL() {
        return sql.toString();
    }

    public IData getParam() {
        return param;
    }
}
