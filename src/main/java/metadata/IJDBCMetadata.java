/*
 * Metadata access backed by a JDBC connection that callers set and close.
 */
package metadata;

import java.sql.Connection;

public interface IJDBCMetadata  extends IMetaData{

	public Connection getConnection();
	public void setConnection(Connection connection);
	public void closeConnection();
}
