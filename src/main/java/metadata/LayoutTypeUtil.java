package metadata;

/**
 * @class LayoutTypeUtil
 *
 * @api database data type check
 */
public class LayoutTypeUtil {

    /**
     * @api classify data type
     *
     * @param dataType column data type
     *
     * @return data type code value
     */
    public static String classify(String dataType){

        // "0" is returned for a null type or a type that matches no pattern.
        String layoutType = "0";
        dataType = dataType != null ? dataType.toUpperCase() : null;

        // The checks are independent ifs, not else-ifs, so the last matching pattern wins and
        // their order decides the result. INTERVAL first hits INT and ends as "4". NTEXT hits TEXT
        // and ends as "7". TIMESTAMP WITH TIME ZONE hits ZONE and ends as "8".
        if(dataType != null){

            /* Teradata		type : CHAR NVARCHAR VARCHAR CHARACTER VARYING */
            /* Teradata		type : TEXT LONG */
            /* DB2			type : VARCHAR CHARACTER VARCHAR () CHARACTER VARYING CHAR VARYING */
            /* ORACLE		type : ROWID VARCHAR2 NVARCHAR2 */
            /* ORACLE		type : RAW */
            /* PostgreSQL	type : CHARACTER VARYING TEXT */
            /* SQLServer	type : NCHAR NVARCHAR */
            if (dataType.indexOf("CHAR") > -1 || dataType.indexOf("RAW") > -1 || dataType.indexOf("ROWID") > -1 || dataType.indexOf("TEXT") > -1 || dataType.equals("LONG"))
                layoutType = "1";

            // STRING types are grouped with the character types.
            if (dataType.indexOf("STRING") > -1)
                layoutType = "1";

            /* Teradata		type : INTEGER BIGINT SMALLINT TINYINT INT INT8 INT2 */
            /* DB2			type : MIDDLEINT INTEGER BIGINT SMALLINT */
            /* ORACLE		type : INTEGER SMALLINT */
            /* PostgreSQL	type : INT8 */
            /* SQLServer	type : INT IDENTITY */
            if (dataType.indexOf("INT") > -1 || dataType.indexOf("SERIAL") > -1)
                layoutType = "2";

            /* Teradata		type : DATE */
            /* DB2			type : DATE */
            if (dataType.equals("DATE"))
                layoutType = "3";

            /* Teradata		type : TIME INTERVAL */
            /* PostgreSQL	type : TIME INTERVAL */
            if (dataType.equals("TIME") || dataType.indexOf("INTERVAL") > -1 || dataType.indexOf("ZONE") > -1)
                layoutType = "4";

            /* SQLServer	type : SMALLDATETIME */
            if (dataType.equals("DATETIME") || dataType.indexOf("DATETIME") > -1)
                layoutType = "5";

            /* Teradata		type : BLOB */
            /* ORACLE		type : BFILE */
            if (dataType.indexOf("BLOB") > -1 || dataType.indexOf("BFILE") > -1)
                layoutType = "6";

            /* Teradata		type : CLOB */
            /* SQLServer	type : NTEXT */
            if (dataType.indexOf("CLOB") > -1 || dataType.indexOf("NTEXT") > -1)
                layoutType = "7";

            /* Teradata		type : TIMESTAMP TIMESTAMP WITHOUT TIME ZONE */
            /* DB2			type : TIMESTAMP TIMESTAMP() */
            /* SQLServer	type : TIMESTAMP */
            if (dataType.equals("TIMESTAMP") || dataType.indexOf("TIMESTAMP") > -1)
                layoutType = "8";

            /* Teradata		type : NUMBER NUMERIC DECIMAL */
            /* ORACLE		type : NUMBER */
            if (dataType.indexOf("DECIMAL") > -1 || dataType.indexOf("NUMBER") > -1 || dataType.indexOf("NUMERIC") > -1 || dataType.indexOf("MONEY") > -1 || dataType.indexOf("REAL") > -1 || dataType.indexOf("NUM") > -1)
                layoutType = "9";

            /* SQLServer	type : FLOAT */
            if (dataType.indexOf("FLOAT") > -1)
                layoutType = "A";

            /* DB2			type : DOUBLE */
            /* SQLServer	type : DOUBLE */
            if (dataType.indexOf("DOUBLE") > -1)
                layoutType = "B";
        }

        // The result is a single-character code from "0" to "9", "A" or "B".
        return layoutType;
    }

}
