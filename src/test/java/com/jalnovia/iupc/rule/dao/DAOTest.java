/*
 * Tests the DAO helpers on two in-memory H2 databases in Oracle mode: the default iupc route and a
 * second route, daotest_other, whose URL is given as a system property. createTables builds the
 * tables on both routes, registers one SQL text by code type and value in the other route's
 * SQL_REGISTRY, and inserts rows O1 to O5 with QTY 1 to 5 there, which the query and routing tests
 * count on. The tests cover primary-key insert, update, delete and query, named-parameter SQL with
 * paging, parser and registered-code queries, class-named sequences, route choice and the CRM
 * database aliases read from settings.
 */
package com.jalnovia.iupc.rule.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ailk.common.data.IData;
import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DataMap;
import com.ailk.common.data.impl.Pagination;
import com.ailk.database.util.SQLParser;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class DAOTest {

    private static final String OTHER = "daotest_other";

    @BeforeClass
    public static void createTables() throws Exception {
        // The route's URL has to be set before the DAO first uses this route; DB_CLOSE_DELAY=-1
        // keeps the in-memory database, and its tables, alive after its last connection closes.
        System.setProperty("database." + OTHER + ".url", "jdbc:h2:mem:" + OTHER + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        DAO.execute("CREATE TABLE DAO_ITEM (ID VARCHAR2(10) PRIMARY KEY, NAME VARCHAR2(20), QTY NUMBER(5))", new DataMap());
        DAO.execute("CREATE SEQUENCE DAOTest", new DataMap());
        // named like a table of INFORMATION_SCHEMA
        DAO.execute("CREATE TABLE USERS (USER_ID VARCHAR2(10) PRIMARY KEY, USER_NAME VARCHAR2(20))", new DataMap());
        DAO.execute("CREATE TABLE DAO_ITEM (ID VARCHAR2(10) PRIMARY KEY, NAME VARCHAR2(20), QTY NUMBER(5))", new DataMap(), OTHER);
        DAO.execute("CREATE TABLE SQL_REGISTRY (CODE_TYPE VARCHAR2(50), CODE_VALUE VARCHAR2(50), SQL_TEXT VARCHAR2(4000))", new DataMap(), OTHER);
        IData code = new DataMap();
        code.put("CODE_TYPE", "DAO_ITEM");
        code.put("CODE_VALUE", "SEL_BY_QTY");
        // The quoted ':QTY' is text inside a literal, next to a real :QTY parameter; the coded
        // query must still return exactly O4 and O5 for QTY 4.
        code.put("SQL_TEXT", "SELECT ID, NAME FROM DAO_ITEM WHERE QTY >= :QTY AND NAME <> ':QTY' ORDER BY ID");
        DAO.insert("SQL_REGISTRY", code, OTHER);
        for (int i = 1; i <= 5; i++) {
            IData row = new DataMap();
            row.put("ID", "O" + i);
            row.put("NAME", "other" + i);
            row.put("QTY", Integer.valueOf(i));
            DAO.insert("DAO_ITEM", row, OTHER);
        }
    }

    private static IData param(String name, Object value) {
        IData data = new DataMap();
        data.put(name, value);
        return data;
    }

    @Test
    public void rowByPrimaryKeyIsInsertedUpdatedAndDeleted() throws Exception {
        // A plain Map serves as the row, and a QTY that was never given reads back as null.
        Map<String, String> row = new HashMap<String, String>();
        row.put("ID", "A1");
        row.put("NAME", "apple");
        assertTrue(DAO.insert("DAO_ITEM", row));
        Map<String, String> key = new HashMap<String, String>();
        key.put("ID", "A1");
        assertEquals("apple", DAO.qryByPK("DAO_ITEM", key).getString("NAME"));
        assertNull(DAO.qryByPK("DAO_ITEM", key).getString("QTY"));

        row.put("NAME", "pear");
        assertTrue(DAO.update("DAO_ITEM", row));
        assertEquals("pear", DAO.qryByPK("DAO_ITEM", param("ID", "A1")).getString("NAME"));
        // execute returns the update count, 1 here, and getString gives the stored number 7 as
        // "7".
        assertEquals(1, DAO.execute("UPDATE DAO_ITEM SET QTY = :QTY WHERE ID = :ID", item("A1", 7)));
        assertEquals("7", DAO.qryByPK("DAO_ITEM", key).getString("QTY"));

        assertTrue(DAO.delete("DAO_ITEM", key));
        // After the delete, qryByPK returns null instead of throwing, and deleting the same key
        // again returns false.
        assertNull(DAO.qryByPK("DAO_ITEM", key));
        assertEquals(false, DAO.delete("DAO_ITEM", key));

        // Insert, update and query by key on USERS check that the DAO works on the table created
        // here despite the name it shares with a system table.
        IData user = param("USER_ID", "U1");
        user.put("USER_NAME", "ann");
        assertTrue(DAO.insert("USERS", user));
        user.put("USER_NAME", "bob");
        assertTrue(DAO.update("USERS", user));
        assertEquals("bob", DAO.qryByPK("USERS", param("USER_ID", "U1")).getString("USER_NAME"));
    }

    private static IData item(String id, int qty) {
        IData data = param("ID", id);
        data.put("QTY", Integer.valueOf(qty));
        return data;
    }

    @Test
    public void queriesBySqlParserAndRegisteredCode() throws Exception {
        StringBuilder sql = new StringBuilder("SELECT ID FROM DAO_ITEM WHERE QTY > :QTY ORDER BY ID");
        // QTY > 1 on O1 to O5 matches O2 to O5, four rows in ID order; Pagination(3, 2) leaves
        // only O5, the last of the four.
        IDataset all = DAO.qryBySql(sql, param("QTY", Integer.valueOf(1)), OTHER);
        assertEquals(4, all.size());
        assertEquals("O2", all.getData(0).getString("ID"));
        IDataset page = DAO.qryBySql(sql, param("QTY", Integer.valueOf(1)), new Pagination(3, 2), OTHER);
        assertEquals(1, page.size());
        assertEquals("O5", page.getData(0).getString("ID"));

        SQLParser parser = new SQLParser(param("ID", "O3"));
        parser.addSQL("SELECT NAME FROM DAO_ITEM");
        parser.addSQL(" WHERE ID = :ID");
        assertEquals("other3", DAO.qryByParse(parser, OTHER).getData(0).getString("NAME"));

        // QTY >= 4 returns O4 and O5 ordered by ID, while a code with no registered statement
        // throws.
        IDataset coded = DAO.qryByCodeParser("DAO_ITEM", "SEL_BY_QTY", param("QTY", Integer.valueOf(4)), null, OTHER);
        assertEquals(2, coded.size());
        assertEquals("other4", coded.getData(0).getString("NAME"));
        try {
            DAO.qryByCodeParser("DAO_ITEM", "SEL_NONE", param("QTY", Integer.valueOf(4)), null, OTHER);
            fail("an unregistered code has no statement");
        } catch (Exception expected) {
        }
    }

    @Test
    public void sequenceIsNamedByTheClass() throws Exception {
        // Two calls return consecutive numbers, both drawn from the sequence DAOTest that
        // createTables made.
        long first = Long.parseLong(DAO.getSequence(DAOTest.class));
        assertEquals(first + 1, Long.parseLong(DAO.getSequence(DAOTest.class)));
    }

    @Test
    public void routeIsTheGivenOneElseTheBusinessRouteElseIupc() throws Exception {
        // Counting the O% rows tells the routes apart: five on the other route, none on iupc.
        StringBuilder count = new StringBuilder("SELECT COUNT(*) N FROM DAO_ITEM WHERE ID LIKE :P");
        IData others = param("P", "O%");
        try {
            // With biz.route set and no route argument the query runs on the other route, an
            // explicit route wins over it, and a route without a database throws.
            System.setProperty("biz.route", OTHER);
            assertEquals("5", DAO.qryBySql(count, others).getData(0).getString("N"));
            assertEquals("0", DAO.qryBySql(count, others, Route.CONN_IUPC).getData(0).getString("N"));
            try {
                DAO.qryBySql(count, others, "no_such_route");
                fail("a route without a database");
            } catch (Exception expected) {
            }
        } finally {
            // Clearing the property in finally keeps later tests on the default route, and a blank
            // route argument then also falls back to iupc.
            System.clearProperty("biz.route");
        }
        assertEquals("0", DAO.qryBySql(count, others, "  ").getData(0).getString("N"));
    }

    @Test
    public void databaseAliasesComeFromSettings() throws Exception {
        // With no settings the alias list is empty and the default is null; the empty entry in
        // "cen1,,cen2" is dropped.
        assertArrayEquals(new String[0], Route.getAllCrmDb());
        assertNull(Route.getCrmDefaultDb());
        try {
            System.setProperty("crm.allcrmdb", "cen1,,cen2");
            System.setProperty("crm.default.db", "cen1");
            assertArrayEquals(new String[] { "cen1", "cen2" }, Route.getAllCrmDb());
            assertEquals("cen1", Route.getCrmDefaultDb());
        } finally {
            System.clearProperty("crm.allcrmdb");
            System.clearProperty("crm.default.db");
        }
    }
}
