/*
 * Reads SQL Server column metadata over the inherited connection conn and formats SQL Server type
 * names. getMetaColumns turns each DatabaseMetaData.getColumns row into a map, strips "identity"
 * from auto-increment type names and sets timestamp columns to size 16. getColumnTypeInDB adds a
 * length, a precision or "(max)" to names. getColumnTypeInUI maps names to layout codes and falls
 * back to LayoutTypeUtil.classify, and isFixedLength picks out char, nchar and binary.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JDBCMetaSQLServer extends JDBCMetaAbstract{
	private static final Logger log = LoggerFactory.getLogger(JDBCMetaSQLServer.class);
	public JDBCMetaSQLServer(){

	}
	public JDBCMetaSQLServer(Connection con){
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
			// JDBC matches only objects without a catalog or schema, and "%" selects every column
			// of the matched tables.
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
				// A timestamp column, matched in any case, gets size 16 in place of the driver's
				// value. Other types keep COLUMN_SIZE.
				Integer timestampSize = getTimestampSize(typename);
				if(timestampSize!=0){
					columnSize = timestampSize;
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
			// A SQLException drops the rows read so far and returns null. The finally block closes
			// the result set either way.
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
		// numeric and decimal get both precision and scale, e.g. 18 and 2 give "numeric(18, 2)".
		if(("numeric".equalsIgnoreCase(dataType)) && size!=null && decimalDigits!=null){
			return dataType+"("+size+", "+decimalDigits+")";
		}else if(("decimal".equalsIgnoreCase(dataType)) && size!=null && decimalDigits!=null){
			return dataType+"("+size+", "+decimalDigits+")";
		}else if("char".equalsIgnoreCase(dataType) && size!=null && size!=0){
			return dataType+"("+size+")";
		}else if("varchar".equalsIgnoreCase(dataType) && size!=null && size!=0){
			if(size>=Integer.MAX_VALUE){
				return dataType+"(max)";
			}else{
				return dataType+"("+size+")";
			}
		}else if("nchar".equalsIgnoreCase(dataType) && size!=null && size!=0){
			return dataType+"("+size+")";
		}else if("nvarchar".equalsIgnoreCase(dataType) && size!=null && size!=0){
			if(size>=Integer.MAX_VALUE){
				return dataType+"(max)";
			}else{
				return dataType+"("+size+")";
			}
		}else if("binary".equalsIgnoreCase(dataType) && size!=null && size!=0){
			return dataType+"("+size+")";
		}else if("varbinary".equalsIgnoreCase(dataType) && size!=null && size!=0){
			if(size>=Integer.MAX_VALUE){
				return dataType+"(max)";
			}else{
				return dataType+"("+size+")";
			}
		}else if("time".equalsIgnoreCase(dataType)&& decimalDigits!=null){
			return dataType+"("+decimalDigits+")";
		}else if("datetimeoffset".equalsIgnoreCase(dataType)&& decimalDigits!=null){
			return dataType+"("+decimalDigits+")";
		}else if("datetime2".equalsIgnoreCase(dataType)&& decimalDigits!=null){
			return dataType+"("+decimalDigits+")";
		}
		// Unlisted names, and listed ones whose needed value is null or zero, come back unchanged.
		return dataType;
	}

	@Override
	public String getColumnTypeInUI(String dataType) {
		String layoutType="";
		// A null type gives "". Each name matches at most one check: timestamp, binary, varbinary,
		// image and datetime2 ignore case, while the int, float, serial and reltime names must
		// match exactly. LayoutTypeUtil.classify is used only when none matched.
		if (dataType != null) {
			if (dataType.equalsIgnoreCase("timestamp")) {
				layoutType="1";
			}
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
			if ("binary".equalsIgnoreCase(dataType)) {
				layoutType="6";
			}
			if ("varbinary".equalsIgnoreCase(dataType)) {
				layoutType="6";
			}		
			if ("image".equalsIgnoreCase(dataType)) {
				layoutType="6";
			}
			if ("datetime2".equalsIgnoreCase(dataType)) {
				layoutType = "8";
			}
			//other type
			if(layoutType == ""){
				layoutType = LayoutTypeUtil.classify(dataType);
			}
		}
		return layoutType;
	}
	public int getTimestampSize(String typename){
		// Only "timestamp", in any case, gets 16. The 0 for every other type tells getMetaColumns
		// to keep the driver's size.
		if(typename.equalsIgnoreCase("timestamp")){
			return 16;
		}
		
		return 0;
	}
	@Override
	public boolean isFixedLength(String dbType) {
		// After trimDBType, only char, nchar and binary, in any case, count as fixed length.
		dbType=this.trimDBType(dbType);
		if ("char".equalsIgnoreCase(dbType) || "nchar".equalsIgnoreCase(dbType) || "binary".equalsIgnoreCase(dbType))
			return true;
		else
			return false;
		
	}

}
