/*
 * Maps each supported database kind to a type name and the JDBC driver or data source class names
 * that identify it. The static factory picks a metadata implementation by matching a caller's type
 * name or driver class against these entries, in a fixed order, and falls back to
 * JDBCMetaAbstract.
 */
package metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * @class JDBCTypeEnum
 *
 * @api JDBC Types enum
 */
public enum JDBCTypeEnum {
    AS400			( "AS400",			"com.ibm.as400.access.AS400JDBCDriver"),
    DB2				( "DB2",			"com.ibm.db2.jcc.DB2Driver",
                        "com.ibm.db2.jcc.uw.DB2StoredProcDriver",
                        "COM.ibm.db2os390.sqlj.jdbc.DB2SQLJDriver"),
    MySql			( "MySQL",			"com.mysql.jdbc.Driver",
                        "com.mysql.jdbc.NonRegisteringDriver",
                        "com.mysql.jdbc.NonRegisteringReplicationDriver",
                        "com.mysql.jdbc.ReplicationDriver",
                        "org.gjt.mm.mysql.Driver"),
    Oracle			( "ORACLE",			"oracle.jdbc.driver.OracleDriver",
                        "oracle.jdbc.OracleDriver"),
    Oracle8i		( "ORACLE8i",		"oracle.jdbc.driver.OracleDriver",
                    "oracle.jdbc.OracleDriver"),
    PostgreSQL		( "PostgreSQL",		"org.postgresql.Driver"),
    SQLServer		( "SQLServer",		"com.microsoft.sqlserver.jdbc.SQLServerDriver"),
    /**
     * SybaseDB and SybaseIQ list the same five class names, so a class name alone is matched by
     * the SybaseDB check in the factory; both lead to JDBCMetaSybase.
     */
    SybaseDB		( "SybaseDB",		"com.sybase.jdbc4.jdbc.SybDataSource",
                        "com.sybase.jdbc4.jdbc.SybXADataSource",
                        "com.sybase.jdbc4.jdbc.SybConnectionPoolDataSource",
                        "com.sybase.jdbc4.jdbc.SybDriver",
                        "com.sybase.jdbcx.SybDriver"),
    SybaseIQ		( "SybaseIQ",		"com.sybase.jdbc4.jdbc.SybDataSource",
                        "com.sybase.jdbc4.jdbc.SybXADataSource",
                        "com.sybase.jdbc4.jdbc.SybConnectionPoolDataSource",
                        "com.sybase.jdbc4.jdbc.SybDriver",
                        "com.sybase.jdbcx.SybDriver"),
    Teradata		( "Teradata",		"com.ncr.teradata.TeraDriver",
                        "com.teradata.jdbc.TeraDriver"),
    Netezza			( "Netezza",		"org.netezza.Driver");

    private String type;
    /**
     * Holds the class names in the order the constructor received them; the factory searches it
     * with exact, case-sensitive string matching through contains.
     */
    private List<String> clzList;
    /**
     * @api JDBC Types enum (default)
     *
     * @param type type name
     * @param clz class list
     */
    JDBCTypeEnum(String type, String...clz) {
        this.type = type;
        this.clzList = new ArrayList<String>();
        // A null varargs array can only come from an explicit null argument; it leaves the list
        // empty instead of throwing.
        if (clz != null) {
            for (String c : clz) {
                this.clzList.add(c);
            }
        }
    }

    /**
     * @api get JDBC Meta Data Instance
     *
     * @param type data base type name
     * @param clz data base driver class attribute
     *
     * @return JDBC Meta Data Instance
     */
    public static IJDBCMetadata getJdbcMetadataInstance(String type, String clz){
        IJDBCMetadata metaData = null;
        // Checks run in this order and the first match wins. Type names are compared
        // case-sensitively, so "postgresql" does not match here and goes on to the later checks.
        // Example: type "ORACLE8i" matches none of the first three branches, then reaches the
        // Oracle branch by its type name.
        if(PostgreSQL.type.equals(type) || PostgreSQL.clzList.contains(clz)){
            metaData = new JDBCMetaPostgreSQL();
        }
        else if(Teradata.type.equals(type) || Teradata.clzList.contains(clz)){
            metaData = new JDBCMetaTeradata();
        }
        else if(SQLServer.type.equals(type) || SQLServer.clzList.contains(clz)){
            metaData = new JDBCMetaSQLServer();
        }
        else if(Oracle.type.equals(type) || Oracle8i.type.equals(type) || Oracle.clzList.contains(clz)){
            // The Oracle8i class list is not checked, but it holds the same names as Oracle's, so
            // either driver class still reaches this branch.
            metaData = new JDBCMetaOracle();
        }
        else if(DB2.type.equals(type) || DB2.clzList.contains(clz)){
            metaData = new JDBCMetaDB2();
        }
        else if(MySql.type.equals(type) || MySql.clzList.contains(clz)){
            metaData = new JDBCMetaMySql();
        }
        else if(SybaseDB.type.equals(type) || SybaseIQ.type.equals(type) || SybaseDB.clzList.contains(clz)){
            metaData = new JDBCMetaSybase();
        }
        else if(Netezza.type.equals(type) || Netezza.clzList.contains(clz)){
            metaData = new JDBCMetaNetezza();
        }
        else if(AS400.type.equals(type) || AS400.clzList.contains(clz)) {
            metaData = new JDBCMetaAS400();
        }
        else{
            // Reached when neither argument matches any entry, including when both are null,
            // because equals(null) and contains(null) are false for these non-null entries.
            metaData = new JDBCMetaAbstract();
        }
        return metaData;
    }
}
