package metadata;

import java.sql.Connection;

public class JDBCMetaDB2 extends JDBCMetaAbstract implements IJDBCMetadata {

  /**
   * Constructor.
   */
  public JDBCMetaDB2() {

  }

  /**
   * Constructor.
   *
   * @param conn the connection.
   */
  public JDBCMetaDB2(Connection conn) {
    super(conn);
  }

  /**
   * Get the column type in the database.
   * 
   * @param dataType the data type name.
   * @param size the size of column.
   * @param decimalDigits the decimal digits of the column.
   * @return the column type in database.
   */
  @Override
  public String getColumnTypeInDB(String dataType, Integer size, Integer decimalDigits) {
    // Only length-bearing character, graphic and binary types get a (size) suffix, and only when
    // size is known. DECIMAL and every other type are returned as given, and decimalDigits is
    // ignored.
    if ("CHARACTER".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("VARCHAR".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("CLOB".equalsIgnoreCase(dataType) && size != null) { // sample: CLOB(10000)
      return dataType + "(" + size + ")";
    } else if ("GRAPHIC".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("VARGRAPHIC".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("DBCLOB".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("BINARY".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("VARBINARY".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("BLOB".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else {
      // The caller's spelling is kept: "varchar" with size 10 yields varchar(10).
      return dataType;
    }
  }

  @Override
  public boolean isFixedLength(String dbType) {
    dbType = trimDBType(dbType);
    // CHARACTER, BINARY and GRAPHIC are fixed-width; their VAR and LOB forms are not.
    if ("CHARACTER".equalsIgnoreCase(dbType) || "BINARY".equalsIgnoreCase(dbType)
        || "GRAPHIC".equalsIgnoreCase(dbType)) {
      return true;
    }
    return false;
  }
}
