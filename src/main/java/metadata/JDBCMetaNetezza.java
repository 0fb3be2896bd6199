/*
 * Reads database catalog information through the JDBC DatabaseMetaData of the inherited conn
 * connection and turns it into plain Java collections and SQL text. Tables, views, aliases and
 * synonyms all come from getTables with a one-element type filter, and each row is copied into a
 * map keyed catalog, schema, table, type and remark. Column details and names come from
 * getColumns, key columns from getPrimaryKeys, and a SELECT statement is built from the column
 * list plus the inherited catalogSeparator. Each metadata query returns null when conn is null or
 * a SQLException occurs, and closes its ResultSet in a finally block; the name and type helpers
 * need no connection.
 */
package metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JDBCMetaNetezza extends JDBCMetaAbstract {

	/**
	 * The connection here is whatever the no-argument superclass constructor leaves in conn; while
	 * it is null every metadata query below returns null.
	 */
	public JDBCMetaNetezza() {
		super();
		
	}

	public JDBCMetaNetezza(Connection con) {
		super(con);
	}

	/**
	 * Lists every table in the catalog and schema by passing the "%" name wildcard; catalog and
	 * schema go straight to getTables, where under JDBC null means "do not narrow by this" and ""
	 * means "only objects without one".
	 */
	@Override
	public List<Map<String, String>> getMetaTables(String catalog, String schema) {
		if(conn == null) return null;
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// getTables keeps only rows whose TABLE_TYPE matches an entry of this array, so the result
		// holds tables only.
		String [] type = {"TABLE"};
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getTables(catalog, schema, "%", type);
			
			// Positions 1 to 5 of a getTables row are TABLE_CAT, TABLE_SCHEM, TABLE_NAME,
			// TABLE_TYPE and REMARKS under JDBC; any of them may be null, and HashMap stores that
			// null as the value.
			while(rs.next()) {
				String cat = rs.getString(1);
				String sch = rs.getString(2);
				String tname = rs.getString(3);
				String ttype = rs.getString(4);
				String remark = rs.getString(5);	
				
				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e) {
			// Any partial list is dropped, so a caller gets null both here and when there is no
			// connection.
			e.printStackTrace();
			return null;
		} finally {
			// The result set is closed on both the normal and the exception path; an error while
			// closing is ignored so it cannot replace the value already chosen.
			try {
				if(rs != null) rs.close();				
			} catch (SQLException e) {}
		}
		return list;
	}

	/**
	 * Same as the two-argument form, but pattern is a JDBC LIKE-style name pattern where % matches
	 * any run of characters and _ one character; passing "%" gives the two-argument result.
	 */
	@Override
	public List<Map<String, String>> getMetaTables(String catalog,
			String schema, String pattern) {
		if(conn == null) return null;
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String [] type = {"TABLE"};
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getTables(catalog, schema, pattern, type);
			
			while(rs.next()) {
				String cat = rs.getString(1);
				String sch = rs.getString(2);
				String tname = rs.getString(3);
				String ttype = rs.getString(4);
				String remark = rs.getString(5);	
				
				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();				
			} catch (SQLException e) {}
		}
		return list;
	}

	
	/**
	 * Same flow as getMetaTables with the type filter set to VIEW; the view name is still stored
	 * under the key "table".
	 */
	@Override
	public List<Map<String, String>> getMetaViews(String catalog, String schema) {
		if(conn == null) return null;
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String [] type = {"VIEW"};
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getTables(catalog, schema, "%", type);
			
			while(rs.next()) {
				String cat = rs.getString(1);
				String sch = rs.getString(2);
				String tname = rs.getString(3);
				String ttype = rs.getString(4);
				String remark = rs.getString(5);	
				
				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();				
			} catch (SQLException e) {}
		}
		return list;
	}

	/**
	 * Pattern form of getMetaViews; pattern follows the same % and _ rules.
	 */
	@Override
	public List<Map<String, String>> getMetaViews(String catalog, String schema,
			String pattern) {
		if(conn == null) return null;
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String [] type = {"VIEW"};
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getTables(catalog, schema, pattern, type);
			
			while(rs.next()) {
				String cat = rs.getString(1);
				String sch = rs.getString(2);
				String tname = rs.getString(3);
				String ttype = rs.getString(4);
				String remark = rs.getString(5);	
				
				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();				
			} catch (SQLException e) {}
		}
		return list;
	}
	
	/**
	 * Filters on the ALIAS type; when the driver reports no rows of that type the result is an
	 * empty list, not null.
	 */
	@Override
	public List<Map<String, String>> getMetaAliases(String catalog, String schema) {
		if(conn == null) return null;
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String [] type = {"ALIAS"};
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getTables(catalog, schema, "%", type);
			
			while(rs.next()) {
				String cat = rs.getString(1);
				String sch = rs.getString(2);
				String tname = rs.getString(3);
				String ttype = rs.getString(4);
				String remark = rs.getString(5);	
				
				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();				
			} catch (SQLException e) {}
		}
		return list;
	}

	/**
	 * Pattern form of getMetaAliases.
	 */
	@Override
	public List<Map<String, String>> getMetaAliases(String catalog,
			String schema, String pattern) {
		if(conn == null) return null;
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String [] type = {"ALIAS"};
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getTables(catalog, schema, pattern, type);
			
			while(rs.next()) {
				String cat = rs.getString(1);
				String sch = rs.getString(2);
				String tname = rs.getString(3);
				String ttype = rs.getString(4);
				String remark = rs.getString(5);	
				
				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();				
			} catch (SQLException e) {}
		}
		return list;
	}
	
	/**
	 * Filters on the SYNONYM type, with the same map layout as the table listing.
	 */
	@Override
	public List<Map<String, String>> getMetaSynonyms(String catalog, String schema) {
		if(conn == null) return null;
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String [] type = {"SYNONYM"};
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getTables(catalog, schema, "%", type);
			
			while(rs.next()) {
				String cat = rs.getString(1);
				String sch = rs.getString(2);
				String tname = rs.getString(3);
				String ttype = rs.getString(4);
				String remark = rs.getString(5);	
				
				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();				
			} catch (SQLException e) {}
		}
		return list;
	}

	/**
	 * Pattern form of getMetaSynonyms.
	 */
	@Override
	public List<Map<String, String>> getMetaSynonyms(String catalog,
			String schema, String pattern) {
		if(conn == null) return null;
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String [] type = {"SYNONYM"};
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getTables(catalog, schema, pattern, type);
			
			while(rs.next()) {
				String cat = rs.getString(1);
				String sch = rs.getString(2);
				String tname = rs.getString(3);
				String ttype = rs.getString(4);
				String remark = rs.getString(5);	
				
				Map<String, String> m = new HashMap<String, String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();				
			} catch (SQLException e) {}
		}
		return list;
	}
	
	/**
	 * tablename is passed as a JDBC name pattern, so a name holding % or _ can match several
	 * tables; TABLE_NAME is kept in each map so rows from different tables stay distinguishable.
	 * Map keys are the JDBC column labels, unlike the lowercase keys of the table listings.
	 */
	@Override
	public List<Map<String, Object>> getMetaColumns(String catalog, String schema, String tablename) {
		if(conn == null) return null;
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();		
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getColumns(catalog, schema, tablename, "%");
			
			// defSeq counts rows from 1 and is used only when ORDINAL_POSITION cannot be read, so
			// the third row returned would get 3.
			int defSeq = 0;
			while (rs.next()) {
				defSeq ++;
				
				String tabname = rs.getString("TABLE_NAME");
				String colname = rs.getString("COLUMN_NAME");
				String typename = rs.getString("TYPE_NAME");
				// getInt returns 0 for SQL NULL, so a column whose DECIMAL_DIGITS is null in the
				// metadata is stored as 0, not null; the same holds for NULLABLE and COLUMN_SIZE.
				Integer nullable = rs.getInt("NULLABLE");
				Integer columnSize = rs.getInt("COLUMN_SIZE");
				Integer decimalDigits = rs.getInt("DECIMAL_DIGITS");
				String defaultValue = rs.getString("COLUMN_DEF");
				
				// Each optional column is read in its own try so a driver that rejects the label
				// does not abort the listing; the value stays "" on failure, while a successful
				// read may still yield null.
				String autoIncrement = "";
				try {
					autoIncrement = rs.getString("IS_AUTOINCREMENT");
				} catch(Exception e) {
					
				}
				
				String remarks = "";
				try {
					remarks = rs.getString("REMARKS");
				} catch(Exception e) {
					
				}
				
				Integer seq = 0;
				try {
					seq = rs.getInt("ORDINAL_POSITION");
				} catch(Exception e) {
					seq = defSeq;
				}
				
				// A fresh map per column row keeps the list entries independent of each other.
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
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();
			} catch (SQLException e) {}	
		}
		
		return list;
	}
	

	/**
	 * Returns only the COLUMN_NAME values, in the order the driver returns the rows.
	 */
	@Override
	public List<String> getMetaColumnNameList(String catalog, String schema, String tablename) {
		if(conn == null) return null;
		
		List<String> list = new ArrayList<String>();		
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getColumns(catalog, schema, tablename, "%");
			
			while (rs.next()) {
				String colname = rs.getString("COLUMN_NAME");
								
				list.add(colname);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();
			} catch (SQLException e) {}	
		}
		
		return list;
	}
	
	/**
	 * Builds SELECT column list FROM qualified name from getColumns; only the blob and quote flags
	 * change the text produced here.
	 */
	@Override
	public String getSelectSQL(String catalog, String schema, String tablename, Boolean accesslock, Integer limit, Boolean quote, Boolean blob) {
		if(conn == null) return null;

		StringBuffer sbuf = new StringBuffer();
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs =  dmeta.getColumns(catalog, schema, tablename, "%");

			sbuf.append("SELECT ");
			boolean bflag = false;
			while (rs.next()) {
				String colname = rs.getString("COLUMN_NAME");
				int dtype = rs.getInt("DATA_TYPE");
				
				// && binds tighter than ||, so a column is kept when blob is true or its DATA_TYPE
				// is neither CLOB nor BLOB; with blob null or false a BLOB column is left out,
				// with blob true every column is kept.
				if(blob != null && blob || (dtype != java.sql.Types.CLOB && dtype != java.sql.Types.BLOB)) {
					// bflag becomes true after the first kept column, so commas go only between
					// names, as in "a,b,c".
					if(bflag) sbuf.append(",");
					
					// Quoting wraps each column name in double quotes; the catalog, schema and
					// table names are never quoted.
					if(quote != null && quote) {sbuf.append('\"');}
					sbuf.append(colname);
					if(quote != null && quote) {sbuf.append('\"');}
					
					bflag = true;
				}
			}
			
			// If every column was filtered out, the text reads "SELECT  FROM " followed by the
			// table.
			sbuf.append(" FROM ");
			//  support catalog
			if(dmeta.supportsCatalogsInTableDefinitions() && catalog != null && !catalog.equals("")) {
				// A part is prefixed only when the driver reports supporting it in table
				// definitions and the value is non-empty; with separator "." catalog "db", schema
				// "s" and table "t" give "db.s.t", or "s.t" if catalogs are not supported.
				sbuf.append(catalog).append(catalogSeparator);
			}
			//  support schema
			if(dmeta.supportsSchemasInTableDefinitions() && schema != null && !schema.equals("")) {
				sbuf.append(schema).append(catalogSeparator);
			}
			
			sbuf.append(tablename);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();
			} catch (SQLException e) {}	
		}
				
		return sbuf.toString();
	}
	
	/**
	 * Unlike getSelectSQL this does not ask the driver which prefixes it supports, so any
	 * non-empty part is used and no connection is needed.
	 */
	@Override
	public String getFullTableName(String catalog, String schema, String table) {
		// Each non-empty part is followed by catalogSeparator, then the table: catalog "db", schema
		// "s" and table "t" give "db.s.t".
		StringBuffer sbuf = new StringBuffer();
		
		//support catalog
		if(catalog != null && !catalog.equals("")) {
			sbuf.append(catalog).append(catalogSeparator);
		}
		//support schema
		if(schema != null && !schema.equals("")) {
			sbuf.append(schema).append(catalogSeparator);
		}
		sbuf.append(table);

		return sbuf.toString();
	}
	
	/**
	 * tablename is an exact name here, not a pattern; JDBC orders primary key rows by COLUMN_NAME,
	 * so the list is in name order rather than key sequence.
	 */
	@Override
	public List<String> getPrimaryKeys(String catalog, String schema, String tablename) {
		if(conn == null) return null;
		
		List<String> list = new ArrayList<String>();
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			rs = dmeta.getPrimaryKeys(catalog, schema, tablename);
			
			while(rs.next()) {
				String colname = rs.getString("COLUMN_NAME");
				
				list.add(colname);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if(rs != null) rs.close();				
			} catch (SQLException e) {}
		}
		
		return list;
	}

	/**
	 * Names are matched case-insensitively but returned in their given case, so "VARCHAR" with 50
	 * gives "VARCHAR(50)". The size is appended even when null, giving "char(null)".
	 */
	@Override
	public String getColumnTypeInDB(String dataType, Integer size, Integer decimalDigits) {      	
        if("char".equalsIgnoreCase(dataType)) {
        	return dataType + "(" + size + ")";
        } else if("varchar".equalsIgnoreCase(dataType)) {
        	return dataType + "(" +  size + ")";
        } else if("decimal".equalsIgnoreCase(dataType) && size != null && decimalDigits != null) {
        	return dataType + "(" + size + ", " + decimalDigits + ")";
        } else if("float".equalsIgnoreCase(dataType)) {
        	return dataType + "(" + size + ")";       	
        } else if("nchar".equalsIgnoreCase(dataType)) {
        	return dataType + "(" + size + ")";
        } else if("nvarchar".equalsIgnoreCase(dataType)) {
        	return dataType + "(" + size + ")";
        } else if("time".equalsIgnoreCase(dataType)) {
        	return dataType + "(" + size + ")";
        } else if("timestamp".equalsIgnoreCase(dataType)) {
        	return dataType + "(" + size + ")";
        }
        
        // Any other type, such as "integer", is returned unchanged without size.
        return dataType;	
	}
	
	/**
	 * The type name is first passed through the inherited trimDBType, then only char and nchar, in
	 * any case, count as fixed length; varchar and nvarchar return false.
	 */
	@Override
    public boolean isFixedLength(String dbType) {
        dbType = this.trimDBType(dbType);
       
        if("char".equalsIgnoreCase(dbType) || "nchar".equalsIgnoreCase(dbType) ) {
        	return true;
        }
                
        return false;
    }
	
}
