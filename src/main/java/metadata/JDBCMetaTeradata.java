package metadata;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @class JDBCMetaTeradata
 *
 * @api Teradata JDBC Metadata
 */
public class JDBCMetaTeradata extends JDBCMetaAbstract implements IJDBCMetadata{
    /**
     * @api Teradata metadata constructor (default)
     */
    public JDBCMetaTeradata() { }

    /**
     * @api Teradata metadata constructor (using connection)
     *
     * @param con current connection
     */
    public JDBCMetaTeradata(Connection con) { super(con); }

    /**
     * @api get metadata of databases
     *
     * @return metadata list of databases
     */
    public List<String> getMetaDatabases(){
        // With no connection this returns null rather than an empty list, so callers can tell "no
        // connection" apart from "no schemas".
        if (conn == null)
            return null;

        List<String> list = new ArrayList<String>();
        try {
            DatabaseMetaData dmeta = conn.getMetaData();
            // Column 1 of getSchemas() is TABLE_SCHEM, so the schema names are what get reported
            // as the database list.
            ResultSet rs = dmeta.getSchemas();
            while (rs.next()) {
                String sname = rs.getString(1);
                list.add(sname);
            }
            rs.close();
            return list;
        }
        catch (SQLException e) { }
        // Reached only after a SQLException, which gives the same null as having no connection.
        return null;
    }

    /**
     * @api get metadata of schemas
     *
     * @param dbname database (catalog) name
     *
     * @return metadata list of schemas
     */
    public List<String> getMetaSchemas(String dbname){
        // The dbname argument is not used, so this returns the same list as getMetaDatabases().
        if (conn == null)
            return null;

        List<String> list = new ArrayList<String>();
        try {
            DatabaseMetaData dmeta = conn.getMetaData();
            ResultSet rs = dmeta.getSchemas();
            while (rs.next()) {
                String sname = rs.getString(1);
                list.add(sname);
            }
            rs.close();
            return list;
        }
        catch (SQLException e) { }
        return null;
    }

