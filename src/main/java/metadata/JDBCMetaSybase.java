/*
 * Formats Sybase type names for a column. getColumnTypeInDB adds precision and scale to numeric
 * and decimal, and a size to float, binary, varbinary and the character types. isFixedLength
 * treats char, character and binary as fixed length.
 */
package metadata;

import java.sql.Connection;

public class JDBCMetaSybase extends JDBCMetaAbstract {
	public JDBCMetaSybase() {

	}

	public JDBCMetaSybase(Connection con) {
		super(con);
	}

	@Override
	public String getColumnTypeInDB(String dataType, Integer size,
			Integer decimalDigits) {
		// A size of 0 is still printed, e.g. char with 0 gives "char(0)". A null size or scale
		// returns the name unchanged.
		if(("numeric".equalsIgnoreCase(dataType)) && size!=null && decimalDigits!=null){
			return dataType+"("+size+", "+decimalDigits+")";
		}else if(("decimal".equalsIgnoreCase(dataType)) && size!=null && decimalDigits!=null){
			return dataType+"("+size+", "+decimalDigits+")";
		}else if("float".equalsIgnoreCase(dataType)&& size!=null){
			return dataType+"("+size+")";
		}else if("binary".equalsIgnoreCase(dataType) && size!=null){
			return dataType+"("+size+")";
		}else if("varbinary".equalsIgnoreCase(dataType) && size!=null){
			return dataType+"("+size+")";
		}else if("char".equalsIgnoreCase(dataType) && size!=null){
			return dataType+"("+size+")";
		}else if("character".equalsIgnoreCase(dataType) && size!=null){
			return dataType+"("+size+")";
		}else if("character varying".equalsIgnoreCase(dataType)&& size!=null){
			return dataType+"("+size+")";
		}else if("varchar".equalsIgnoreCase(dataType) && size!=null){
			return dataType+"("+size+")";
		}
		return dataType;
	}

	@Override
	public boolean isFixedLength(String dbType) {
		// After trimDBType, the comparison ignores case.
		dbType=this.trimDBType(dbType);
		if ("char".equalsIgnoreCase(dbType) || "character".equalsIgnoreCase(dbType) || "binary".equalsIgnoreCase(dbType))
			return true;
		else
			return false;

	}
}
