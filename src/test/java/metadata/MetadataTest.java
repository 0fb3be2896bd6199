/*
 * Runs the IJDBCMetadata dialects against live PostgreSQL and MariaDB connections and against
 * in-memory SQLite, Derby and H2 ones. createTables builds schema metatest with a table, a view
 * and an index in PostgreSQL, and a same-named table and view in the MariaDB connection's
 * database, which the tests address as catalog jfdtest. Both connections stay open in static
 * fields for every test until close. Each test gets a dialect through dialect(), which attaches a
 * connection, and several loop the same assertions over dialect types that share one database.
 */
package metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import utility.TestDb;

/**
 * The metadata jobs on the PostgreSQL and MariaDB databases of setup.sh.
 */
class MetadataTest {
	/**
	 * Opened once in createTables and shared by every test; only close() closes them, so a test
	 * must not.
	 */
	private static Connection pg;
	private static Connection maria;

	@BeforeAll
	static void createTables() throws Exception {
		pg = TestDb.postgres();
		// Dropping with cascade first makes each run repeatable: a schema left by an earlier run
		// is removed along with its view and index.
		TestDb.exec(pg, "drop schema if exists metatest cascade");
		TestDb.exec(pg, "create schema metatest");
		// Four columns in a fixed order, id the only key column and so the only NOT NULL one; the
		// column, nullable and key assertions depend on this.
		TestDb.exec(pg, "create table metatest.mt_orders (id int4 primary key, name varchar(20), note text, code char(3))");
		TestDb.exec(pg, "create view metatest.mt_orders_v as select id, name from metatest.mt_orders");
		// An index on a non-key column lets the Teradata key check tell key columns from merely
		// indexed ones.
		TestDb.exec(pg, "create index mt_orders_name on metatest.mt_orders (name)");
		maria = TestDb.mariadb();
		// create or replace needs no prior drop; the blob and year columns feed the type-name and
		// DDL checks.
		TestDb.exec(maria, "create or replace table mt_orders (id int primary key, name varchar(20), data blob, y year)");
		TestDb.exec(maria, "create or replace view mt_orders_v as select id, name from mt_orders");
	}

	@AfterAll
	static void close() throws Exception {
		pg.close();
		maria.close();
	}

	/**
	 * A null driver class leaves the type alone to choose the dialect; setConnection must come
	 * before any call that reads metadata.
	 */
	private static IJDBCMetadata dialect(String type, Connection conn) {
		IJDBCMetadata md = JDBCTypeEnum.getJdbcMetadataInstance(type, null);
		md.setConnection(conn);
		return md;
	}

