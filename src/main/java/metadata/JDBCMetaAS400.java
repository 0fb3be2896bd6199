/*
 * Reads database structure through the standard JDBC DatabaseMetaData of one held Connection and
 * turns it into lists, string maps and SQL text. Each lookup first checks that a connection is
 * set. It then asks the driver whether catalogs and schemas may qualify table names, picks one of
 * four argument shapes for the metadata call, copies the ResultSet rows into plain collections,
 * and closes the ResultSet in a finally block. Most lookups log a failure and return null instead
 * of throwing. The separator field is shared by the name-building methods and is a dot until
 * getMetadataInfo replaces it with the driver's value.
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

public class JDBCMetaAS400 implements IJDBCMetadata {
	/**
	 * Every metadata method reads from this connection. When it is null they return null, false or
	 * nothing, so the no-argument constructor needs a later setConnection before any lookup works.
	 */
	protected Connection conn=null;
	
	/**
	 * Placed between catalog and table, and also between schema and table, by getSelectSQL and
	 * getFullTableName. It stays a dot unless getMetadataInfo has run and received the driver's
	 * separator.
	 */
	protected String catalogSeparator=".";
	
	/**
	 * Filled only by getMetadataInfo. It stays 0 until that call succeeds.
	 */
	protected int majorVersion=0;
	protected int minorVersion=0;
	
	private static final Logger log = LoggerFactory.getLogger(JDBCMetaAS400.class);
	
	public JDBCMetaAS400() {}
	
	public JDBCMetaAS400(Connection con){
		this.conn = con;
	}
	
	public Connection getConnection(){
		return this.conn;
	}
	
	/**
	 * Reports whether catalog names may be used in data manipulation statements. It returns false
	 * both when the driver says no and when there is no connection or the metadata call throws, so
	 * false does not tell the caller which case happened.
	 */
	public boolean supportCatalog(){
		if (this.conn == null) return false;
		
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (!dmeta.supportsCatalogsInDataManipulation()) return false;
		} catch (SQLException e){
			log.error("Support Catalog", e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Works like supportCatalog but asks about schemas in data manipulation statements. Every
	 * failure also collapses to false.
	 */
	public boolean supportSchema(){
		if (this.conn == null) return false;
		
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (!dmeta.supportsSchemasInDataManipulation()) return false;
		} catch (SQLException e){
			log.error("Support Schema", e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Has two effects: it stores the separator and version numbers in fields for later use, and it
	 * prints driver and capability details to standard output. A failure part way through is
	 * logged, and any fields already assigned keep their new values.
	 */
	public void getMetadataInfo(){
		if (this.conn == null) return;
		
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			// Must run before getSelectSQL or getFullTableName if their output is to use the
			// driver's own separator instead of the default dot.
			this.catalogSeparator=dmeta.getCatalogSeparator();
			this.majorVersion=dmeta.getDatabaseMajorVersion();
			this.minorVersion=dmeta.getDatabaseMinorVersion();
			
			System.out.println("Catalog Separator    :"+this.catalogSeparator);
			System.out.println("Catalog Term         :"+dmeta.getCatalogTerm());
			System.out.println("Schema Term          :"+dmeta.getSchemaTerm());
			
			System.out.println("Majroe Version       :"+this.majorVersion);
			System.out.println("Minor Version        :"+this.minorVersion);
			System.out.println("Product Name         :"+dmeta.getDatabaseProductName());
			System.out.println("Product Version      :"+dmeta.getDatabaseProductVersion());
			System.out.println("Driver Name          :"+dmeta.getDriverName());
			System.out.println("Driver Version       :"+dmeta.getDriverVersion());
			System.out.println("isCatalogAtStart     :"+dmeta.isCatalogAtStart());
			System.out.println("supportsBatchUpdates :"+dmeta.supportsBatchUpdates());
			System.out.println("supportsColumnAliasing :"+dmeta.supportsColumnAliasing());
			System.out.println("supportsCatalogsInDataManipulation :"+dmeta.supportsCatalogsInDataManipulation());
			System.out.println("supportsCatalogsInIndexDefinitions :"+dmeta.supportsCatalogsInIndexDefinitions());
			System.out.println("supportsCatalogsInTableDefinitions :"+dmeta.supportsCatalogsInTableDefinitions());
			System.out.println("supportsSchemasInDataManipulation  :"+dmeta.supportsSchemasInDataManipulation());
			System.out.println("supportsSchemasInIndexDefinitions  :"+dmeta.supportsSchemasInIndexDefinitions());
			System.out.println("supportsSchemasInTableDefinitions  :"+dmeta.supportsSchemasInTableDefinitions());
			
		} catch (SQLException e){
			log.error("Get MetadataInfo", e);
		}
	}
	
	/**
	 * Returns null in every case, so callers must handle a null list.
	 */
	public List<String> getMetaDatabases(){
		return null;
	}
	
	/**
	 * The "%" pattern matches every schema in the given catalog. Column 1 of a JDBC getSchemas row
	 * is the schema name. The result is an empty list when nothing matches, and null when there is
	 * no connection or the query fails.
	 */
	public List<String> getMetaSchemas(String catalog){
		if (this.conn == null) return null;
		
		List<String> list=new ArrayList<String>();
		ResultSet rs=null;
		
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			rs=dmeta.getSchemas(catalog,"%");
			while (rs.next()){
				String sname=rs.getString(1);
				list.add(sname);
			}
		} catch (SQLException e){
			log.error("Get MetaSchemas", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}

	/**
	 * Lists the type names the driver reports, such as those that getMetaTables, getMetaViews,
	 * getMetaAliases and getMetaSynonyms pass as filters. It also echoes each name to standard
	 * output.
	 */
	public List<String> getMetaTableTypes(){
		if (this.conn == null) return null;
		
		List<String> list=new ArrayList<String>();
		ResultSet rs=null;
		
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			rs=dmeta.getTableTypes();
			while (rs.next()){
				String tname=rs.getString(1);
				System.out.println("Table Type="+tname);
				list.add(tname);
			}
		} catch (SQLException e){
			log.error("Get MetaTableTypes", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}
	
	/**
	 * The returned list holds one map per table, with the keys catalog, schema, table, type and
	 * remark. These come from the first five columns of a JDBC getTables row, in that order.
	 */
	public List<Map<String,String>> getMetaTables(String catalog, String schema){
		if (this.conn == null) return null;
		
		// The catalog argument is replaced by the connection's current catalog. It keeps the
		// caller's value only if getCatalog throws. The same step appears in every lookup below
		// that takes a catalog, except getFullTableName.
		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		String[] type={"TABLE"};
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			// Selects one of four argument shapes from the two support flags. Any part the driver
			// cannot use in table definitions is passed as an empty string, which in JDBC matches
			// only objects that have no catalog or schema. For example, if catalogs are
			// unsupported but schemas are supported, the call becomes getTables("", schema, "%",
			// {"TABLE"}).
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,schema,"%",type);
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,"","%",type);
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables("",schema,"%",type);
			} else {
				rs=dmeta.getTables("","","%",type);
			}
			
			// Each row becomes a new HashMap, so entries never share state. Null columns such as a
			// missing remark are stored as null values.
			while (rs.next()){
				String cat=rs.getString(1);
				String sch=rs.getString(2);
				String tname=rs.getString(3);
				String ttype=rs.getString(4);
				String remark=rs.getString(5);
				
				Map<String,String> m=new HashMap<String,String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e){
			log.error("Get MetaTables", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}
	
	/**
	 * Works the same as the two-argument version, but the table name filter is the caller's
	 * pattern, in JDBC LIKE syntax, instead of "%". A null pattern is handed straight to the
	 * driver.
	 */
	public List<Map<String,String>> getMetaTables(String catalog, String schema, String pattern){
		if (this.conn == null) return null;
		
		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		String[] type={"TABLE"};
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,schema,pattern,type);
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,"",pattern,type);
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables("",schema,pattern,type);
			} else {
				rs=dmeta.getTables("","",pattern,type);
			}
			
			while (rs.next()){
				String cat=rs.getString(1);
				String sch=rs.getString(2);
				String tname=rs.getString(3);
				String ttype=rs.getString(4);
				String remark=rs.getString(5);
				
				Map<String,String> m=new HashMap<String,String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e){
			log.error("Get MetaTables", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}

	/**
	 * Builds the same five-key maps as getMetaTables, but the type filter is VIEW.
	 */
	public List<Map<String,String>> getMetaViews(String catalog, String schema){
		if (this.conn == null) return null;
		
		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		String[] type={"VIEW"};
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,schema,"%",type);
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,"","%",type);
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables("",schema,"%",type);
			} else {
				rs=dmeta.getTables("","","%",type);
			}
			
			while (rs.next()){
				String cat=rs.getString(1);
				String sch=rs.getString(2);
				String tname=rs.getString(3);
				String ttype=rs.getString(4);
				String remark=rs.getString(5);
				
				Map<String,String> m=new HashMap<String,String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e){
			log.error("Get MetaViews", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}
	
	/**
	 * Views filtered by a caller-supplied name pattern. The catalog is still replaced by the
	 * connection's current one.
	 */
	public List<Map<String,String>> getMetaViews(String catalog, String schema, String pattern){
		if (this.conn == null) return null;

		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		String[] type={"VIEW"};
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,schema,pattern,type);
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,"",pattern,type);
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables("",schema,pattern,type);
			} else {
				rs=dmeta.getTables("","",pattern,type);
			}
			
			while (rs.next()){
				String cat=rs.getString(1);
				String sch=rs.getString(2);
				String tname=rs.getString(3);
				String ttype=rs.getString(4);
				String remark=rs.getString(5);
				
				Map<String,String> m=new HashMap<String,String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e){
			log.error("Get MetaViews", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}

	/**
	 * Lists objects whose table type is ALIAS. The result is an empty list when the driver reports
	 * none of that type.
	 */
	public List<Map<String,String>> getMetaAliases(String catalog, String schema){
		if (this.conn == null) return null;
		
		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		String[] type={"ALIAS"};
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,schema,"%",type);
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,"","%",type);
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables("",schema,"%",type);
			} else {
				rs=dmeta.getTables("","","%",type);
			}
			
			while (rs.next()){
				String cat=rs.getString(1);
				String sch=rs.getString(2);
				String tname=rs.getString(3);
				String ttype=rs.getString(4);
				String remark=rs.getString(5);
				
				Map<String,String> m=new HashMap<String,String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e){
			log.error("Get MetaAliases", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}
	
	/**
	 * ALIAS objects whose names match the pattern. The four-way branch and the null-on-failure
	 * contract are the same as for tables.
	 */
	public List<Map<String,String>> getMetaAliases(String catalog, String schema, String pattern){
		if (this.conn == null) return null;

		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		String[] type={"ALIAS"};
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,schema,pattern,type);
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,"",pattern,type);
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables("",schema,pattern,type);
			} else {
				rs=dmeta.getTables("","",pattern,type);
			}
			
			while (rs.next()){
				String cat=rs.getString(1);
				String sch=rs.getString(2);
				String tname=rs.getString(3);
				String ttype=rs.getString(4);
				String remark=rs.getString(5);
				
				Map<String,String> m=new HashMap<String,String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e){
			log.error("Get MetaAliases", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}

	/**
	 * Lists objects of type SYNONYM, in the same map shape as the other table-type lookups.
	 */
	@Override
	public List<Map<String, String>> getMetaSynonyms(String catalog, String schema) {
		if (this.conn == null) return null;
		
		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		String[] type={"SYNONYM"};
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,schema,"%",type);
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,"","%",type);
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables("",schema,"%",type);
			} else {
				rs=dmeta.getTables("","","%",type);
			}
			
			while (rs.next()){
				String cat=rs.getString(1);
				String sch=rs.getString(2);
				String tname=rs.getString(3);
				String ttype=rs.getString(4);
				String remark=rs.getString(5);
				
				Map<String,String> m=new HashMap<String,String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e){
			log.error("Get MetaSynonyms", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}

	/**
	 * SYNONYM objects filtered by the pattern. A SQLException while reading rows discards the rows
	 * already collected and returns null.
	 */
	@Override
	public List<Map<String, String>> getMetaSynonyms(String catalog, String schema, String pattern) {
		if (this.conn == null) return null;

		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		String[] type={"SYNONYM"};
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,schema,pattern,type);
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables(catalog,"",pattern,type);
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getTables("",schema,pattern,type);
			} else {
				rs=dmeta.getTables("","",pattern,type);
			}
			
			while (rs.next()){
				String cat=rs.getString(1);
				String sch=rs.getString(2);
				String tname=rs.getString(3);
				String ttype=rs.getString(4);
				String remark=rs.getString(5);
				
				Map<String,String> m=new HashMap<String,String>();
				m.put("catalog", cat);
				m.put("schema", sch);
				m.put("table", tname);
				m.put("type", ttype);
				m.put("remark", remark);
				
				list.add(m);
			}
			
		} catch (SQLException e){
			log.error("Get MetaSynonyms", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}

	/**
	 * COLUMN INFO GETTING BY catalog + schema + tablename
	 * @param catalog
	 * @param schema
	 * @param tablename
	 * @return
	 */
	public List<Map<String,Object>> getMetaColumns(String catalog, String schema, String tablename){
		// Returns one map per column. The keys reuse the JDBC column names, and the values are
		// mixed strings and integers, which is why the map type is Object.
		if (this.conn == null) return null;
		
		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getColumns(catalog,schema,tablename,"%");
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getColumns(catalog,"",tablename,"%");
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getColumns("",schema,tablename,"%");
			} else {
				rs=dmeta.getColumns("","",tablename,"%");
			}
			
			// Counts the rows read so far. It serves as a fallback position when ORDINAL_POSITION
			// cannot be read, so the first column gets 1, the second 2, and so on.
			int defSeq=0;
			while (rs.next()){
				defSeq++;
				String tabname=rs.getString("TABLE_NAME");
				String colname=rs.getString("COLUMN_NAME");
				String typename=rs.getString("TYPE_NAME");
				// getInt returns 0 for SQL NULL, so a missing size or digit count is stored as 0,
				// not null.
				Integer nullable=rs.getInt("NULLABLE");
				Integer columnSize=rs.getInt("COLUMN_SIZE");
				Integer decimalDigits=rs.getInt("DECIMAL_DIGITS");
				String defaultValue=rs.getString("COLUMN_DEF");
				// Starts as an empty string and stays empty if the driver does not provide
				// IS_AUTOINCREMENT. This keeps a reduced column set from aborting the whole list.
				String autoIncrement="";
				try{autoIncrement=rs.getString("IS_AUTOINCREMENT");} catch(Exception e){}
				
				// Strips an identity clause from the type name. It applies only when the column is
				// auto-increment and the type contains the lowercase word "identity". For example,
				// "bigint identity(1,1)" loses its parentheses to become "bigint identity1,1", is
				// cut before "identity" to "bigint ", and is trimmed to "bigint".
				if (autoIncrement!=null && autoIncrement.trim().equalsIgnoreCase("yes") && typename.indexOf("identity")>-1){
					try{
						typename = typename.replace("(","");
						typename = typename.replace(")","");
						int identityStart = typename.indexOf("identity");
						typename = typename.substring(0, identityStart);
						typename = typename.trim();
					} catch (Exception e){}
				}
				
				String remarks="";
				// Any failure reading REMARKS leaves an empty string, so the key is always present
				// in the map.
				try{remarks=rs.getString("REMARKS");}catch(Exception e){}
				
				// The driver's position is preferred. defSeq is used only when reading
				// ORDINAL_POSITION throws.
				Integer seq=0;
				try{
					seq=rs.getInt("ORDINAL_POSITION");
				} catch(Exception e){
					seq=defSeq;
				}
				
				Map<String,Object> m=new HashMap<String,Object>();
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
			
		} catch (SQLException e){
			log.error("Get MetaColumns", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}
	
	/**
	 * COLUMN NAMES GETTING BY catalog + schema + tablename
	 * @param catalog
	 * @param schema
	 * @param tablename
	 * @return
	 */
	public List<String> getMetaColumnNameList(String catalog, String schema, String tablename){
		// Uses the same lookup as getMetaColumns but keeps only COLUMN_NAME, in the driver's row
		// order.
		if (this.conn == null) return null;
		
		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		List<String> list=new ArrayList<String>();
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getColumns(catalog,schema,tablename,"%");
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getColumns(catalog,"",tablename,"%");
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getColumns("",schema,tablename,"%");
			} else {
				rs=dmeta.getColumns("","",tablename,"%");
			}
			
			while (rs.next()){
				String colname=rs.getString("COLUMN_NAME");
				list.add(colname);
			}
			
		} catch (SQLException e){
			log.error("Get MetaColumnNameList", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		return list;
	}
	
	/**
	 * Select,Fetch 쿼리 생성
	 * @param catalog
	 * @param schema
	 * @param tablename
	 * @param accesslock
	 * @param limit
	 * @param quote
	 * @param blob
	 * @return
	 */
	public String getSelectSQL(String catalog, String schema, String tablename, Boolean accesslock, Integer limit, Boolean quote, Boolean blob){
		// Builds a SELECT listing the table's columns by name from metadata, without ever running
		// the query. It returns null when there is no connection or a metadata call fails.
		if (this.conn == null) return null;
		
		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		StringBuffer sbuf=new StringBuffer();
		ResultSet rs=null;
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getColumns(catalog,schema,tablename,"%");
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getColumns(catalog,"",tablename,"%");
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getColumns("",schema,tablename,"%");
			} else {
				rs=dmeta.getColumns("","",tablename,"%");
			}
			
			sbuf.append("SELECT ");
			// Becomes true after the first column is written, so commas go only between names and
			// never before the first one.
			boolean bflag=false;
			while (rs.next()){
				String colname=rs.getString("COLUMN_NAME");
				int dtype = rs.getInt("DATA_TYPE");
				// Large-object columns are left out unless blob is true. A null blob counts as
				// false. For example, with columns A VARCHAR and B BLOB, quote true and blob
				// false, the text becomes SELECT "A" FROM ... .
				if ((blob!=null && blob) || (dtype!=Types.BLOB && dtype!=Types.CLOB)) {
					if (bflag) sbuf.append(",");
					// Quoting wraps each name in double quotes when quote is true. A null quote
					// counts as false.
					if (quote!=null && quote) sbuf.append('"');
					sbuf.append(colname);
					if (quote!=null && quote) sbuf.append('"');
					bflag=true;
				}
			}
			sbuf.append(" FROM ");
			// A part is added only when the driver supports it in table definitions and the value
			// is non-empty. Because the catalog was replaced earlier, the prefix here is the
			// connection's catalog. Both prefixes use the same separator, so with the default dot
			// the result looks like CAT.LIB.TABLE.
			if (dmeta.supportsCatalogsInTableDefinitions()) {
				if(catalog!=null && !catalog.equals("")) sbuf.append(catalog).append(catalogSeparator);
			}
			if (dmeta.supportsSchemasInTableDefinitions()) {
				if(schema!=null && !schema.equals("")) sbuf.append(schema).append(catalogSeparator);
			}
			sbuf.append(tablename);
			
		} catch (SQLException e){
			log.error("Get SelectSQL", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		return sbuf.toString();
	}
	
	/**
	 * Builds catalog, schema and table joined by the separator, using the same rules as the FROM
	 * clause of getSelectSQL. The catalog argument here is used as given, not replaced by the
	 * connection's catalog.
	 */
	public String getFullTableName(String catalog, String schema, String table){
		if (this.conn == null) return null;
		
		StringBuffer sbuf=new StringBuffer();
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			if (dmeta.supportsCatalogsInTableDefinitions()) {
				if(catalog!=null && !catalog.equals("")) {
					sbuf.append(catalog).append(catalogSeparator);
				}
			}
			
			if (dmeta.supportsSchemasInTableDefinitions()) {
				if(schema!=null && !schema.equals("")) {
					sbuf.append(schema).append(catalogSeparator);
				}
			}
			
			sbuf.append(table);
			
		} catch (SQLException e){
			// Unlike the other methods, a failure is only logged: whatever was appended before the
			// exception is still returned.
			log.error("Get FullTableName", e);
		}
		
		return sbuf.toString();
	}
	
	/**
	 * PRIMARY KEY 컬럼명 리스트 조회
	 * @param catalog
	 * @param schema
	 * @param tablename
	 * @return
	 */
	public List<String> getPrimaryKeys(String catalog, String schema, String tablename){
		// Returns the primary key column names in the order the driver reports them. An empty list
		// means the driver found no primary key, and null means there was no connection or an
		// error.
		if (this.conn == null) return null;
		
		List<String> list=new ArrayList<String>();
		ResultSet rs=null;
		
		try{catalog=this.conn.getCatalog();}catch(SQLException e1){e1.printStackTrace();}
		
		try{
			DatabaseMetaData dmeta=conn.getMetaData();
			
			if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getPrimaryKeys(catalog,schema,tablename);
			} else if (dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getPrimaryKeys(catalog,"",tablename);
			} else if (!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs=dmeta.getPrimaryKeys("",schema,tablename);
			} else {
				rs=dmeta.getPrimaryKeys("","",tablename);
			}
			
			while (rs.next()) {
				String colname=rs.getString("COLUMN_NAME");
				list.add(colname);
			}
			
		} catch (SQLException e){
			log.error("Get PrimaryKeys", e);
			return null;
		} finally{
			try{
				if (rs!=null) rs.close();
			} catch (SQLException e){
			}
		}
		
		return list;
	}
	
	/**
	 * Drops any parenthesised suffix, then maps a fixed set of short type names to longer ones.
	 * For example, "int4(10)" becomes "int4" and then "integer". Names outside the set come back
	 * with only the suffix removed, so "varchar(20)" becomes "varchar". A null type returns null.
	 */
	public String getColumnTypeInDB(String dataType, Integer size, Integer decimalDigits){
		if (dataType==null) return null;

		if(dataType.indexOf("(")!= -1){
			int left = dataType.indexOf("(");
			dataType= dataType.substring(0, left);
		}

		if (dataType.equals("int2")) return "smallint";
		if (dataType.equals("int4")) return "integer";
		if (dataType.equals("int8")) return "bigint";
		if (dataType.equals("bool")) return "boolean";
		if (dataType.equals("float4")) return "real";
		if (dataType.equals("float8")) return "double precision";
		if (dataType.equals("serial4")) return "serial";
		if (dataType.equals("serial8")) return "bigserial";

		return dataType;
	}
	
	/**
	 * Maps a few type names directly to layout codes and hands every other name to
	 * LayoutTypeUtil.classify. A null type gives an empty string.
	 */
	public String getColumnTypeInUI(String dataType){
		String layoutType="";
		if (dataType!=null){
			if (dataType.equals("int2")) layoutType="2";
			if (dataType.equals("int4")) layoutType="2";
			if (dataType.equals("int8")) layoutType="2";
			if (dataType.equals("float4")) layoutType="2";
			if (dataType.equals("serial4")) layoutType="2";
			if (dataType.equals("serial8")) layoutType="2";
			
			if (dataType.equals("reltime")) layoutType="4";
			
			// The reference comparison holds only while layoutType is still the initial empty
			// literal, meaning none of the direct matches above applied.
			if (layoutType=="") layoutType=LayoutTypeUtil.classify(dataType);
		}
		
		return layoutType;
	}
	
	/**
	 * Close errors are swallowed, and the field keeps the closed connection, so later lookups will
	 * reach the driver and fail there.
	 */
	public void closeConnection(){
		try{
			if (this.conn!=null) this.conn.close();
		} catch (SQLException e){
		}
	}
	
	/**
	 * Always returns an empty string, whatever arguments are passed.
	 */
	public String getTableDDL(String catalog, String schema, String tablename){
		return "";
	}

	/**
	 * Replaces the connection that all later lookups use. It does not reset the separator or the
	 * version fields, so calling getMetadataInfo again refreshes them for the new connection.
	 */
	public void setConnection(Connection con) {
		this.conn = con;
	}
	
	/**
	 * Returns null in every case.
	 */
	public Map<String, Map<String, String>> getMetaDiagram(){
		return null;
	}
	
	/**
	 * Only "char" counts as fixed length, compared without regard to case, after any parenthesised
	 * size is removed. For example, "CHAR(10)" gives true and "varchar(10)" gives false.
	 */
	public boolean isFixedLength(String dbType) {
		dbType = trimDBType(dbType);
		if("char".equalsIgnoreCase(dbType)) return true;

		return false;
	}
	
	/**
	 * Returns the text before the first "(", so "decimal(10,2)" becomes "decimal". dbType must not
	 * be null, because indexOf is called on it directly.
	 */
	public String trimDBType(String dbType){
		int index = dbType.indexOf("(");
		if(index != -1){
			return dbType.substring(0, index);
		}
		return dbType;
	}
	
}
