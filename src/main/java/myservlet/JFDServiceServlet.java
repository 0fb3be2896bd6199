/*
 * Reports the column layout of a SQL query as a downloadable XML attachment. doReq uses
 * getConnectionXMLData to look up the stored connection settings for connUid. It then opens a
 * driver connection from them and reads the statement's result metadata, running the query only
 * when describing it throws and doExecuteSQL allows execution. Each column becomes a data element
 * whose type goes through the per-driver mapping and then convertColType. Errors are sent as plain
 * message text in the same attachment rather than as an HTTP error status.
 */
package myservlet;

import com.netpro.trinity.drivermanager.MetadataDriverMaintain;
import com.netpro.trinity.drivermanager.MetadataDriverManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

import metadata.IJDBCMetadata;
import metadata.JDBCTypeEnum;

import utility.ConnUtil;
import utility.Crypto;
import utility.PropertyReader;
import utility.XMLDataUtility;

public class JFDServiceServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    public void init() throws ServletException {
    }

    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doReq(req, resp);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doReq(req, resp);
    }

    public void doReq(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        resp.setContentType("text/plain");
        resp.setHeader("Content-Disposition", "attachment;filename=columndata.xml");
        OutputStream os = null;
        // Overwritten by the XML or by the exception message; it reaches the client only if a
        // throwable that is not an Exception escapes the try.
        String returnString = "xx";
        ResultSetMetaData rsmeta = null;
        Connection driverConn = null;

        try {
            String connectionUid = req.getParameter("connUid");
            String sql = req.getParameter("sql");



            // getConnectionXMLData returns an empty string when no row matches or its query fails,
            // and that string is handed to the parser unchanged.
            Map<String, String> xmlMap = XMLDataUtility.parseXMLDataToHashMap(this.getConnectionXMLData(connectionUid));

            String driver = xmlMap.get("jdbc_driver");
            String dbtype = xmlMap.get("jdbc_dbType");
            String url = xmlMap.get("jdbc_url");
            String user = xmlMap.get("jdbc_userid");
            // Only the password entry goes through Crypto.getDecryptString; the other settings are
            // used exactly as stored.
            String pwd = Crypto.getDecryptString(xmlMap.get("jdbc_password"));

            // Loading is skipped when hasLoad reports the type as loaded, so
            // MetadataDriverMaintain.load runs only on a false answer.
            if (!MetadataDriverManager.hasLoad(dbtype))
                MetadataDriverMaintain.load(dbtype);
            MetadataDriverManager.forName(driver);
            // Without a stored database type, the connection is opened from URL and credentials
            // alone; otherwise the type is passed along to select it.
            if (dbtype == null)
                driverConn = MetadataDriverManager.getConnection(url, user, pwd);
            else
                driverConn = MetadataDriverManager.getConnection(dbtype, url, user, pwd);

            PreparedStatement psmt = driverConn.prepareStatement(sql);


            // getMetaData describes the columns without running the query; if it throws, the query
            // is executed only when set.metadata.execute.sql is true, else the original exception
            // goes to the outer catch.
            try{                
                rsmeta = psmt.getMetaData();
            }catch(SQLException e){
                if(!this.doExecuteSQL()){
                    throw e;
                }
                ResultSet rs = psmt.executeQuery(); 
                rsmeta = rs.getMetaData();
            }

            IJDBCMetadata jdbcMeta = JDBCTypeEnum.getJdbcMetadataInstance(dbtype, driver);
            returnString="<root>";
            // JDBC column indexes start at 1, hence order is i + 1.
            for (int i = 0; i < rsmeta.getColumnCount(); i++) {
                int order= i + 1;
                String colType = rsmeta.getColumnTypeName(order);
                Integer scale = rsmeta.getScale(order);
                Integer precision = rsmeta.getPrecision(order);
                Integer columnSize = rsmeta.getColumnDisplaySize(order);

                // A nonzero precision replaces the display size as max; e.g. precision 10 with
                // display size 12 gives max="10", while precision 0 keeps 12.
                if(precision!=0){
                    columnSize = precision;
                }

                String colTypeInTrinity = jdbcMeta.getColumnTypeInUI(colType);

                returnString+="<data no=\""+String.valueOf(order)+"\"";
                // Escapes &, < and double quotes in the column name so it can sit inside the
                // double-quoted colName attribute.
                returnString+=" colName=\""+rsmeta.getColumnName(order).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")+"\"";
                returnString+=" colType=\""+this.convertColType(colTypeInTrinity)+"\"";
                returnString+=" max=\""+columnSize+"\"";
                returnString+=" scale=\""+scale+"\"";
                returnString+="/>";
            }
            returnString+="</root>";
        } catch (Exception e) {
            // An exception without a message falls back to toString, which still carries the class
            // name.
            returnString = e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            // A failure while closing the connection is ignored so the body below is still
            // written.
            try {
                if (driverConn != null)
                    driverConn.close();
            } catch (SQLException se) {
            }
            os = resp.getOutputStream();
            // getBytes uses the platform default charset, so non-ASCII column names are encoded
            // with it.
            os.write(returnString.getBytes());
            os.flush();
            os.close();
        }



    }

    /**
     * Maps the codes from getColumnTypeInUI to the names written in colType; e.g. "9" becomes
     * decimal and "A" float, while null or any unlisted code becomes other.
     */
    public String convertColType(String colType) {
        if ("1".equals(colType))
            return "text";
        else if ("2".equals(colType))
            return "number";
        else if ("3".equals(colType))
            return "date";
        else if ("4".equals(colType))
            return "time";
        else if ("5".equals(colType))
            return "datetime";
        else if ("6".equals(colType))
            return "blob";
        else if ("7".equals(colType))
            return "clob";
        else if ("8".equals(colType))
            return "timestamp";
        else if ("9".equals(colType))
            return "decimal";
        else if ("A".equals(colType))
            return "float";
        else if ("B".equals(colType))
            return "double";
        else
            return "other";
    }


    /**
     * Reads xmldata from the first connection row whose uid matches, on a connection from ConnUtil
     * that this method closes. Any exception during the query, or no matching row, leaves the
     * result as an empty string.
     */
    private String getConnectionXMLData(String connectionUid) {
        String ret = "";

        Connection con = ConnUtil.getConn();
        String sql = "select xmldata from connection where connectionuid = ?";
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {

            ps = con.prepareStatement(sql);
            ps.setString(1, connectionUid);

            rs = ps.executeQuery();

            if (rs.next()) {
                ret = rs.getString("xmldata");
            }
        } catch (Exception e) {

        } finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (SQLException se) {
            }
            try {
                if (ps != null)
                    ps.close();
            } catch (SQLException se) {
            }
            try {
                if (con != null)
                    con.close();
            } catch (SQLException se) {
            }
        }

        return ret;
    }

    /**
     * Boolean.valueOf is true only for the text true in any letter case, so a missing property or
     * any other value disables executing the query.
     */
    private boolean doExecuteSQL(){
        String value = PropertyReader.getProperty("set.metadata.execute.sql");
        return Boolean.valueOf(value);

    }


}
