/*
 * MySQL flavour of the JDBC metadata reader. It renders column types as MySQL type strings,
 * fetches table DDL with SHOW CREATE TABLE over the inherited connection, marks CHAR and BINARY as
 * fixed length, and maps YEAR specially for the UI before deferring to the shared base class.
 */
package metadata;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JDBCMetaMySql extends JDBCMetaAbstract implements IJDBCMetadata{

  public JDBCMetaMySql() {
  }

  /**
   * Constructor.
   * 
   * @param conn the connection.
   */
  public JDBCMetaMySql(Connection conn) {
    super(conn);
  }

  @Override
  public String getColumnTypeInDB(String dataType, Integer size, Integer decimalDigits) {
    // A BIT column without a size is rendered as tinyint(1).
    if ("BIT".equalsIgnoreCase(dataType)) {
      if (size != null)
        return dataType + "(" + size + ")";
      else
        return "tinyint(1)";
    } else if ("TINYINT".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("DECIMAL".equalsIgnoreCase(dataType) && size != null && decimalDigits != null) {
      // DECIMAL with size 10 and 0 digits is written bare. Size 8 with 2 digits gives "DECIMAL(8,
      // 2)", and size 8 with 0 digits gives "DECIMAL(8)".
      if (size == 10 && decimalDigits == 0) {
        return dataType;
      } else if (size != 0 && decimalDigits != 0) {
        return dataType + "(" + size + ", " + decimalDigits + ")";
      } else {
        return dataType + "(" + size + ")";
      }
    }
    else if ("FLOAT".equalsIgnoreCase(dataType) && size != null) {
      // FLOAT with size 12 and no digits is written bare. Any other size without digits falls
      // through to the bare type at the end of the method.
      if (size == 12 && decimalDigits == null) {
        return dataType;
      } else if (decimalDigits != null) {
        return dataType + "(" + size + ", " + decimalDigits + ")";
      }
    } else if ("DOUBLE".equalsIgnoreCase(dataType) && size != null) {
      // DOUBLE follows the same rule as FLOAT, with 22 as the size that is written bare.
      if (size == 22 && decimalDigits == null) {
        return dataType;
      } else if (decimalDigits != null) {
        return dataType + "(" + size + ", " + decimalDigits + ")";
      }
    } else if ("CHAR".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("VARCHAR".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("BINARY".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    } else if ("VARBINARY".equalsIgnoreCase(dataType) && size != null) {
      return dataType + "(" + size + ")";
    }
    // Reached by unlisted types, by a size of null, and by the FLOAT and DOUBLE cases that have no
    // digits.
    return dataType;
  }

  @Override
  public String getTableDDL(String catalog, String schema, String tablename) {
    String sql;
    try {
      // Only the table name goes into the statement, quoted as an identifier, because SHOW CREATE
      // TABLE cannot take it as a bind parameter.
      sql = "SHOW CREATE TABLE " + quoteIdentifier(tablename) + ";";
      try (PreparedStatement ps = conn.prepareStatement(sql);
          ResultSet rs = ps.executeQuery()) {
        // An empty result gives an empty string, as does any SQLException.
        if (!rs.next()) {
          return "";
        }
        // The second column of SHOW CREATE TABLE holds the full CREATE TABLE statement.
        return rs.getString(2);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return "";
  }

  private static String quoteIdentifier(String name) {
    // Backticks inside the name are doubled, so a`b becomes `a``b`; a null name becomes `null`
    // through String.valueOf.
    return "`" + String.valueOf(name).replace("`", "``") + "`";
  }

  @Override
  public boolean isFixedLength(String dbType) {
    // The type is first normalized by the inherited trimDBType, then compared case-insensitively.
    dbType = trimDBType(dbType);
    if ("CHAR".equalsIgnoreCase(dbType) || "BINARY".equalsIgnoreCase(dbType)) {
      return true;
    }
    return false;
  }

  @Override
  public String getColumnTypeInUI(String dataType) {
    // YEAR is matched case-insensitively and mapped to "2"; every other type defers to the base
    // mapping.
    if (null != dataType && "YEAR".equals(dataType.toUpperCase())) {
      return "2";
    }
    return super.getColumnTypeInUI(dataType);
  }
}