    /**
     * @api get metadata of columns
     *
     * @param dbname database (catalog) name
     * @param schname schema name
     * @param tablename table name
     *
     * @return metadata list of columns
     */
    public List<Map<String, Object>> getMetaColumns(String dbname, String schname, String tablename){
        if (conn == null)
            return null;

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String sql = "";
        // The qualifier is chosen in this order: dbname, then schname, then none. For dbname
        // "sales" and table "orders", the result is LOCKING TABLE sales, catalogSeparator, orders
        // FOR ACCESS SELECT * FROM the same name.
        if (dbname != null && ! dbname.isEmpty()) {
            sql = "LOCKING TABLE "+ dbname +catalogSeparator+ tablename +" FOR ACCESS SELECT * FROM "+ dbname +catalogSeparator+ tablename;
        }
        else if (schname != null && ! schname.isEmpty()) {
            sql = "LOCKING TABLE "+ schname +catalogSeparator+ tablename +" FOR ACCESS SELECT * FROM "+ schname +catalogSeparator+ tablename;
        }
        else {
            sql = "LOCKING TABLE "+ tablename +" FOR ACCESS SELECT * FROM "+ tablename;
        }
        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            // The statement is only prepared and never executed. Column details come from the
            // prepared statement's metadata, so no rows are read.
            ResultSetMetaData rsmeta = pstmt.getMetaData();
            for (int n = 1; n <= rsmeta.getColumnCount(); n++) {
                String tabname = rsmeta.getTableName(n);
                String colname = rsmeta.getColumnName(n);
                String typename = rsmeta.getColumnTypeName(n);
                Integer nullable = rsmeta.isNullable(n);
                Boolean autoIncrement = rsmeta.isAutoIncrement(n);
                Integer columnSize = rsmeta.getColumnDisplaySize(n);
                Integer precision = rsmeta.getPrecision(n);
                Integer scale = rsmeta.getScale(n);
                // A nonzero precision replaces the display size. DECIMAL(10,2) reports COLUMN_SIZE
                // 10, while a column whose precision is 0 keeps its display size.
                if (precision != 0)
                    columnSize = precision;

                // The keys follow the column labels of DatabaseMetaData.getColumns.
                // ORDINAL_POSITION is the 1-based index n. COLUMN_DEF and REMARKS are always empty
                // strings because result set metadata does not carry them.
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("TABLE_NAME", tabname);
                m.put("ORDINAL_POSITION", n);
                m.put("COLUMN_NAME", colname);
                m.put("TYPE_NAME", typename);
                m.put("NULLABLE", nullable);
                m.put("COLUMN_SIZE", columnSize);
                m.put("DECIMAL_DIGITS", scale);
                m.put("COLUMN_DEF", "");
                m.put("IS_AUTOINCREMENT", autoIncrement ? "YES" : "NO");
                m.put("REMARKS", "");
                list.add(m);
            }
            return list;
        }
        catch (SQLException e) { }
        return null;
    }


    /**
     * @api get metadata column name list
     *
     * @param dbname database (catalog) name
     * @param schname schema name
     * @param tablename table name
     *
     * @return metadata list of column name
     */
    public List<String> getMetaColumnNameList(String dbname, String schname, String tablename){
        if (conn == null)
            return null;

        List<String> list = new ArrayList<String>();
        // Only dbname qualifies the table here, and schname is not used.
        String sql = "select * from "+ dbname +catalogSeparator+ tablename;
        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            ResultSetMetaData rsmeta = pstmt.getMetaData();
            for (int n = 1; n <= rsmeta.getColumnCount(); n++) {
                list.add(rsmeta.getColumnName(n));
            }
        }
        catch (SQLException e) { }
        // If a SQLException occurs, this returns the names gathered so far, possibly an empty
        // list, instead of null.
        return list;
    }

    /**
     * @api get metadata of primary key
     *
     * @param catalog database (catalog) name
     * @param schema schema name
     * @param tablename table name
     *
     * @return metadata of primary key
     */
    public List<String> getPrimaryKeys(String catalog, String schema, String tablename){
        if (conn == null)
            return null;

        List<String> list = new ArrayList();
        ResultSet rs = null;
        try {
            DatabaseMetaData dmeta = conn.getMetaData();
            // Each name part is passed only if the driver supports it in table definitions, and an
            // unsupported part goes in as "".
            if (dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
                rs = dmeta.getPrimaryKeys(catalog, schema, tablename);
            else if (dmeta.supportsCatalogsInTableDefinitions() && ! dmeta.supportsSchemasInTableDefinitions())
                rs = dmeta.getPrimaryKeys(catalog, "", tablename);
            else if (! dmeta.supportsCatalogsInTableDefinitions() && dmeta.supportsSchemasInTableDefinitions())
                rs = dmeta.getPrimaryKeys("", schema, tablename);
            else
                rs = dmeta.getPrimaryKeys("", "", tablename);
            while (rs.next()) {
                String colname = rs.getString("COLUMN_NAME");
                // A row without a COLUMN_NAME is skipped.
                if (colname == null)
                    continue;

                list.add(colname);
            }
            return list;
        }
        catch (SQLException e) { }
        finally {
            // This runs on both the success path and the failure path. The success return value is
            // already computed when rs is closed.
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }
            catch (SQLException e) { }
        }
        // Reached only after a SQLException.
        return null;
    }


    /**
     * @api get select SQL clause
     *
     * @param catalog database name
     * @param schema schema name
     * @param tablename table name
     * @param accesslock using access lock flag
     * @param limit select count limit
     * @param quote using quote column flag
     * @param blob available to return blob column
     *
     * @return select SQL clause
     */
    public String getSelectSQL(String catalog, String schema, String tablename, Boolean accesslock, Integer limit, Boolean quote, Boolean blob) {
        StringBuffer sbuf = new StringBuffer();

        // This query is used only to discover the columns. It always locks with the schema and
        // never uses catalog, regardless of accesslock.
        String sql = "LOCKING TABLE "+ schema +catalogSeparator+ tablename +" FOR ACCESS SELECT * FROM "+ schema +catalogSeparator+ tablename;

        if (accesslock != null && accesslock)
            sbuf.append("LOCKING TABLE ").append(schema).append(catalogSeparator).append(tablename).append(" FOR ACCESS ");

        sbuf.append("SELECT ");

        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {

            ResultSetMetaData rsmeta = pstmt.getMetaData();
            boolean bflag = false;
            for (int n = 1; n <= rsmeta.getColumnCount(); n++) {
                int dtype = rsmeta.getColumnType(n);
                // BLOB and CLOB columns are left out unless blob is Boolean.TRUE, and a null blob
                // counts as false.
                if (blob == null || ! blob) {
                    if (dtype == Types.BLOB || dtype == Types.CLOB) {
                        continue;
                    }
                }

                // bflag puts a comma before every kept column except the first, so skipped LOB
                // columns leave no stray commas.
                if (bflag)
                    sbuf.append(",");

                if (quote != null && quote) sbuf.append('\"');
                sbuf.append(rsmeta.getColumnName(n));
                if (quote != null && quote) sbuf.append('\"');
                bflag = true;
            }
            // The FROM clause is appended only when the metadata was read without a SQLException.
            sbuf.append(" FROM ").append(schema).append(catalogSeparator).append(tablename);
        }
        catch (SQLException e) { }

        // SAMPLE comes after FROM. A limit of 100 gives "... FROM s.t SAMPLE 100".
        if (limit != null)
            sbuf.append(" SAMPLE ").append(limit);

        return sbuf.toString();
    }

    /**
     * @api return column type definition of the database
     *
     * @param dataType column data type
     * @param size column length
     * @param decimalDigits column decimal digits
     *
     * @return column type definition of the database
     */
    public String getColumnTypeInDB(String dataType, Integer size, Integer decimalDigits) {

        // dataType is echoed in the caller's case, with only the length appended.
        if ("blob".equalsIgnoreCase(dataType) && size != null)
            return (dataType +"("+ size +")");
        if ("byte".equalsIgnoreCase(dataType) && size != null)
            return (dataType +"("+ size +")");
        if ("varbyte".equalsIgnoreCase(dataType) && size != null)
            return (dataType +"("+ size +")");

        if ("decimal".equalsIgnoreCase(dataType) && size != null && decimalDigits != null)
            return (dataType +"("+ size +", "+ decimalDigits +")");
        if ("number".equalsIgnoreCase(dataType) && size != null && decimalDigits != null)
            return (dataType +"("+ size +", "+ decimalDigits +")");
        if ("numeric".equalsIgnoreCase(dataType) && size != null && decimalDigits != null)
            return (dataType +"("+ size +", "+ decimalDigits +")");

        // size is the display width. Widths up to 8 give TIME(0), and wider ones give size minus
        // 9. Size 15 gives TIME(6).
        if ("time".equalsIgnoreCase(dataType) && size != null) {
            if (size <= 8)
                size = 0;
            else
                size = size - 9;
            return (dataType +"("+ size +")");
        }
        // Widths up to 19 give TIMESTAMP(0), and wider ones give size minus 20. Size 26 gives
        // TIMESTAMP(6).
        if ("timestamp".equalsIgnoreCase(dataType) && size != null) {
            if (size <= 19)
                size = 0;
            else
                size = size - 20;
            return (dataType +"("+ size +")");
        }

        // Each interval's leading precision is size minus a fixed count for that form. For
        // example, INTERVAL DAY size 3 gives DAY(2), and day to second size 21 gives DAY(4) TO
        // SECOND.
        if ("interval day".equalsIgnoreCase(dataType) && size != null)
            return ("INTERVAL DAY("+ (size-1) +")");
        if ("interval day to hour".equalsIgnoreCase(dataType) && size != null)
            return ("INTERVAL DAY("+ (size-4) +") TO HOUR");
        if ("interval day to minute".equalsIgnoreCase(dataType) && size != null)
            return ("INTERVAL DAY("+ (size-7) +") TO MINUTE");
        if ("interval day to second".equalsIgnoreCase(dataType) && size != null)
            return ("INTERVAL DAY("+ (size-17) +") TO SECOND");

        if ("interval hour".equalsIgnoreCase(dataType) && size != null)
            return ("INTERVAL HOUR("+ (size-1) +")");
        if ("interval hour to minute".equalsIgnoreCase(dataType) && size != null)
            return ("INTERVAL HOUR("+ (size-4) +") TO MINUTE");
        if ("interval hour to second".equalsIgnoreCase(dataType) && size != null)
            return ("INTERVAL HOUR("+ (size-14) +") TO SECOND");

        if ("interval minute".equalsIgnoreCase(dataType) && size != null)
            return ("INTERVAL MINUTE("+ (size-1) +")");
        // This needs decimalDigits. If it is null, the type falls through and comes back
        // unchanged. Size 13 with 6 digits gives MINUTE(2) TO SECOND(6).
        if ("interval minute to second".equalsIgnoreCase(dataType) && size != null && decimalDigits != null)
            return ("INTERVAL MINUTE("+ (size-11) +") TO SECOND("+ decimalDigits +")");

        // Size 10 with 6 digits gives INTERVAL SECOND(2, 6).
        if ("interval second".equalsIgnoreCase(dataType) && size != null && decimalDigits != null)
            return ("INTERVAL SECOND("+ (size-8) +", "+ decimalDigits +")");
        if ("interval year".equalsIgnoreCase(dataType) && size != null)
            return ("INTERVAL YEAR("+ (size-1) +")");
        if ("interval year to month".equalsIgnoreCase(dataType) && size != null)
            return ("INTERVAL YEAR("+ (size-4) +") TO MONTH");

        if ("char".equalsIgnoreCase(dataType) && size != null)
            return (dataType +"("+ size +")");
        if ("varchar".equalsIgnoreCase(dataType) && size != null)
            return (dataType +"("+ size +")");

        // An unmatched type, or a missing size or digits, returns dataType unchanged. A null
        // dataType returns null.
        return dataType;
    }

    /**
     * @api get create table ddl in database
     *
     * @param catalog database name
     * @param schema schema name
     * @param tablename table name
     *
     * @return always an empty string
     */
    public String getTableDDL(String catalog, String schema, String tablename) {

        return "";
    }

    /**
     * After trimDBType, only char and byte count as fixed length, compared case-insensitively.
     */
    public boolean isFixedLength(String dbType) {

        dbType = trimDBType(dbType);
        if (("char").equalsIgnoreCase(dbType) || ("byte").equalsIgnoreCase(dbType))
            return true;

        return false;
    }

}
