// Stands in for the service framework's BizDAO: the members that the library calls, over plain
// JDBC. The route's database is the setting database.<route>.url (with .user and .password); a
// :NAME in a statement is bound from the IData as a parameter, and rows come back as DataMap,
// column label to text. Registered statements are read from the table SQL_REGISTRY.
package com.ailk.biz.bean;

import com.ailk.biz.BizEnv;
import com.ailk.common.data.IData;
import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DataMap;
import com.ailk.common.data.impl.DatasetList;
import com.ailk.common.data.impl.Pagination;
import com.ailk.database.util.SQLParser;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class BizDAO {

    /** A quoted literal, passed over, or a :NAME parameter. */
    private static final Pattern PARAMETER = Pattern.compile("'[^']*'|:(\\w+)");

    private String route;

    public static <T extends BizDAO> T createDAO(Class<T> clazz, String route) throws Exception {
        T dao = clazz.newInstance();
        ((BizDAO) dao).route = route;
        return dao;
    }

    public IDataset queryListByCodeCodeParser(String codeType, String codeValue, IData param, Pagination pag) throws Exception {
        IData code = new DataMap();
        code.put("CODE_TYPE", codeType);
        code.put("CODE_VALUE", codeValue);
        IDataset found = queryList("SELECT SQL_TEXT FROM SQL_REGISTRY WHERE CODE_TYPE = :CODE_TYPE AND CODE_VALUE = :CODE_VALUE", code);
        if (found.isEmpty()) {
            throw new SQLException(String.format("no statement registered as [%s][%s]", codeType, codeValue));
        }
        return queryList(found.getData(0).getString("SQL_TEXT"), param, pag);
    }

    public IDataset queryList(SQLParser parser, Pagination pag) throws Exception {
        return queryList(parser.getSQL(), parser.getParam(), pag);
    }

    public IDataset queryList(String sql, IData param) throws Exception {
        return queryList(sql, param, null);
    }

    /**
     * With a Pagination, only the rows of its page.
     */
    public IDataset queryList(String sql, IData param, Pagination pag) throws Exception {
        int skip = pag == null ? 0 : (pag.getCurrent() - 1) * pag.getPageSize();
        int max = pag == null ? Integer.MAX_VALUE : pag.getPageSize();
        IDataset rows = new DatasetList();
        Connection conn = connect();
        try {
            ResultSet rs = prepare(conn, sql, param).executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 0; rows.size() < max && rs.next(); i++) {
                if (i < skip) {
                    continue;
                }
                IData row = new DataMap();
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    row.put(meta.getColumnLabel(c), rs.getString(c));
                }
                rows.add(row);
            }
        } finally {
            conn.close();
        }
        return rows;
    }

    /**
     * The row whose primary key columns hold the values in param, or null.
     */
    public IData queryByPK(String tableName, IData param) throws Exception {
        IDataset rows = queryList("SELECT * FROM " + tableName + " WHERE " + keyCondition(columns(tableName, true, null)), param);
        return rows.isEmpty() ? null : rows.getData(0);
    }

    /**
     * Inserts the table's columns that param holds.
     */
    public boolean insert(String tableName, IData param) throws Exception {
        List<String> columns = columns(tableName, false, param);
        String values = ":" + StringUtils.join(columns, ", :");
        return executeUpdate("INSERT INTO " + tableName + " (" + StringUtils.join(columns, ", ") + ") VALUES (" + values + ")", param) > 0;
    }

    /**
     * Sets the table's other columns that param holds, on the row of its primary key.
     */
    public boolean update(String tableName, IData param) throws Exception {
        List<String> columns = columns(tableName, false, param);
        List<String> keys = columns(tableName, true, null);
        columns.removeAll(keys);
        List<String> sets = new ArrayList<String>();
        for (String column : columns) {
            sets.add(column + " = :" + column);
        }
        String sql = "UPDATE " + tableName + " SET " + StringUtils.join(sets, ", ") + " WHERE " + keyCondition(keys);
        return executeUpdate(sql, param) > 0;
    }

    public boolean delete(String tableName, IData param) throws Exception {
        return executeUpdate("DELETE FROM " + tableName + " WHERE " + keyCondition(columns(tableName, true, null)), param) > 0;
    }

    public int executeUpdate(String sql, IData param) throws Exception {
        Connection conn = connect();
        try {
            return prepare(conn, sql, param).executeUpdate();
        } finally {
            conn.close();
        }
    }

    private static String keyCondition(List<String> keys) {
        List<String> conditions = new ArrayList<String>();
        for (String key : keys) {
            conditions.add(key + " = :" + key);
        }
        return StringUtils.join(conditions, " AND ");
    }

    /**
     * The table's primary key columns, or its columns that present holds (all when it is null).
     */
    private List<String> columns(String tableName, boolean keys, IData present) throws Exception {
        List<String> names = new ArrayList<String>();
        Connection conn = connect();
        try {
            DatabaseMetaData meta = conn.getMetaData();
            String table = StringUtils.upperCase(tableName);
            // getColumns takes the names as LIKE patterns, so the rows are kept only for this very table
            String schema = conn.getSchema();
            ResultSet rs = keys ? meta.getPrimaryKeys(null, schema, table) : meta.getColumns(null, schema, table, null);
            while (rs.next()) {
                String name = rs.getString("COLUMN_NAME");
                if (table.equals(rs.getString("TABLE_NAME")) && StringUtils.equals(schema, rs.getString("TABLE_SCHEM"))
                        && (present == null || present.containsKey(name))) {
                    names.add(name);
                }
            }
        } finally {
            conn.close();
        }
        if (names.isEmpty()) {
            throw new SQLException(String.format("table [%s] has no %s here", tableName, keys ? "primary key" : "such columns"));
        }
        return names;
    }

    private Connection connect() throws Exception {
        String setting = "database." + route;
        String url = BizEnv.getEnvString(setting + ".url");
        if (StringUtils.isBlank(url)) {
            throw new SQLException(String.format("no database for route [%s]: set %s.url", route, setting));
        }
        return DriverManager.getConnection(url, BizEnv.getEnvString(setting + ".user", ""),
                BizEnv.getEnvString(setting + ".password", ""));
    }

    private static PreparedStatement prepare(Connection conn, String sql, IData param) throws SQLException {
        List<String> names = new ArrayList<String>();
        StringBuffer text = new StringBuffer();
        Matcher m = PARAMETER.matcher(sql);
        while (m.find()) {
            if (m.group(1) != null) {
                names.add(m.group(1));
                m.appendReplacement(text, "?");
            }
        }
        m.appendTail(text);
        PreparedStatement ps = conn.prepareStatement(text.toString());
        for (int i = 0; i < names.size(); i++) {
            ps.setObject(i + 1, param == null ? null : param.get(names.get(i)));
        }
        return ps;
    }
}
