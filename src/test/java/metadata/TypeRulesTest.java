/*
 * Checks how each dialect renders a type name plus size and scale for the database, how it
 * classifies type names into UI codes, and which types count as fixed length, using dialect
 * instances without connections. db and ui wrap the assertions so each failure names the dialect
 * class and the type. Cases sit side by side to show where dialects differ on the same input, such
 * as a bare type versus one with precision.
 */
package metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Type rendering of every dialect; no server needed.
 */
class TypeRulesTest {
	/**
	 * An Integer.MAX_VALUE size, which for PostgreSQL text and varchar renders with no length and
	 * for SQL Server varchar renders as varchar(max).
	 */
	private static final int MAX = Integer.MAX_VALUE;

	/**
	 * The message names the dialect class and the type, so a failure within a long run of db calls
	 * is easy to find.
	 */
	private static void db(IJDBCMetadata md, String expected, String type, Integer size, Integer digits) {
		assertEquals(expected, md.getColumnTypeInDB(type, size, digits), md.getClass().getSimpleName() + " " + type);
	}

	/**
	 * Each listed type must map to the same UI code.
	 */
	private static void ui(IJDBCMetadata md, String expected, String... types) {
		for (String type : types) {
			assertEquals(expected, md.getColumnTypeInUI(type), md.getClass().getSimpleName() + " " + type);
		}
	}

	@Test
	void classifiesTypeNamesForTheUi() {
		// Codes run from 0 to 9, then A and B; geometry and null both come out as 0.
		String[][] cases = { { "VARCHAR", "1" }, { "rowid", "1" }, { "LONG", "1" }, { "STRING", "1" }, { "BIGINT", "2" },
				{ "bigserial", "2" }, { "DATE", "3" }, { "TIME", "4" }, { "INTERVAL", "4" }, { "SMALLDATETIME", "5" },
				{ "BFILE", "6" }, { "NTEXT", "7" }, { "TIMESTAMP WITH TIME ZONE", "8" }, { "MONEY", "9" },
				{ "float", "A" }, { "DOUBLE PRECISION", "B" }, { "geometry", "0" }, { null, "0" } };
		for (String[] c : cases) {
			assertEquals(c[1], LayoutTypeUtil.classify(c[0]), c[0]);
		}
	}

	@Test
	void postgresqlTypes() {
		IJDBCMetadata md = new JDBCMetaPostgreSQL();
		db(md, "character varying(20)", "varchar", 20, 0);
		db(md, "character varying", "varchar", MAX, 0);
		db(md, "character", "bpchar", 1, 0);
		db(md, "bit(3)", "bit", 3, 0);
		// A size of 131089 with scale 0 gives bare numeric, while size 10 and scale 2 keep both.
		db(md, "numeric", "numeric", 131089, 0);
		db(md, "numeric(10, 2)", "numeric", 10, 2);
		// timestamp with 29 and 6 renders bare, but timetz with 18 and 3 keeps precision 3.
		db(md, "timestamp", "timestamp", 29, 6);
		db(md, "time(3) with time zone", "timetz", 18, 3);
		db(md, "integer", "int4", 10, 0);
		db(md, "text", "text", MAX, 0);
		ui(md, "2", "int4", "float4", "serial8");
		ui(md, "4", "reltime");
		ui(md, "1", "varchar", "text");
		ui(md, "8", "timestamp");
		// For this dialect a null type gives "", unlike classify's 0.
		ui(md, "", (String) null);
		assertTrue(md.isFixedLength("bpchar(3)"));
		assertTrue(md.isFixedLength("bit"));
		assertFalse(md.isFixedLength("varchar(3)"));
	}

	@Test
	void mysqlTypes() {
		IJDBCMetadata md = new JDBCMetaMySql();
		db(md, "VARCHAR(50)", "VARCHAR", 50, null);
		// BIT maps to tinyint(1) whatever the size.
		db(md, "tinyint(1)", "BIT", null, null);
		db(md, "DECIMAL", "DECIMAL", 10, 0);
		db(md, "DECIMAL(10, 2)", "DECIMAL", 10, 2);
		// Scale 0 drops the scale: size 10 gives bare DECIMAL, size 8 gives DECIMAL(8).
		db(md, "DECIMAL(8)", "DECIMAL", 8, 0);
		db(md, "FLOAT", "FLOAT", 12, null);
		db(md, "DOUBLE(10, 2)", "DOUBLE", 10, 2);
		// DOUBLE with size 10 and null digits stays bare, while 10 and 2 show both.
		db(md, "DOUBLE", "DOUBLE", 10, null);
		ui(md, "2", "YEAR", "year", "INT");
		ui(md, "5", "DATETIME");
		assertTrue(md.isFixedLength("BINARY(4)"));
		assertFalse(md.isFixedLength("VARBINARY(4)"));
	}

