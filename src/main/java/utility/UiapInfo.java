/*
 * Looks up the server IP and the UIAP port in the disconfig table, one query each, and returns
 * them as strings in a list.
 */
package utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UiapInfo {
	private static final Logger log = LoggerFactory.getLogger(UiapInfo.class);
	private PreparedStatement pstmt = null;
	private ResultSet rset = null;

	/**
	 * The order is IP then port, but a value is added only when its query finds a row, so a
	 * missing IP leaves the port at index 0. A null connection gives an empty unmodifiable list; a
	 * SQLException is logged and whatever was collected so far is returned.
	 */
	public List<String> getUiapInfo() {
		Connection conn = ConnUtil.getConn();
		if (conn == null) {
			log.debug("Connection is null");
			return Collections.emptyList();
		}
		
		List<String> list = new ArrayList<String>();
		String ipSql = "select value from disconfig where module = 'server' And configname = 'serverIP'";
		String portSql = "select value from disconfig where module = 'uiap' AND configname = 'port'";
		
		try{
			pstmt = conn.prepareStatement(ipSql);
			log.debug("SQL: " + ipSql);
			rset = pstmt.executeQuery();
			if (rset.next()){
				log.debug("query server ip: " + rset.getString("value"));
				list.add(rset.getString("value"));
			}
			// The first statement is closed before pstmt is reassigned; the finally block closes
			// only the second statement and the connection.
			pstmt.close();
			
			pstmt = conn.prepareStatement(portSql);
			log.debug("SQL: " + portSql);
			rset = pstmt.executeQuery();
			
			if (rset.next()){
				log.debug("query uiap port: " + rset.getString("value"));
				list.add(rset.getString("value"));
			}	
		}catch(SQLException e){
			log.error("Query UIAP Error.", e);
		}finally{
			try{
				if (pstmt != null)
					pstmt.close();
				if (conn != null)
					conn.close();
			}catch(SQLException e){
			}
		}
		
		return list;
	}
	
}