	/**
	 * Keeps the order of the rows, so comparing with a List checks order as well as names.
	 */
	private static List<String> names(List<Map<String, String>> rows) {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> row : rows) {
			names.add(row.get("table"));
		}
		return names;
	}

	private static List<Object> column(List<Map<String, Object>> rows, String key) {
		List<Object> values = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			values.add(row.get(key));
		}
		return values;
	}

	@Test
	void picksTheDialectByTypeOrDriverClass() {
		Object[][] byType = { { "AS400", JDBCMetaAS400.class }, { "DB2", JDBCMetaDB2.class },
				{ "MySQL", JDBCMetaMySql.class }, { "ORACLE", JDBCMetaOracle.class }, { "ORACLE8i", JDBCMetaOracle.class },
				{ "PostgreSQL", JDBCMetaPostgreSQL.class }, { "SQLServer", JDBCMetaSQLServer.class },
				{ "SybaseDB", JDBCMetaSybase.class }, { "SybaseIQ", JDBCMetaSybase.class },
				{ "Teradata", JDBCMetaTeradata.class }, { "Netezza", JDBCMetaNetezza.class } };
		for (Object[] c : byType) {
			// The type name goes in as the failure message, so a failing case names itself.
			assertSame(c[1], JDBCTypeEnum.getJdbcMetadataInstance((String) c[0], null).getClass(), (String) c[0]);
		}
		Object[][] byDriver = { { "com.ibm.as400.access.AS400JDBCDriver", JDBCMetaAS400.class },
				{ "com.ibm.db2.jcc.DB2Driver", JDBCMetaDB2.class }, { "org.gjt.mm.mysql.Driver", JDBCMetaMySql.class },
				{ "oracle.jdbc.OracleDriver", JDBCMetaOracle.class }, { "org.postgresql.Driver", JDBCMetaPostgreSQL.class },
				{ "com.microsoft.sqlserver.jdbc.SQLServerDriver", JDBCMetaSQLServer.class },
				{ "com.sybase.jdbcx.SybDriver", JDBCMetaSybase.class }, { "com.teradata.jdbc.TeraDriver", JDBCMetaTeradata.class },
				{ "org.netezza.Driver", JDBCMetaNetezza.class } };
		for (Object[] c : byDriver) {
			// With a null type only the driver class name decides.
			assertSame(c[1], JDBCTypeEnum.getJdbcMetadataInstance(null, (String) c[0]).getClass(), (String) c[0]);
		}
		// the type is matched case-sensitively; anything unknown gets the shared reader
		assertSame(JDBCMetaAbstract.class, JDBCTypeEnum.getJdbcMetadataInstance("postgresql", "x.Driver").getClass());
		// Both null falls back to the shared JDBCMetaAbstract too.
		assertSame(JDBCMetaAbstract.class, JDBCTypeEnum.getJdbcMetadataInstance(null, null).getClass());
	}

	@Test
	void describesTheConnection() {
		// Cast to read the fields that getMetadataInfo fills.
		JDBCMetaAbstract md = (JDBCMetaAbstract) dialect("PostgreSQL", pg);
		// Still 0 because nothing has read the connection yet; getMetadataInfo must run first.
		assertEquals(0, md.majorVersion);
		md.getMetadataInfo();
		assertEquals(".", md.catalogSeparator);
		// Pins the test server to PostgreSQL major version 15.
		assertEquals(15, md.majorVersion);
		// The PostgreSQL dialect reports schemas but no catalogs; MariaDB below is the reverse.
		assertFalse(md.supportCatalog());
		assertTrue(md.supportSchema());
		assertTrue(md.getMetaTableTypes().containsAll(List.of("TABLE", "VIEW")));

		JDBCMetaAbstract my = (JDBCMetaAbstract) dialect("MySQL", maria);
		my.getMetadataInfo();
		assertTrue(my.majorVersion >= 10);
		assertTrue(my.supportCatalog());
		assertFalse(my.supportSchema());

		// A dialect with no connection answers false and null here instead of throwing.
		IJDBCMetadata none = JDBCTypeEnum.getJdbcMetadataInstance("PostgreSQL", null);
		assertFalse(none.supportSchema());
		assertNull(none.getMetaTableTypes());
	}

	@Test
	void listsDatabasesAndSchemas() {
		IJDBCMetadata md = dialect("PostgreSQL", pg);
		// The test PostgreSQL server must hold a database named trinity.
		assertTrue(md.getMetaDatabases().contains("trinity"));
		assertTrue(md.getMetaSchemas(null).containsAll(List.of("metatest", "public")));
		// MariaDB has databases as catalogs and no schemas; the MySQL dialect lists neither
		IJDBCMetadata my = dialect("MySQL", maria);
		assertNull(my.getMetaDatabases());
		// The two differ on empty: no databases is null, no schemas is an empty list.
		assertEquals(List.of(), my.getMetaSchemas("jfdtest"));
	}

	@Test
	void listsTablesViewsAliasesAndSynonyms() {
		// Netezza and AS400 read the same PostgreSQL connection, so all three must give identical
		// lists.
		for (String type : new String[] { "PostgreSQL", "Netezza", "AS400" }) {
			IJDBCMetadata md = dialect(type, pg);
			assertEquals(List.of("mt_orders"), names(md.getMetaTables(null, "metatest")), type);
			assertEquals(List.of("mt_orders"), names(md.getMetaTables(null, "metatest", "mt_ord%")), type);
			// A pattern that matches nothing gives an empty list, not null.
			assertEquals(List.of(), names(md.getMetaTables(null, "metatest", "zz%")), type);
			assertEquals(List.of("mt_orders_v"), names(md.getMetaViews(null, "metatest")), type);
			// In the pattern _ matches any single character, so %_v finds mt_orders_v and not
			// mt_orders.
			assertEquals(List.of("mt_orders_v"), names(md.getMetaViews(null, "metatest", "%_v")), type);
			// Both overloads of aliases and synonyms give empty lists on PostgreSQL.
			assertEquals(List.of(), md.getMetaAliases(null, "metatest"), type);
			assertEquals(List.of(), md.getMetaAliases(null, "metatest", "%"), type);
			assertEquals(List.of(), md.getMetaSynonyms(null, "metatest"), type);
			assertEquals(List.of(), md.getMetaSynonyms(null, "metatest", "%"), type);
		}
		IJDBCMetadata my = dialect("MySQL", maria);
		// contains rather than equals, since jfdtest also holds tables made by other tests, such
		// as webtest_years.
		assertTrue(names(my.getMetaTables("jfdtest", null)).contains("mt_orders"));
		assertEquals(List.of("mt_orders"), names(my.getMetaTables("jfdtest", null, "mt_ord%")));
		assertEquals(List.of("mt_orders_v"), names(my.getMetaViews("jfdtest", null, "mt_ord%")));
		// Each row carries the catalog it came from under key catalog.
		assertEquals("jfdtest", my.getMetaTables("jfdtest", null, "mt_ord%").get(0).get("catalog"));

		// Without a connection the table list is null.
		assertNull(JDBCTypeEnum.getJdbcMetadataInstance("PostgreSQL", null).getMetaTables(null, "metatest"));
	}

	@Test
	void listsColumnsAndPrimaryKeys() {
		// Five dialect types read the same PostgreSQL table and must report the same four columns.
		for (String type : new String[] { "PostgreSQL", "Netezza", "AS400", "SQLServer", "ORACLE" }) {
			IJDBCMetadata md = dialect(type, pg);
			List<Map<String, Object>> cols = md.getMetaColumns(null, "metatest", "mt_orders");
			assertEquals(List.of("id", "name", "note", "code"), column(cols, "COLUMN_NAME"), type);
			// TYPE_NAME is the driver's own spelling: char(3) comes back as bpchar.
			assertEquals(List.of("int4", "varchar", "text", "bpchar"), column(cols, "TYPE_NAME"), type);
			assertEquals(List.of(1, 2, 3, 4), column(cols, "ORDINAL_POSITION"), type);
			// id, the key column, is 0 (no nulls); the other three are 1 (nullable), as in the
			// JDBC constants.
			assertEquals(List.of(0, 1, 1, 1), column(cols, "NULLABLE"), type);
			// The second column, name, reports its declared varchar length 20 as COLUMN_SIZE.
			assertEquals(20, cols.get(1).get("COLUMN_SIZE"), type);
		}
		IJDBCMetadata md = dialect("PostgreSQL", pg);
		assertEquals(List.of("id", "name", "note", "code"), md.getMetaColumnNameList(null, "metatest", "mt_orders"));
		assertEquals(List.of("id"), md.getPrimaryKeys(null, "metatest", "mt_orders"));
		assertEquals(List.of("id"), dialect("Netezza", pg).getPrimaryKeys(null, "metatest", "mt_orders"));
		// the key's columns, not those of every index
		assertEquals(List.of("id"), dialect("Teradata", pg).getPrimaryKeys(null, "metatest", "mt_orders"));

		IJDBCMetadata my = dialect("MySQL", maria);
		List<Map<String, Object>> cols = my.getMetaColumns("jfdtest", null, "mt_orders");
		assertEquals(List.of("id", "name", "data", "y"), column(cols, "COLUMN_NAME"));
		// MariaDB's driver reports type names in upper case, unlike PostgreSQL's.
		assertEquals(List.of("INT", "VARCHAR", "BLOB", "YEAR"), column(cols, "TYPE_NAME"));
		assertEquals(List.of("id", "name", "data", "y"), my.getMetaColumnNameList("jfdtest", null, "mt_orders"));
		assertEquals(List.of("id"), my.getPrimaryKeys("jfdtest", null, "mt_orders"));
	}

	@Test
	void readsADriverWithNeitherCatalogsNorSchemasInTableDefinitions() throws Exception {
		// SQLite's driver supports neither; both then go in as ""
		try (Connection lite = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			TestDb.exec(lite, "create table t (id int primary key, name varchar(20))");
			TestDb.exec(lite, "create view v as select id from t");
			// A null type gives the shared JDBCMetaAbstract, so the fallback is checked beside
			// AS400.
			for (String type : new String[] { null, "AS400" }) {
				IJDBCMetadata md = dialect(type, lite);
				assertEquals(List.of("t"), names(md.getMetaTables(null, null)), type);
				assertEquals(List.of("t"), names(md.getMetaTables(null, null, "t%")), type);
				assertEquals(List.of("v"), names(md.getMetaViews(null, null)), type);
				assertEquals(List.of("v"), names(md.getMetaViews(null, null, "v%")), type);
				assertEquals(List.of(), md.getMetaAliases(null, null), type);
				assertEquals(List.of(), md.getMetaAliases(null, null, "%"), type);
				assertEquals(List.of(), md.getMetaSynonyms(null, null), type);
				assertEquals(List.of(), md.getMetaSynonyms(null, null, "%"), type);
				assertEquals(List.of("id", "name"), md.getMetaColumnNameList(null, null, "t"), type);
				// With no catalog or schema the table name stands alone, and with the sixth
				// argument false the columns go in unquoted, joined by commas.
				assertEquals("SELECT id,name FROM t", md.getSelectSQL(null, null, "t", null, null, false, null), type);
				assertEquals(List.of("id"), md.getPrimaryKeys(null, null, "t"), type);
			}
			// getMetaColumns is also checked for the ORACLE and SQLServer types on SQLite.
			for (String type : new String[] { null, "AS400", "ORACLE", "SQLServer" }) {
				assertEquals(List.of("id", "name"), column(dialect(type, lite).getMetaColumns(null, null, "t"), "COLUMN_NAME"), type);
			}
			assertEquals(List.of("id"), dialect("Teradata", lite).getPrimaryKeys(null, null, "t"));
		}
	}

	@Test
	void buildsTheSelectTextAndTheFullTableName() throws Exception {
		IJDBCMetadata md = dialect("PostgreSQL", pg);
		// With the sixth argument true each column is double-quoted, while the schema and table
		// name stay bare.
		assertEquals("SELECT \"id\",\"name\",\"note\",\"code\" FROM metatest.mt_orders",
				md.getSelectSQL(null, "metatest", "mt_orders", null, null, true, null));
		// The catalog trinity is dropped from the PostgreSQL table name.
		assertEquals("SELECT id,name,note,code FROM metatest.mt_orders",
				md.getSelectSQL("trinity", "metatest", "mt_orders", null, null, false, null));
		assertEquals("metatest.mt_orders", md.getFullTableName("trinity", "metatest", "mt_orders"));
		assertEquals("SELECT id,name,data,y FROM jfdtest.mt_orders",
				dialect("MySQL", maria).getSelectSQL("jfdtest", null, "mt_orders", null, null, false, false));
		// MySQL joins the catalog to the table and ignores the schema x.
		assertEquals("jfdtest.mt_orders", dialect("MySQL", maria).getFullTableName("jfdtest", "x", "mt_orders"));
		assertEquals("metatest.mt_orders", dialect("AS400", pg).getFullTableName("trinity", "metatest", "mt_orders"));
		// Needs no connection: a non-empty catalog and schema are all joined, while a null catalog
		// and an empty schema leave just the table.
		assertEquals("db.s.t", new JDBCMetaNetezza().getFullTableName("db", "s", "t"));
		assertEquals("t", new JDBCMetaNetezza().getFullTableName(null, "", "t"));

		// Derby's catalog separator is empty; a schema is still joined to its table with "."
		try (Connection derby = DriverManager.getConnection("jdbc:derby:memory:sep;create=true")) {
			TestDb.exec(derby, "create table T (ID int)");
			JDBCMetaAbstract sep = (JDBCMetaAbstract) dialect(null, derby);
			sep.getMetadataInfo();
			// Derby reports an empty catalog separator, and the full name below must still read
			// APP.T.
			assertEquals("", sep.catalogSeparator);
			assertEquals("APP.T", sep.getFullTableName(null, "APP", "T"));
			assertEquals("SELECT ID FROM APP.T", sep.getSelectSQL(null, "APP", "T", null, null, false, null));
		}

		// PostgreSQL and MariaDB report no BLOB or CLOB column types; H2 does
		try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:lobs")) {
			TestDb.exec(h2, "create table LOBS (ID int, B blob, C clob)");
			// AS400 takes the catalog from the connection
			String[][] cases = { { "PostgreSQL", " FROM PUBLIC.LOBS" }, { "Netezza", " FROM PUBLIC.LOBS" },
					{ "AS400", " FROM LOBS.PUBLIC.LOBS" } };
			for (String[] c : cases) {
				IJDBCMetadata lobs = dialect(c[0], h2);
				// The seventh argument false or null leaves out the BLOB and CLOB columns B and C;
				// only true keeps them.
				assertEquals("SELECT ID" + c[1], lobs.getSelectSQL(null, "PUBLIC", "LOBS", null, null, false, false), c[0]);
				assertEquals("SELECT ID" + c[1], lobs.getSelectSQL(null, "PUBLIC", "LOBS", null, null, false, null), c[0]);
				assertEquals("SELECT ID,B,C" + c[1], lobs.getSelectSQL(null, "PUBLIC", "LOBS", null, null, false, true), c[0]);
			}
		}
	}

	@Test
	void getsTheTableDdl() {
		String ddl = dialect("MySQL", maria).getTableDDL("jfdtest", null, "mt_orders");
		assertTrue(ddl.startsWith("CREATE TABLE `mt_orders` ("), ddl);
		// The server's own rendering of the year column is year(4).
		assertTrue(ddl.contains("`y` year(4)"), ddl);
		assertTrue(ddl.contains("PRIMARY KEY (`id`)"), ddl);
		// A missing table gives the empty string, not an exception.
		assertEquals("", dialect("MySQL", maria).getTableDDL("jfdtest", null, "no_such_table"));
		// the other dialects: "" as written, or "" when their query fails
		assertEquals("", dialect("PostgreSQL", pg).getTableDDL(null, "metatest", "mt_orders"));
		assertEquals("", dialect("ORACLE", pg).getTableDDL(null, "metatest", "mt_orders"));
		assertEquals("", dialect("Teradata", pg).getTableDDL(null, "metatest", "mt_orders"));
	}
}
