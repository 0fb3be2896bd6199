/*
 * Lists PostgreSQL databases and schemas through the inherited connection conn. It also rewrites
 * the driver's internal type names, such as int8 or bpchar, into SQL type text, adding a size or
 * precision except for the values printed bare. isFixedLength marks bit, bpchar and character as
 * fixed length.
 */
package metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JDBCMetaPostgreSQL extends JDBCMetaAbstract {
	public JDBCMetaPostgreSQL() {

	}

	public JDBCMetaPostgreSQL(Connection con) {
		super(con);
	}

	@Override
	public List<String> getMetaDatabases() {
		// The result is null when there is no connection or on any SQLException, whose stack trace
		// is printed. Each catalog name is also written to standard output.
		if (conn == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			ResultSet rs = dmeta.getCatalogs();

			while (rs.next()) {
				String name = rs.getString(1);
				System.out.println("Database=" + name);
				list.add(name);
			}
			rs.close();

			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	public List<String> getMetaSchemas(String dbname) {
		if (conn == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		try {
			DatabaseMetaData dmeta = conn.getMetaData();

			// dbname plays no part: getSchemas() returns every schema, and column 1 holds the
			// schema name.
			ResultSet rs = dmeta.getSchemas();

			while (rs.next()) {
				String sname = rs.getString(1);
				list.add(sname);
			}
			rs.close();
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}	
	@Override
	public String getColumnTypeInDB(String dataType, Integer size, Integer decimalDigits) {
		// Sizes decide the suffix: bit with size 1 gives "bit" and size 8 gives "bit(8)". varbit
		// or varchar with size Integer.MAX_VALUE drop the length, while varchar 50 gives
		// "character varying(50)".
		if("int8".equalsIgnoreCase(dataType)){
			return "bigint";
		}else if("bit".equalsIgnoreCase(dataType) && size!=null){
			if(size==1){
				return "bit";
			}else{
				return "bit("+size+")";
			}
		}else if("varbit".equalsIgnoreCase(dataType)&& size!=null){
			if(size==Integer.MAX_VALUE){
				return "bit varying";
			}else{
				return "bit varying("+size+")";
			}
		}else if("bool".equalsIgnoreCase(dataType)){
			return "boolean";
		}else if("varchar".equalsIgnoreCase(dataType)&& size!=null){
			if(size==Integer.MAX_VALUE){
				return "character varying";
			}else{
				return "character varying("+size+")";
			}
		}else if("bpchar".equalsIgnoreCase(dataType)&& size!=null){
			if(size==1){
				return "character";
			}else{
				return "character("+size+")";
			}
		}else if("float8".equalsIgnoreCase(dataType)){
			return "double precision";
		}else if("int4".equalsIgnoreCase(dataType)){
			return "integer";
		}else if("int4".equalsIgnoreCase(dataType)){
			return "integer";
		}else if("interval".equalsIgnoreCase(dataType) && decimalDigits!=null){
			// Scale 6 or 65535 prints bare "interval", and any other scale is kept, e.g. 3 gives
			// "interval(3)".
			if(decimalDigits==6||decimalDigits==65535){
				return "interval";
			}else{
				return "interval("+decimalDigits+")";
			}
		}else if("numeric".equalsIgnoreCase(dataType) && size!=null && decimalDigits!=null){
			// Only size 131089 with scale 0 prints bare "numeric". Any other pair is kept, e.g. 10
			// and 2 give "numeric(10, 2)".
			if(size==131089 && decimalDigits==0){
				return "numeric";
			}else{
				return "numeric("+size+", "+decimalDigits+")";
			}
		}else if("float4".equalsIgnoreCase(dataType)){
			return "real";
		}else if("int2".equalsIgnoreCase(dataType)){
			return "smallint";
		}else if("time".equalsIgnoreCase(dataType) && decimalDigits!=null){
			// Scale 6 leaves the time and timestamp types without a precision, while timestamptz
			// with 3 gives "timestamp(3) with time zone".
			if(decimalDigits==6){
				return "time";
			}else{
				return "time("+decimalDigits+")";
			}
		}else if("timetz".equalsIgnoreCase(dataType) && decimalDigits!=null){
			if(decimalDigits==6){
				return "time with time zone";
			}else{
				return "time("+decimalDigits+") with time zone";
			}
		}else if("timestamp".equalsIgnoreCase(dataType) && decimalDigits!=null){
			if(decimalDigits==6){
				return "timestamp";
			}else{
				return "timestamp("+decimalDigits+")";
			}
		}else if("timestamptz".equalsIgnoreCase(dataType) && decimalDigits!=null){
			if(decimalDigits==6){
				return "timestamp with time zone";
			}else{
				return "timestamp("+decimalDigits+") with time zone";
			}
		}
		// Unlisted names, and listed ones whose needed size or scale is null, are returned
		// unchanged.
		return dataType;
	}

	@Override
	public boolean isFixedLength(String dbType) {
		// After trimDBType, only bit, bpchar and character, in any case, count as fixed length.
		dbType=this.trimDBType(dbType);
		if ("bit".equalsIgnoreCase(dbType) || "bpchar".equalsIgnoreCase(dbType) || "character".equalsIgnoreCase(dbType))
			return true;
		else
			return false;
		
	}

}
