/*
 * Holds the column labels used to read rows from JDBC DatabaseMetaData.getColumns results, such as
 * TABLE_NAME, TYPE_NAME, COLUMN_SIZE and DECIMAL_DIGITS. Keeping them as shared constants lets
 * metadata code look up result-set fields without repeating string literals.
 */
package metadata;

public class Context {
	
	public final static String METACOLUMN_TABLE_NAME = "TABLE_NAME";
	public final static String METACOLUMN_COLUMN_NAME = "COLUMN_NAME";
	public final static String METACOLUMN_TYPE_NAME = "TYPE_NAME";
	public final static String METACOLUMN_NULLABLE = "NULLABLE";
	public final static String METACOLUMN_COLUMN_SIZE = "COLUMN_SIZE";
	public final static String METACOLUMN_DECIMAL_DIGITS = "DECIMAL_DIGITS";
	public final static String METACOLUMN_COLUMN_DEF = "COLUMN_DEF";
	public final static String METACOLUMN_REMARKS = "REMARKS";
	public final static String METACOLUMN_IS_AUTOINCREMENT = "IS_AUTOINCREMENT";
	public final static String METACOLUMN_ORDINAL_POSITION = "ORDINAL_POSITION";
	public final static String METACOLUMN_DATA_TYPE = "DATA_TYPE";
	public final static String METACOLUMN_CHAR_OCTET_LENGTH = "CHAR_OCTET_LENGTH";

	
}
