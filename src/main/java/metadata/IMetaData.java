/*
 * Database-neutral contract for browsing catalog metadata and producing SQL from it. Callers list
 * databases, schemas and table types, then list objects (tables, views, aliases, synonyms) within
 * a catalog and schema pattern, optionally narrowed by a name pattern. Rows for those objects come
 * back as string-valued maps, while column rows use Object values. Implementations also build
 * SELECT statements, full table names and DDL, and translate column types between database and UI
 * form.
 */
package metadata;

import java.util.List;
import java.util.Map;

public interface IMetaData {
	
	public void getMetadataInfo();
	public List<String> getMetaDatabases();
	public List<String> getMetaSchemas(String catalog);
	public List<Map<String, String>> getMetaTables(String catalog, String schemaPattern);
	public List<Map<String, String>> getMetaTables(String catalog, String schemaPattern, String tablePattern);
	public List<Map<String, String>> getMetaViews(String catalog, String schemaPattern);
	public List<Map<String, String>> getMetaViews(String catalog, String schemaPattern, String viewPattern);
	public List<Map<String, String>> getMetaAliases(String catalog, String schemaPattern);
	public List<Map<String, String>> getMetaAliases(String catalog, String schemaPattern, String aliasPattern);
	public List<Map<String, String>> getMetaSynonyms(String catalog, String schemaPattern);
	public List<Map<String, String>> getMetaSynonyms(String catalog, String schemaPattern, String synonymPattern);
	public List<String> getPrimaryKeys(String catalog, String schema, String tableName);
	public List<String> getMetaTableTypes();
	/**
	 * Column rows use Object values so numeric metadata can be returned unconverted, unlike the
	 * string-only object listings above.
	 */
	public List<Map<String, Object>> getMetaColumns(String catalog, String schemaPattern, String tableNamePattern);
	public List<String> getMetaColumnNameList(String catalog, String schemaPattern, String tableNamePattern);
	public String getSelectSQL(String catalog, String schema, String tableName, Boolean accesslock, Integer limit, Boolean quote, Boolean blob);
	public String getFullTableName(String catalog, String schemaPattern, String tableNamePattern);
	public boolean supportCatalog();
	public boolean supportSchema();
	public String getColumnTypeInDB(String dataType, Integer columnSize, Integer decimalDigits);
	public String getColumnTypeInUI(String dataType);
	public String getTableDDL(String catalog, String schemaPattern, String tableName);
	public Map<String,Map<String,String>> getMetaDiagram();
	public boolean isFixedLength(String dbType);
}
