/*
 * Reads Oracle column metadata over the inherited JDBC connection conn and turns it back into
 * Oracle type text. getMetaColumns makes one map per DatabaseMetaData.getColumns row, storing byte
 * lengths for character types and giving a zero-sized NUMBER 38 digits. The five-argument
 * getColumnTypeInDB then turns those sizes back into declarations, calling getCharacterType, which
 * queries ALL_TAB_COLUMNS, to choose between byte and character length. getTableDDL fetches a
 * table's DDL from DBMS_METADATA, and getColumnTypeInUI and isFixedLength classify type names.
 */
package metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDBCMetaOracle extends JDBCMetaAbstract{
	private static final Logger log = LoggerFactory.getLogger(JDBCMetaOracle.class);
	public JDBCMetaOracle(){

	}
	public JDBCMetaOracle(Connection con){
		super(con);
	}
	
	@Override
	public List<Map<String, Object>> getMetaColumns(String catalog, String schema, String tablename) {
		if(conn==null){
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		
		ResultSet rs = null;
		try {
			DatabaseMetaData dmeta = conn.getMetaData();
			// Any part the driver does not support in table definitions is passed as "", which in
			// JDBC matches only objects without a catalog or schema. The table name is still a
			// pattern, and "%" takes every column.
			if(dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs = dmeta.getColumns(catalog, schema, tablename, "%");
			}else if(dmeta.supportsCatalogsInTableDefinitions() && !dmeta.supportsSchemasInTableDefinitions()){
				rs = dmeta.getColumns(catalog, "", tablename, "%");
			}else if(!dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions()){
				rs = dmeta.getColumns("", schema, tablename, "%");
			}else{
				rs = dmeta.getColumns("", "", tablename, "%");
			}
			
			// defSeq numbers rows from 1 and is used only if reading ORDINAL_POSITION throws.
			// getInt returns 0 for SQL NULL, so a missing NULLABLE, COLUMN_SIZE or DECIMAL_DIGITS
			// is stored as 0.
			int defSeq = 0;
			while(rs.next()){
				defSeq = defSeq +1;
				//1-->TABLE_NAME
				String tabname = rs.getString("TABLE_NAME");
				//4--COLUMN_NAME
				String colname = rs.getString("COLUMN_NAME");
				//6-->TYPE_NAME
				String typename = rs.getString("TYPE_NAME");
				//11-->NULLABLE
				Integer nullable = rs.getInt("NULLABLE");
				//7-->COLUMN_SIZE
				Integer columnSize = rs.getInt("COLUMN_SIZE");
				//9-->DECIMAL_DIGITS
				Integer decimalDigits = rs.getInt("DECIMAL_DIGITS");
				//13-->COLUMN_DEF
				String defaultValue = rs.getString("COLUMN_DEF");
				//23-->IS_AUTOINCREMENT
				String autoIncrement = "";
				// IS_AUTOINCREMENT and REMARKS are read in their own try blocks, so a driver
				// without these columns leaves them as "" instead of failing the whole call.
				try{
					autoIncrement = rs.getString("IS_AUTOINCREMENT");
				}catch(Exception e){
					
				}
				//16-->CHAR_OCTET_LENGTH
				Integer char_Length = rs.getInt("CHAR_OCTET_LENGTH");
				// For VARCHAR2, CHAR, NVARCHAR2 and NCHAR the stored size is CHAR_OCTET_LENGTH, a
				// byte count. getColumnTypeInDB divides it back, e.g. 40 bytes with character
				// semantics gives VARCHAR2(10 char).
				if(isCharType(typename)){
					columnSize = char_Length;
				}
				// For auto-increment types that contain "identity", the parentheses are removed
				// and the name is cut just before "identity", e.g. "int identity" becomes "int".
				if(autoIncrement!=null && autoIncrement.trim().equalsIgnoreCase("yes") && typename.indexOf("identity")>-1){
					try{
						typename = typename.replace("(", "");
						typename = typename.replace(")", "");
						int identityStart = typename.indexOf("identity");
						typename = typename.substring(0, identityStart);
						typename = typename.trim();
					}catch(Exception e){
						
					}
				}
				String remarks = "";
				try{
					remarks = rs.getString("REMARKS");
				}catch(Exception e){
					
				}

				Integer seq = 0;
				try{
					seq = rs.getInt("ORDINAL_POSITION");
				}catch(Exception e){
					seq = defSeq;
				}
				// A NUMBER reported with size 0 is given 38 digits and scale 0, unless its scale is
				// -127: that is a NUMBER declared without precision, which stays size 0.
				int numberSize = getNumberSize(typename);
				// Trace: size 0 and scale 0 become size 38 and scale 0, printed later as
				// NUMBER(38). Scale -127 keeps size 0, which getColumnTypeInDB prints as plain
				// NUMBER. A null DECIMAL_DIGITS reads as 0 here.
				if(numberSize!=0 && columnSize==0 && decimalDigits!=-127){
					columnSize = numberSize;
					decimalDigits = 0;
				}
				
				Map<String,Object> m = new HashMap<String,Object>();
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
			// A SQLException discards the rows gathered so far and returns null. The finally block
			// still closes the result set.
			log.error("Get MetaColumns",e);
			return null;
		}finally{
			try {
				if(rs != null)
					rs.close();
			} catch (SQLException e) {
			}
		}
		
		return list;
	}
	@Override
	public String getColumnTypeInDB(String dataType, Integer size,
			Integer decimalDigits) {
		// This overload returns "" for every input. Oracle type text comes from the five-argument
		// overload, which also needs the table and column names.
		return "";
	}
	public String getColumnTypeInDB(String dataType, Integer size,
			Integer decimalDigits,String tableName,String columnName) {
		// size is the byte count stored by getMetaColumns. With character semantics it is divided
		// by 4 using integer division, e.g. 40 gives "VARCHAR2(10 char)". Otherwise it is printed
		// as is, and size 0 prints as length 1.
		if(size!=null && (("VARCHAR2".equalsIgnoreCase(dataType))|| ("CHAR".equalsIgnoreCase(dataType)))){
			String char_used = getCharacterType(tableName,columnName);
			if(char_used.equals("C")){
				if(size==0){
					return dataType+"(1 char)";
				}else{
					return dataType+"("+size/4+" char)";
				}
			}else{
				if(size==0){
					return dataType+"(1)";
				}else{
					return dataType+"("+size+")";
				}
			}
		}else if(size!=null && (("NVARCHAR2".equalsIgnoreCase(dataType)) || ("NCHAR".equalsIgnoreCase(dataType)))){
			// National character sizes are halved, e.g. 20 gives "NVARCHAR2(10)", and size 0
			// prints as length 1.
			if(size==0){
				return dataType+"(1)";
			}else{
				return dataType+"("+size/2+")";
			}
		}else if(("NUMBER".equalsIgnoreCase(dataType) && size!=null && decimalDigits!=null)){
			// Trace: (0, -127) gives "NUMBER", (38, 0) gives "NUMBER(38)", and (10, 2) gives
			// "NUMBER(10, 2)".
			if(size==0 && decimalDigits==-127){
				return dataType;
			}else if(size!=0 && (decimalDigits==0 || decimalDigits==-127)){
				return dataType+"("+size+")";
			}else{
				return dataType+"("+size+", "+decimalDigits+")";
			}
		}else if("FLOAT".equalsIgnoreCase(dataType)&& size!=null){
			// Size 126 prints as bare FLOAT, and any other size is put in parentheses, e.g. 63
			// gives "FLOAT(63)".
			if(size==126){
				return dataType;
			}else{
				return dataType+"("+size+")";
			}
		}else if("RAW".equalsIgnoreCase(dataType)&& size!=null){
			return dataType+"("+size+")";
		}else if("UROWID".equalsIgnoreCase(dataType) && size!=null){
			return dataType+"("+size+")";
		}
		// Unlisted types, and listed ones whose size or scale is null, come back unchanged.
		return dataType;
	}
	@Override
	public String getTableDDL(String catalog, String schema, String tablename) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Only tablename is bound, and catalog and schema play no part in the query. The first
			// column of the first row is returned; no row, or a logged SQLException, gives "".
			String sql = "SELECT DBMS_METADATA.GET_DDL('TABLE', ?) FROM DUAL";
			ps = conn.prepareStatement(sql);
			ps.setString(1, tablename);
			rs = ps.executeQuery();
			if(rs.next()){
				return rs.getString(1);
			}
			return "";
		} catch (SQLException e) {
			log.error("Get PrimaryKeys",e);
			return "";
		}finally{
			try {
				if(rs != null)
					rs.close();
				if(ps != null)
					ps.close();
			} catch (SQLException e) {
			}
		}
	}
	@Override
	public String getColumnTypeInUI(String dataType) {
		String layoutType="";
		// A null type gives "". The first checks compare exactly, while "number" and "date" ignore
		// case. When none matched, the type goes to LayoutTypeUtil.classify.
		if (dataType != null) {
			if (dataType.equals("int2")) {
				layoutType="2";
			}
			if (dataType.equals("int4")) {
				layoutType="2";
			}
			if (dataType.equals("int8")) {
				layoutType="2";
			}
			if (dataType.equals("float4")) {
				layoutType="2";
			}
			if (dataType.equals("serial4")) {
				layoutType="2";
			}
			if (dataType.equals("serial8")) {
				layoutType="2";
			}
			if (dataType.equals("reltime")) {
				layoutType="4";
			}
			if(dataType.equalsIgnoreCase("number")){
				layoutType="2";
			}
			if(dataType.equalsIgnoreCase("date")){
				layoutType="5";
			}
			//other type
			if(layoutType == ""){
				layoutType = LayoutTypeUtil.classify(dataType);
			}
		}
		return layoutType;
	}
	private boolean isCharType(String dataType) {
		if(("VARCHAR2".equalsIgnoreCase(dataType))|| ("CHAR".equalsIgnoreCase(dataType))){
			return true;
		}else if(("NVARCHAR2".equalsIgnoreCase(dataType)) || ("NCHAR".equalsIgnoreCase(dataType))){
			return true;
		}
		return false;
	}
	public int getNumberSize(String typename){
		// Only "number", in any case, gets 38. Every other type gets 0, which getMetaColumns reads
		// as no default size.
		if(typename.equalsIgnoreCase("number")){
			return 38;
		}
		
		return 0;
	}
	// "C" when the column length is counted in characters, "B" when in bytes
	public String getCharacterType(String tableName,String columnName){
		PreparedStatement ps = null;
		ResultSet rset = null;
		// Starts as "B", so finding no row leaves byte semantics, and so does a SQLException,
		// which is logged.
		String char_used= "B";
		try {
			ps = conn.prepareStatement("SELECT CHAR_USED FROM ALL_TAB_COLUMNS WHERE TABLE_NAME=? AND COLUMN_NAME=?");
			ps.setString(1,tableName);
			ps.setString(2,columnName);
			rset = ps.executeQuery();
			if (rset != null) {
				// The query filters by table and column name only, so when several rows match, the
				// last one read wins. A null CHAR_USED becomes the text "null" through
				// String.valueOf, which getColumnTypeInDB treats like "B".
				while (rset.next()) {
					char_used = String.valueOf(rset.getString("CHAR_USED"));
				}
				if(char_used.equals("C")){
					char_used = "C";
				}
				return char_used;
			}
		} catch (SQLException e) {
			log.error("Get PrimaryKeys",e);
		}finally{
			try {
				if(rset != null)
					rset.close();
				if(ps != null)
					ps.close();
			} catch (SQLException e) {
			}
		}
		return "B";
	}
	@Override
	public boolean isFixedLength(String dbType) {
		// The type goes through trimDBType before the comparison. Only CHAR and NCHAR, in any
		// case, count as fixed length.
		dbType = trimDBType(dbType);
		if("CHAR".equalsIgnoreCase(dbType) || "NCHAR".equalsIgnoreCase(dbType))
			return true;
		return false;
	}

}