	@Test
	void oracleTypes() {
		JDBCMetaOracle md = new JDBCMetaOracle();
		// The four-argument form gives "" for Oracle; the six-argument form with table and column
		// names is the one that renders.
		db(md, "", "NUMBER", 10, 2);
		// Size 20 for NVARCHAR2 comes out as 10, and size 0 for NCHAR as 1.
		assertEquals("NVARCHAR2(10)", md.getColumnTypeInDB("NVARCHAR2", 20, 0, "T", "C"));
		assertEquals("NCHAR(1)", md.getColumnTypeInDB("NCHAR", 0, 0, "T", "C"));
		assertEquals("NUMBER", md.getColumnTypeInDB("NUMBER", 0, -127, "T", "C"));
		// Scale -127 drops the scale: size 0 gives bare NUMBER, size 10 gives NUMBER(10).
		assertEquals("NUMBER(10)", md.getColumnTypeInDB("NUMBER", 10, -127, "T", "C"));
		assertEquals("NUMBER(10, 2)", md.getColumnTypeInDB("NUMBER", 10, 2, "T", "C"));
		assertEquals("FLOAT", md.getColumnTypeInDB("FLOAT", 126, null, "T", "C"));
		// FLOAT with 126 renders bare, while 63 keeps it.
		assertEquals("FLOAT(63)", md.getColumnTypeInDB("FLOAT", 63, null, "T", "C"));
		assertEquals("DATE", md.getColumnTypeInDB("DATE", null, null, "T", "C"));
		assertEquals(38, md.getNumberSize("number"));
		ui(md, "2", "NUMBER", "int8");
		ui(md, "5", "DATE");
		ui(md, "1", "VARCHAR2");
		ui(md, "7", "CLOB");
		assertTrue(md.isFixedLength("NCHAR(2)"));
		assertFalse(md.isFixedLength("NVARCHAR2(2)"));
	}

	@Test
	void sqlServerTypes() {
		JDBCMetaSQLServer md = new JDBCMetaSQLServer();
		db(md, "varchar(max)", "varchar", MAX, null);
		db(md, "nvarchar(50)", "nvarchar", 50, null);
		// Size 0 renders bare varchar; MAX renders varchar(max).
		db(md, "varchar", "varchar", 0, null);
		db(md, "decimal(10, 2)", "decimal", 10, 2);
		db(md, "datetime2(7)", "datetime2", 27, 7);
		assertEquals(16, md.getTimestampSize("TIMESTAMP"));
		// timestamp classifies as 1 here, not 8 as in PostgreSQL.
		ui(md, "1", "timestamp");
		ui(md, "6", "image", "varbinary");
		ui(md, "8", "datetime2");
		ui(md, "5", "datetime");
		ui(md, "7", "ntext");
		assertTrue(md.isFixedLength("nchar(5)"));
		assertFalse(md.isFixedLength("nvarchar"));
	}

	@Test
	void db2SybaseNetezzaAndAs400Types() {
		IJDBCMetadata db2 = new JDBCMetaDB2();
		db(db2, "VARCHAR(50)", "VARCHAR", 50, null);
		db(db2, "CLOB(10000)", "CLOB", 10000, null);
		// DB2 renders DECIMAL 10, 2 bare, unlike PostgreSQL and Teradata.
		db(db2, "DECIMAL", "DECIMAL", 10, 2);
		ui(db2, "B", "DOUBLE");
		assertTrue(db2.isFixedLength("GRAPHIC(4)"));
		assertFalse(db2.isFixedLength("VARGRAPHIC(4)"));

		IJDBCMetadata sybase = new JDBCMetaSybase();
		db(sybase, "numeric(10, 2)", "numeric", 10, 2);
		db(sybase, "character varying(30)", "character varying", 30, null);
		db(sybase, "int", "int", 4, null);
		assertTrue(sybase.isFixedLength("binary(8)"));

		IJDBCMetadata netezza = new JDBCMetaNetezza();
		db(netezza, "VARCHAR(20)", "VARCHAR", 20, null);
		db(netezza, "decimal(10, 2)", "decimal", 10, 2);
		// Netezza treats the size 6 of timestamp as its precision.
		db(netezza, "timestamp(6)", "timestamp", 6, null);
		assertTrue(netezza.isFixedLength("nchar(2)"));

		IJDBCMetadata as400 = new JDBCMetaAS400();
		// AS400 takes the size from inside the type name: int4(10) gives integer.
		db(as400, "integer", "int4(10)", null, null);
		db(as400, "varchar", "varchar(20)", null, null);
		ui(as400, "2", "int4", "int4(10)");
		ui(as400, "4", "reltime");
		assertTrue(as400.isFixedLength("CHAR(10)"));
		// A bare character with no length is not fixed length for AS400.
		assertFalse(as400.isFixedLength("character"));
	}

	@Test
	void teradataTypes() {
		IJDBCMetadata md = new JDBCMetaTeradata();
		db(md, "time(0)", "time", 8, null);
		// Size 8 gives time(0) and size 15 gives time(6).
		db(md, "time(6)", "time", 15, null);
		db(md, "timestamp(6)", "timestamp", 26, null);
		db(md, "INTERVAL DAY(2)", "interval day", 3, null);
		db(md, "INTERVAL DAY(4) TO SECOND", "interval day to second", 21, null);
		// Scale 6 becomes the second number: INTERVAL SECOND(2, 6).
		db(md, "INTERVAL SECOND(2, 6)", "interval second", 10, 6);
		db(md, "interval minute to second", "interval minute to second", 13, null);
		db(md, "decimal(10, 2)", "decimal", 10, 2);
		assertTrue(md.isFixedLength("byte(4)"));
		assertFalse(md.isFixedLength("varbyte(4)"));

		IJDBCMetadata shared = new JDBCMetaAbstract();
		// The shared class maps int8 to bigint and float8(53) to double precision.
		db(shared, "bigint", "int8", null, null);
		db(shared, "double precision", "float8(53)", null, null);
		assertTrue(shared.isFixedLength("CHAR(1)"));
		assertFalse(shared.isFixedLength("nchar"));
	}
}
