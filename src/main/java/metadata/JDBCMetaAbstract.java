/*
 * Reads database structure through JDBC's DatabaseMetaData on one held Connection and returns it
 * as plain lists and string maps: schemas, table types, tables, views, aliases, synonyms, columns
 * and primary keys. It also builds a SELECT statement and a qualified table name from that
 * metadata, and maps type-name aliases such as int4 to database and UI type names. The shared
 * state is the connection plus the catalog separator and version numbers, which only
 * getMetadataInfo fills in. The connection must be set through the constructor or setConnection
 * first, and getMetadataInfo should run before getSelectSQL or getFullTableName if the driver's
 * separator is to be used. Failures are logged and reported as null or false rather than thrown.
 */
package metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDBCMetaAbstract implements IJDBCMetadata {
	/**
	 * Null until the one-argument constructor or setConnection supplies it; every metadata method
	 * checks it first and returns null or false instead of failing.
	 */
	protected Connection conn = null;
	/**
	 * Keeps this default until getMetadataInfo replaces it with the driver's own separator, so
	 * names built earlier always use a dot after the catalog.
	 */
	protected String catalogSeparator = ".";
	/**
	 * Both version fields are assigned only in getMetadataInfo and stay 0 until it succeeds.
	 */
	protected int majorVersion = 0;
	protected int minorVersion = 0;
	private static final Logger log = LoggerFactory.getLogger(JDBCMetaAbstract.class);

	/**
	 * Leaves conn null, so every query returns null or false until setConnection is called.
	 */
	public JDBCMetaAbstract() {

	}

	public JDBCMetaAbstract(Connection con) {
		this.conn = con;
	}

	@Override
	public Connection getConnection() {
		return conn;
	}

	@Override
	public boolean supportCatalog() {
		// With no connection there is nothing to ask, so catalogs count as unsupported.
		if (conn == null)
			return false;

		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			// Asks only whether catalog names may qualify tables in data statements;
			// table-definition support is checked separately by the listing methods.
			if (!dmeta.supportsCatalogsInDataManipulation())
				return false;
			else
				return true;

		}
		catch (SQLException e) {
			log.error("Support Catalog", e);
			// A driver error is treated the same as no support, so callers cannot tell the two
			// apart except through the log.
			return false;
		}
	}

	@Override
	public boolean supportSchema() {
		// Mirrors supportCatalog, but for schema names in data statements.
		if (conn == null)
			return false;

		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			if (!dmeta.supportsSchemasInDataManipulation())
				return false;
			else
				return true;

		}
		catch (SQLException e) {
			log.error("Support Schema", e);
			return false;
		}
	}

	@Override
	public void getMetadataInfo() {
		// Without a connection nothing is read, and the separator and versions keep their current
		// values.
		if (conn == null)
			return;

		try {
			// The remaining lines only print driver facts to standard output for inspection; the
			// three field assignments are the only lasting effect.
			DatabaseMetaData dmeta = conn.getMetaData();
			// Storing the driver's separator here is what getSelectSQL and getFullTableName later
			// put after a catalog name.
			this.catalogSeparator = dmeta.getCatalogSeparator();
			// The version numbers are stored here and in no other place in this class.
			this.majorVersion = dmeta.getDatabaseMajorVersion();
			this.minorVersion = dmeta.getDatabaseMinorVersion();
			System.out.println("Catalog Separator    :" + this.catalogSeparator);
			System.out.println("Catalog Term         :" + dmeta.getCatalogTerm());
			System.out.println("Schema Term          :" + dmeta.getSchemaTerm());
			System.out.println("Majroe Version       :" + this.majorVersion);
			System.out.println("Minor Version        :" + this.minorVersion);
			System.out.println("Product Name         :" + dmeta.getDatabaseProductName());
			System.out.println("Product Version      :" + dmeta.getDatabaseProductVersion());
			System.out.println("Driver Name          :" + dmeta.getDriverName());
			System.out.println("Driver Version       :" + dmeta.getDriverVersion());
			System.out.println("isCatalogAtStart     :" + dmeta.isCatalogAtStart());
			System.out.println("supportsBatchUpdates :" + dmeta.supportsBatchUpdates());
			System.out.println("supportsColumnAliasing :" + dmeta.supportsColumnAliasing());
			System.out.println("supportsCatalogsInDataManipulation :" + dmeta.supportsCatalogsInDataManipulation());
			System.out.println("supportsCatalogsInIndexDefinitions :" + dmeta.supportsCatalogsInIndexDefinitions());
			System.out.println("supportsCatalogsInTableDefinitions :" + dmeta.supportsCatalogsInTableDefinitions());
			System.out.println("supportsSchemasInDataManipulation  :" + dmeta.supportsSchemasInDataManipulation());
			System.out.println("supportsSchemasInIndexDefinitions  :" + dmeta.supportsSchemasInIndexDefinitions());
			System.out.println("supportsSchemasInTableDefinitions  :" + dmeta.supportsSchemasInTableDefinitions());
		}
		catch (SQLException ex) {
			// If a later call fails, any fields already assigned above keep their new values while
			// the rest keep their previous ones.
			log.error("Get MetadataInfo", ex);
		}
	}

	@Override
	public List<String> getMetaDatabases() {
		return null;
	}

	@Override
	public List<String> getMetaSchemas(String catalog) {
		// Returns null, not an empty list, when no connection is set, so callers must check for
		// null before iterating.
		if (conn == null)
			return null;

		List<String> list = new ArrayList<String>();
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			// The "%" pattern matches every schema name; the catalog is passed exactly as given,
			// without the support checks the table methods make.
			rs = dmeta.getSchemas(catalog, "%");
			while (rs.next()) {
				// Column 1 of the getSchemas result holds the schema name.
				String sname = rs.getString(1);
				list.add(sname);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaSchemas", ex);
			// On a driver error the partly filled list is dropped and null returned, so null means
			// failure or no connection while an empty list means no schemas.
			return null;
		}
		finally {
			// The result set is closed on every path, and an error while closing is ignored so it
			// cannot replace the method's result.
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	/**
	 * <p>
	 * Get Database Metadata TableType List
	 * <p>
	 * 
	 */
	@Override
	public List<String> getMetaTableTypes() {
		// Follows the same null-on-error pattern as getMetaSchemas, listing each type name the
		// driver knows and echoing it to standard output.
		if (conn == null)
			return null;

		List<String> list = new ArrayList<String>();
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			rs = dmeta.getTableTypes();
			while (rs.next()) {
				// Column 1 of getTableTypes holds the type name used later as the filter value in
				// the getTables calls.
				String tname = rs.getString(1);
				System.out.println("Table Type=" + tname);
				list.add(tname);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaTableTypes", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public List<Map<String, String>> getMetaTables(String catalog, String schema) {
		if (conn == null)
			return null;

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// A one-element type filter limits getTables to rows whose type is exactly "TABLE"; views,
		// aliases and synonyms come from the sibling methods.
		String[] type = new String[1];
		type[0] = "TABLE";

		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			// Chooses one of four getTables calls: a catalog or schema the driver does not support
			// in table definitions is replaced by an empty string, which in JDBC matches only
			// objects without that qualifier, instead of being passed through. Example: a driver
			// without schema support given catalog "db" and schema "s" is queried with "db" and
			// "".
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, schema, "%", type);
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, "", "%", type);
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables("", schema, "%", type);
			else
				rs = dmeta.getTables("", "", "%", type);

			// Each row becomes a new map with lowercase keys catalog, schema, table, type and
			// remark; any value may be null when the driver leaves that column empty.
			while (rs.next()) {
				String cat = rs.getString(1);// cat
				String sch = rs.getString(2);// schema
				String tname = rs.getString(3);// table
				String ttype = rs.getString(4);// tableType
				String remark = rs.getString(5);// remarks

				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				list.add(m);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaTables", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public List<Map<String, String>> getMetaTables(String catalog, String schema, String pattern) {
		if (conn == null)
			return null;

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] type = new String[1];
		type[0] = "TABLE";

		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, schema, pattern, type);
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, "", pattern, type);
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables("", schema, pattern, type);
			else
				rs = dmeta.getTables("", "", pattern, type);

			while (rs.next()) {
				String cat = rs.getString(1);// cat
				String sch = rs.getString(2);// schema
				String tname = rs.getString(3);// table
				String ttype = rs.getString(4);// tableType
				String remark = rs.getString(5);// remarks

				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				list.add(m);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaTables", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public List<Map<String, String>> getMetaViews(String catalog, String schema) {
		if (conn == null)
			return null;

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] type = new String[1];
		type[0] = "VIEW";

		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, schema, "%", type);
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, "", "%", type);
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables("", schema, "%", type);
			else
				rs = dmeta.getTables("", "", "%", type);

			while (rs.next()) {
				String cat = rs.getString(1);// cat
				String sch = rs.getString(2);// schema
				String tname = rs.getString(3);// table
				String ttype = rs.getString(4);// tableType
				String remark = rs.getString(5);// remarks

				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				list.add(m);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaViews", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public List<Map<String, String>> getMetaViews(String catalog, String schema, String pattern) {
		if (conn == null)
			return null;

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] type = new String[1];
		type[0] = "VIEW";

		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, schema, pattern, type);
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, "", pattern, type);
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables("", schema, pattern, type);
			else
				rs = dmeta.getTables("", "", pattern, type);

			while (rs.next()) {
				String cat = rs.getString(1);// cat
				String sch = rs.getString(2);// schema
				String tname = rs.getString(3);// table
				String ttype = rs.getString(4);// tableType
				String remark = rs.getString(5);// remarks

				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				list.add(m);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaViews", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public List<Map<String, String>> getMetaAliases(String catalog, String schema) {
		if (conn == null)
			return null;

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] type = new String[1];
		type[0] = "ALIAS";

		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, schema, "%", type);
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, "", "%", type);
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables("", schema, "%", type);
			else
				rs = dmeta.getTables("", "", "%", type);

			while (rs.next()) {
				String cat = rs.getString(1);// cat
				String sch = rs.getString(2);// schema
				String tname = rs.getString(3);// table
				String ttype = rs.getString(4);// tableType
				String remark = rs.getString(5);// remarks

				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				list.add(m);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaAliases", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public List<Map<String, String>> getMetaAliases(String catalog, String schema, String pattern) {
		if (conn == null)
			return null;

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] type = new String[1];
		type[0] = "ALIAS";

		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, schema, pattern, type);
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, "", pattern, type);
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables("", schema, pattern, type);
			else
				rs = dmeta.getTables("", "", pattern, type);

			while (rs.next()) {
				String cat = rs.getString(1);// cat
				String sch = rs.getString(2);// schema
				String tname = rs.getString(3);// table
				String ttype = rs.getString(4);// tableType
				String remark = rs.getString(5);// remarks

				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				list.add(m);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaAliases", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public List<Map<String, String>> getMetaSynonyms(String catalog, String schema) {
		if (conn == null)
			return null;

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] type = new String[1];
		type[0] = "SYNONYM";

		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, schema, "%", type);
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, "", "%", type);
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables("", schema, "%", type);
			else
				rs = dmeta.getTables("", "", "%", type);

			while (rs.next()) {
				String cat = rs.getString(1);// cat
				String sch = rs.getString(2);// schema
				String tname = rs.getString(3);// table
				String ttype = rs.getString(4);// tableType
				String remark = rs.getString(5);// remarks

				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				list.add(m);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaSynonyms", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public List<Map<String, String>> getMetaSynonyms(String catalog, String schema, String pattern) {
		if (conn == null)
			return null;

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String[] type = new String[1];
		type[0] = "SYNONYM";

		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, schema, pattern, type);
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables(catalog, "", pattern, type);
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getTables("", schema, pattern, type);
			else
				rs = dmeta.getTables("", "", pattern, type);

			while (rs.next()) {
				String cat = rs.getString(1);// cat
				String sch = rs.getString(2);// schema
				String tname = rs.getString(3);// table
				String ttype = rs.getString(4);// tableType
				String remark = rs.getString(5);// remarks

				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				list.add(m);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaSynonyms", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public List<Map<String, Object>> getMetaColumns(String catalog, String schema, String tablename) {
		if (conn == null)
			return null;

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getColumns(catalog, schema, tablename, "%");
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getColumns(catalog, "", tablename, "%");
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getColumns("", schema, tablename, "%");
			else
				rs = dmeta.getColumns("", "", tablename, "%");

			// Counts rows from 1 and serves as the column position when the driver cannot supply
			// ORDINAL_POSITION.
			int defSeq = 0;
			while (rs.next()) {
				defSeq++;

				String tabname = rs.getString("TABLE_NAME");// table
				String colname = rs.getString("COLUMN_NAME");// column
				String typename = rs.getString("TYPE_NAME");// type
				// getInt yields 0 for SQL NULL, so these three boxed values are never null in the
				// map.
				Integer nullable = rs.getInt("NULLABLE");// NULLABLE
				Integer columnSize = rs.getInt("COLUMN_SIZE");// size
				Integer decimalDigits = rs.getInt("DECIMAL_DIGITS");// decimal digits
				String defaultValue = rs.getString("COLUMN_DEF");// default
																	// value

				String autoIncrement = "";// auto_increment
				// Read in its own try so that a driver whose result lacks this column leaves
				// autoIncrement as an empty string instead of aborting the whole listing.
				try {
					autoIncrement = rs.getString("IS_AUTOINCREMENT");

				}
				catch (Exception ex) {
				}

				// strip the "identity" suffix from auto-increment type names
				if (autoIncrement != null && autoIncrement.trim().equalsIgnoreCase("yes")) {
					// Removes an identity suffix from the type name of auto-increment columns
					// only. Example: "bigint identity(1,1)" loses its parentheses to become
					// "bigint identity1,1", is cut at "identity" to "bigint ", and is trimmed to
					// "bigint".
					if (typename.indexOf("identity") > -1) {
						try {
							typename = typename.replace("(", "");
							typename = typename.replace(")", "");
							int identityStart = typename.indexOf("identity");
							typename = typename.substring(0, identityStart);
							typename = typename.trim();
						}
						catch (Exception e) {
						}
					}
				}

				// Optional like IS_AUTOINCREMENT: a read failure keeps the empty string.
				String remarks = "";
				try {
					remarks = rs.getString("REMARKS");// remarks
				}
				catch (Exception e) {
				}

				Integer seq = 0;
				try {
					// If this read throws, the running row count defSeq stands in, so every map
					// still carries a position.
					seq = rs.getInt("ORDINAL_POSITION");
				}
				catch (Exception e) {
					seq = defSeq;
				}

				// A fresh map per row keeps entries independent; the values are mixed String and
				// Integer, hence the Object type.
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("TABLE_NAME", tabname);
				m.put("ORDINAL_POSITION", seq);
				m.put("COLUMN_NAME", colname);
				m.put("TYPE_NAME", typename);
				m.put("NULLABLE", nullable);
				m.put("COLUMN_SIZE", columnSize);
				m.put("DECIMAL_DIGITS", decimalDigits);
				m.put("COLUMN_DEF", defaultValue);
				m.put("IS_AUTOINCREMENT", autoIncrement);
				m.put("REMARKS", remarks);
				list.add(m);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaColumns", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public List<String> getMetaColumnNameList(String catalog, String schema, String tablename) {
		if (conn == null)
			return null;

		List<String> list = new ArrayList<String>();
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getColumns(catalog, schema, tablename, "%");
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getColumns(catalog, "", tablename, "%");
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getColumns("", schema, tablename, "%");
			else
				rs = dmeta.getColumns("", "", tablename, "%");

			while (rs.next()) {
				String colname = rs.getString("COLUMN_NAME");// column
				list.add(colname);
			}
		}
		catch (SQLException ex) {
			log.error("Get MetaColumnNameList", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	@Override
	public String getSelectSQL(String catalog, String schema, String tablename, Boolean accesslock, Integer limit,
			Boolean quote, Boolean blob) {
		if (conn == null)
			return null;

		StringBuffer sbuf = new StringBuffer();
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getColumns(catalog, schema, tablename, "%");
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getColumns(catalog, "", tablename, "%");
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getColumns("", schema, tablename, "%");
			else
				rs = dmeta.getColumns("", "", tablename, "%");

			// The column list is built from the getColumns rows, so a table the driver does not
			// find produces no names between SELECT and FROM.
			sbuf.append("SELECT ");
			boolean bflag = false;

			while (rs.next()) {
				String colname = rs.getString("COLUMN_NAME");// column
				int dtype = rs.getInt("DATA_TYPE");// data type

				// BLOB and CLOB columns are skipped unless blob is set
				if ((blob != null && blob == true) || (dtype != Types.BLOB && dtype != Types.CLOB)) {
					// The flag is false until the first column is kept, so a comma goes before
					// every kept column except the first.
					if (bflag)
						sbuf.append(",");

					// When quote is true each name is wrapped in double quotes, which keeps
					// mixed-case or reserved names intact; a null quote counts as false.
					if (quote != null && quote) {
						sbuf.append('"');
					}
					sbuf.append(colname);
					if (quote != null && quote) {
						sbuf.append('"');
					}

					bflag = true;
				}
			}

			// The catalog prefix uses catalogSeparator, which is the driver's value only after
			// getMetadataInfo has run, and a dot otherwise.
			sbuf.append(" FROM ");
			// Each prefix is added only when the driver supports it in table definitions and the
			// value is non-empty. The catalog is followed by the driver's separator, the schema by
			// ".". Example with separator ".": catalog "db", schema "s", table "t" gives "db.s.t",
			// and an empty catalog gives "s.t".
			if (dmeta.supportsCatalogsInTableDefinitions() && catalog != null && !catalog.equals(""))
				sbuf.append(catalog).append(this.catalogSeparator);
			if (dmeta.supportsSchemasInTableDefinitions() && schema != null && !schema.equals(""))
				sbuf.append(schema).append(".");

			sbuf.append(tablename);
		}
		catch (SQLException e) {
			log.error("Get SelectSQL", e);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException e) {
			}
		}
		// Example: columns ID (INTEGER), NAME (VARCHAR) and DOC (CLOB) with quote true, blob
		// false, schema "s" and table "t" on a driver that supports only schemas give SELECT
		// "ID","NAME" FROM s.t.
		return sbuf.toString();
	}

	@Override
	public String getFullTableName(String catalog, String schema, String table) {
		// catalog.schema.tablename
		if (conn == null)
			return null;

		StringBuffer sbuf = new StringBuffer();
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && catalog != null && !catalog.equals(""))
				sbuf.append(catalog).append(this.catalogSeparator);
			if (dmeta.supportsSchemasInTableDefinitions() && schema != null && !schema.equals(""))
				sbuf.append(schema).append(".");
			sbuf.append(table);
		}
		catch (SQLException e) {
			// Unlike the other methods, a driver error is only logged: whatever prefix was built
			// so far plus nothing else is returned, and the result is never null once a connection
			// exists.
			log.error("Get FullTableName", e);
		}
		return sbuf.toString();
	}

	/**
	 * <p>
	 * 取得表的 primary key (Column Name)
	 * <p>
	 * 
	 */
	@Override
	public List<String> getPrimaryKeys(String catalog, String schema, String tablename) {
		// Returns the primary-key column names in the order the driver lists them; a table with no
		// key gives an empty list, and a failure gives null.
		if (conn == null)
			return null;

		List<String> list = new ArrayList<String>();

		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			// The same four-way choice as the table listings replaces unsupported catalog or
			// schema values with empty strings.
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getPrimaryKeys(catalog, schema, tablename);
			else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getPrimaryKeys(catalog, "", tablename);
			else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
				rs = dmeta.getPrimaryKeys("", schema, tablename);
			else
				rs = dmeta.getPrimaryKeys("", "", tablename);

			while (rs.next()) {
				String colname = rs.getString("COLUMN_NAME");// column

				list.add(colname);
			}
		}
		catch (SQLException ex) {
			log.error("Get PrimaryKeys", ex);
			return null;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch (SQLException ex) {
			}
		}
		return list;
	}

	/**
	 * <p>
	 * 取得轉換之資料庫Data Type
	 * <p>
	 * 
	 */
	@Override
	public String getColumnTypeInDB(String dataType, Integer size, Integer decimalDigits) {
		// A null type yields null; size and decimalDigits do not affect the result.
		if (dataType == null) {
			return null;
		}

		// Anything from the first parenthesis on is dropped before matching, so "varchar(20)"
		// becomes "varchar" and "int4(10)" becomes "int4".
		if (dataType.indexOf("(") != -1) {
			int left = dataType.indexOf("(");
			dataType = dataType.substring(0, left);
		}

		// Maps short type aliases to their long spellings, for example "int4" to "integer" and
		// "float8" to "double precision"; any other name is returned unchanged after the strip
		// above.
		if (dataType.equals("int2")) {
			return "smallint";
		}
		else if (dataType.equals("int4")) {
			return "integer";
		}
		else if (dataType.equals("int8")) {
			return "bigint";
		}
		else if (dataType.equals("bool")) {
			return "boolean";
		}
		else if (dataType.equals("float4")) {
			return "real";
		}
		else if (dataType.equals("float8")) {
			return "double precision";
		}
		else if (dataType.equals("serial4")) {
			return "serial";
		}
		else if (dataType.equals("serial8")) {
			return "bigserial";
		}
		else {
			return dataType;
		}
	}

	/**
	 * <p>
	 * 取得轉換之UI Data Type
	 * <p>
	 * 
	 */
	@Override
	public String getColumnTypeInUI(String dataType) {
		// Starts empty; a null dataType is returned as this empty string without classification.
		String layoutType = "";

		if (dataType != null) {
			// The checks compare the whole string with no parenthesis stripping, so "int4(10)"
			// matches none of them and falls through to the classification below.
			if (dataType.equals("int2")) {
				layoutType = "2";
			}
			if (dataType.equals("int4")) {
				layoutType = "2";
			}
			if (dataType.equals("int8")) {
				layoutType = "2";
			}
			if (dataType.equals("float4")) {
				layoutType = "2";
			}
			if (dataType.equals("serial4")) {
				layoutType = "2";
			}
			if (dataType.equals("serial8")) {
				layoutType = "2";
			}
			if (dataType.equals("reltime")) {
				layoutType = "4";
			}

			// Only a name that matched none of the checks above still holds the initial empty
			// literal, so those names alone are handed to LayoutTypeUtil.classify.
			if (layoutType == "") 
				layoutType = LayoutTypeUtil.classify(dataType);			

		}
		return layoutType;
	}

	/**
	 * <p>
	 * close DB connection
	 * <p>
	 * 
	 */
	@Override
	public void closeConnection() {
		// Close errors are ignored, and conn keeps the closed connection, so getConnection still
		// returns it afterwards.
		try {
			if (conn != null)
				conn.close();
		}
		catch (SQLException e) {
		}
	}

	/**
	 * <p>
	 * 取得Table Structure Sql
	 * <p>
	 * 
	 */
	@Override
	public String getTableDDL(String catalog, String schema, String tablename) {
		// Every call gets an empty string, whatever the table.
		return "";
	}

	/**
	 * <p>
	 * Set Connection JDBC Connection
	 * <p>
	 * 
	 */
	@Override
	public void setConnection(Connection con) {
		// Replaces the connection without closing the previous one; the separator and versions
		// read from an earlier connection stay until getMetadataInfo is called again.
		this.conn = con;
	}

	@Override
	public Map<String, Map<String, String>> getMetaDiagram() {
		// Every call gets null here.
		return null;
	}

	/**
	 * Cuts the name at the first parenthesis, for example "char(10)" becomes "char"; a name
	 * without one is returned as is.
	 */
	public String trimDBType(String dbType) {
		int index = dbType.indexOf("(");
		if (index != -1) {
			return dbType.substring(0, index);
		}
		return dbType;
	}

	@Override
	public boolean isFixedLength(String dbType) {
		// Only the char type counts as fixed length, compared without regard to case, so
		// "CHAR(10)" gives true and "varchar(10)" gives false.
		dbType = this.trimDBType(dbType);
		if ("char".equalsIgnoreCase(dbType)) {
			return true;
		}
		return false;
	}
}
