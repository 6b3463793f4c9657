/*
 * Static facade over UpcDAO for queries, inserts, updates, deletes and raw SQL updates. Each
 * overload narrows to a variant that takes a route, the shorter forms passing an empty route. That
 * variant gets a UpcDAO from getUpcDAO and delegates a single call to it. Map arguments are first
 * copied into a new DataMap, so the UpcDAO always receives IData.
 */
package com.jalnovia.iupc.rule.dao;

import com.ailk.biz.service.BizRoute;
import com.ailk.common.data.IData;
import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DataMap;
import com.ailk.common.data.impl.Pagination;
import com.ailk.database.sequence.SequenceFactory;
import com.ailk.database.util.SQLParser;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class DAO {
	
	/**
	 * Used only for debug output in getUpcDAO.
	 */
	private static final Logger logger = Logger.getLogger(DAO.class);
	
	public DAO() {
		super();
	}
	
	/**
	 * Draws the next value for the class's sequence on the CONN_IUPC connection directly, skipping
	 * the route resolution the other methods use.
	 */
	public static final String getSequence(Class<?> clazz) throws Exception {
		return SequenceFactory.nextval(Route.CONN_IUPC, clazz);
	}
	
	/* < Query > */
	public static final IDataset qryByCode(String codeType, String codeValue,
			IData param) throws Exception {
		return qryByCodeParser(codeType, codeValue, param, null);
	}
	
	public static final IDataset qryByCode(String codeType, String codeValue,
			IData param, Pagination pag) throws Exception {
		return qryByCodeParser(codeType, codeValue, param, pag);
	}
	
	/**
	 * Same as qryByCode; both families end in the five-argument form below.
	 */
	public static final IDataset qryByCodeParser(String codeType,
			String codeValue, IData param) throws Exception {
		return qryByCodeParser(codeType, codeValue, param, null);
	}

	public static final IDataset qryByCodeParser(String codeType,
			String codeValue, IData param, Pagination pag) throws Exception {
		return qryByCodeParser(codeType, codeValue, param, pag, "");
	}
	
	/* < RouteId > */
	public static final IDataset qryByCodeParser(String codeType,
			String codeValue, IData param, Pagination pag, String route)
			throws Exception {
		// The DAO receives a new DataMap holding param's entries rather than param itself.
		UpcDAO dao = getUpcDAO(route);
		IData map = new DataMap();
		map.putAll(param);
		return dao.queryListByCodeCodeParser(codeType, codeValue, map, pag);
	}
	/**
	 * Runs the built SQLParser on the resolved route, unpaged unless a Pagination is given.
	 */
	public static final IDataset qryByParse(SQLParser parser) throws Exception {
		return qryByParse(parser, null, "");
	}
	
	public static final IDataset qryByParse(SQLParser parser, Pagination pag)
			throws Exception {
		return qryByParse(parser, pag, "");
	}
	
	public static final IDataset qryByParse(SQLParser parser, Pagination pag,
			String route) throws Exception {
		return getUpcDAO(route).queryList(parser, pag);
	}
	
	
	public static final IDataset qryByParse(SQLParser parser, String route)
			throws Exception {
		return qryByParse(parser, null, route);
	}
	
	/* </RouteId > */

	public static final IData qryByPK(String tableName, Map<String, String> param)
			throws Exception {
		return qryByPK(tableName, param, "");
	}
	
	public static final IData qryByPK(String tableName,
			Map<String, String> param, String route) throws Exception {
		// Unlike the IData overload, this copies the map before querying by primary key.
		UpcDAO dao = getUpcDAO(route);
		IData data = new DataMap();
		data.putAll(param);
		return dao.queryByPK(tableName, data);
	}
	
	public static final IData qryByPK(String tableName, IData param)
			throws Exception {
		return qryByPK(tableName, param, "");
	}
	
	public static final IData qryByPK(String tableName, IData param,
			String route) throws Exception {
		return getUpcDAO(route).queryByPK(tableName, param);
	}
	
	public static final IDataset qryBySql(StringBuilder sql, IData param)
			throws Exception {
		// Passes a null route, which getUpcDAO treats like an empty one.
		return getUpcDAO(null).queryList(sql.toString(), param);
	}
	
	public static final IDataset qryBySql(StringBuilder sql, IData param,
			Pagination pag) throws Exception {
		return qryBySql(sql, param, pag, "");
	}
	
	public static final IDataset qryBySql(StringBuilder sql, IData param,
			Pagination pag, String route) throws Exception {
		UpcDAO dao = getUpcDAO(route);
		// A null pagination selects the unpaged queryList overload; any other value pages the
		// result.
		if (pag == null) {
			return dao.queryList(sql.toString(), param);
		} else {
			return dao.queryList(sql.toString(), param, pag);
		}
	}
	
	public static final IDataset qryBySql(StringBuilder sql, IData param,
			String route) throws Exception {
		return qryBySql(sql, param, null, route);
	}
	
	// < DB >
	public static final boolean insert(String tableName, Map param)
			throws Exception {
		return insert(tableName, param, "");
	}
	
	public static final boolean insert(String tableName, IData param)
			throws Exception {
		return insert(tableName, param, "");
	}
	
	public static final boolean insert(String tableName, Map param, String route)
			throws Exception {
		// Copies the raw Map into a DataMap and reuses the IData overload.
		IData data = new DataMap();
		data.putAll(param);
		return insert(tableName, data, route);
	}
	
	public static final boolean insert(String tableName, IData param,
			String route) throws Exception {
		UpcDAO dao = getUpcDAO(route);
		return dao.insert(tableName, param);
	}
	
	public static final boolean update(String tableName, Map param)
			throws Exception {
		return update(tableName, param, "");
	}
	
	public static final boolean update(String tableName, Map param,
			String route) throws Exception {
		IData data = new DataMap();
		data.putAll(param);
		return update(tableName, data, route);
	}
	
	public static final boolean update(String tableName, IData param)
			throws Exception {
		return update(tableName, param, "");
	}
	
	public static final boolean update(String tableName, IData param,
			String route) throws Exception {
		UpcDAO dao = getUpcDAO(route);
		return dao.update(tableName, param);
	}
	
	public static final boolean delete(String tableName, Map param)
			throws Exception {
		return delete(tableName, param, "");
	}
	
	public static final boolean delete(String tableName, Map param,
			String route) throws Exception {
		IData data = new DataMap();
		data.putAll(param);
		return delete(tableName, data, route);
	}
	
	public static final boolean delete(String tableName, IData param)
			throws Exception {
		return delete(tableName, param, "");
	}
	
	public static final boolean delete(String tableName, IData param,
			String route) throws Exception {
		UpcDAO dao = getUpcDAO(route);
		return dao.delete(tableName, param);
	}
	
	public static final int execute(String sql, IData param) throws Exception {
		return execute(sql, param, "");
	}

	public static final int execute(String sql, IData param, String route)
			throws Exception {
		// Wraps the SQL in a StringBuilder so it shares executeUpdate's path.
		return executeUpdate(new StringBuilder(sql), param, route);
	}

	public static final int executeUpdate(StringBuilder sql, IData param)
			throws Exception {
		return executeUpdate(sql, param, "");
	}

	public static final int executeUpdate(StringBuilder sql, IData param,
			String route) throws Exception {
		return getUpcDAO(route).executeUpdate(sql.toString(), param);
	}
	/* </DB> */

	/* 路由为空时取业务路由, 仍为空则使用默认库 */
	private static final UpcDAO getUpcDAO(String route) throws Exception {
		// Resolution order: an explicit route wins; a blank one (null, empty or whitespace) falls
		// back to BizRoute.getRouteId(), and if that is also blank, to Route.CONN_IUPC. Example:
		// an empty route with business route cen1 resolves to cen1; with no business route it
		// resolves to iupc.
		if (StringUtils.isBlank(route)) {
			route = BizRoute.getRouteId();
			if (StringUtils.isBlank(route)) {
				route = Route.CONN_IUPC;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("getUpcDAO\ue21c\u8def\u7531\u65b9\u5f0f" + route + "]");
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("getUpcDAO 路由方式" + route + "]");
			}
		}
		// Each call asks UpcDAO.createDAO for a DAO bound to the resolved route.
		return (UpcDAO) UpcDAO.createDAO(UpcDAO.class, route);
	}
}
