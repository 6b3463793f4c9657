// Stands in for the service framework's SequenceFactory: the next value of the database sequence
// named by the class's simple name, read through BizDAO on the route's database.
package com.ailk.database.sequence;

import com.ailk.biz.bean.BizDAO;
import com.ailk.common.data.impl.DataMap;

public class SequenceFactory {

    public static String nextval(String route, Class<?> clazz) throws Exception {
        String sql = "SELECT " + clazz.getSimpleName() + ".NEXTVAL SEQ FROM DUAL";
        return BizDAO.createDAO(BizDAO.class, route).queryList(sql, new DataMap()).getData(0).getString("SEQ");
    }
}
