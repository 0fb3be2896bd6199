/*
 * Runs LDAPAuth against an in-memory UnboundID directory on loopback, with one plain LDAP listener
 * and one LDAPS listener using a self-signed certificate. start builds the certificate, server,
 * entries and a trust store once for all tests, and stop removes them and clears the trust store
 * system properties. An interceptor makes binds behave like Active Directory, so the AD checks
 * need no real domain. Each test asserts the "auth" and "error" entries of the map that isAuth or
 * isAuthWindowsAD returns.
 */
package utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindResult;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.cert.ManageCertificates;

/**
 * LDAPAuth against UnboundID's in-memory directory server on loopback.
 */
class LDAPAuthTest {
	/**
	 * Shared by all tests; created in start and shut down in stop.
	 */
	private static InMemoryDirectoryServer server;
	private static String ldap;
	private static String ldaps;
	private static File trustStore;

	/**
	 * Answers binds as Active Directory does: "name@domain" and "DOMAIN\name" bind the entry
	 * cn=name,ou=people,dc=example,dc=com, and a rejected password reports AD's "data 52e".
	 */
	static class ActiveDirectoryBinds extends InMemoryOperationInterceptor {
		@Override
		public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) {
			SimpleBindRequest bind = request.getRequest();
			String name = bind.getBindDN();
			// Finds the AD name forms: "name@domain" by its '@', "DOMAIN\name" by its backslash;
			// any other bind DN passes through unchanged.
			int at = name.indexOf('@');
			int slash = name.indexOf('\\');
			if (at != -1 || slash != -1) {
				String account = at != -1 ? name.substring(0, at) : name.substring(slash + 1);
				request.setRequest(new SimpleBindRequest("cn=" + account + ",ou=people,dc=example,dc=com",
						bind.getPassword().getValue()));
			}
		}

		@Override
		public void processSimpleBindResult(InMemoryInterceptedSimpleBindResult result) {
			// Only rejected passwords get the AD-style diagnostic; other results are left as the
			// server produced them.
			if (result.getResult().getResultCode() == ResultCode.INVALID_CREDENTIALS) {
				result.setResult(new BindResult(result.getMessageID(), ResultCode.INVALID_CREDENTIALS,
						"80090308: LdapErr: DSID-0C09044E, comment: AcceptSecurityContext error, data 52e, v4563", null,
						null, null));
			}
		}
	}

	@BeforeAll
	static void start() throws Exception {
		File keyStore = File.createTempFile("ldap-server", ".p12");
		// Only the unique name is kept, so the certificate tool writes a fresh keystore at that
		// path.
		keyStore.delete();
		// No input stream is given and both output streams discard the tool's messages.
		ManageCertificates.main(null, OutputStream.nullOutputStream(), OutputStream.nullOutputStream(),
				"generate-self-signed-certificate", "--keystore", keyStore.getPath(), "--keystore-password", "changeit",
				"--keystore-type", "PKCS12", "--alias", "server", "--subject-dn", "CN=localhost",
				"--subject-alternative-name-dns", "localhost");
		keyStore.deleteOnExit();
		InetAddress loopback = InetAddress.getLoopbackAddress();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Port 0 gives each listener a free port; the LDAPS listener serves the generated
		// certificate from the PKCS12 keystore.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", loopback, 0, null),
				InMemoryListenerConfig.createLDAPSConfig("ldaps", loopback, 0,
						new SSLUtil(new KeyStoreKeyManager(keyStore, "changeit".toCharArray()), null).createSSLServerSocketFactory(),
						null));
		// Extra credentials for the admin DN, used by the "base;bindDN;password" form in the
		// tests.
		config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", "adminpw");
		config.addInMemoryOperationInterceptor(new ActiveDirectoryBinds());
		server = new InMemoryDirectoryServer(config);
		// The base and ou=people entries must exist before the people added under them.
		server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		// alice sits directly under the base by cn, bob under ou=people by uid, carol under
		// ou=people by cn, so each bind form in the tests has a matching entry.
		server.add("dn: cn=alice,dc=example,dc=com", "objectClass: inetOrgPerson", "cn: alice", "sn: A", "userPassword: alicepw");
		server.add("dn: uid=bob,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: bob", "cn: Bob", "sn: B",
				"userPassword: bobpw");
		server.add("dn: cn=carol,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "cn: carol", "sn: C",
				"userPassword: carolpw");
		server.startListening();
		ldap = "localhost:" + server.getListenPort("ldap");
		ldaps = "ldaps://localhost:" + server.getListenPort("ldaps");

		// the trust store that Truster reads: the JVM's, named by javax.net.ssl.trustStore
		KeyStore source = KeyStore.getInstance(keyStore, "changeit".toCharArray());
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("ldap-test", source.getCertificate("server"));
		trustStore = File.createTempFile("ldap-trust", ".p12");
		try (FileOutputStream out = new FileOutputStream(trustStore)) {
			trusted.store(out, "changeit".toCharArray());
		}
	}

	@AfterAll
	static void stop() {
		server.shutDown(true);
		// Clears the properties set by the LDAPS test so later code in the same JVM does not
		// inherit them.
		System.clearProperty("javax.net.ssl.trustStore");
		System.clearProperty("javax.net.ssl.trustStorePassword");
		trustStore.delete();
	}

	private static void assertAuth(String auth, String error, Map<String, String> result) {
		// The whole result map is the failure message, showing both entries when either differs.
		assertEquals(auth, result.get("auth"), result.toString());
		assertEquals(error, result.get("error"), result.toString());
	}

	@Test
	void bindsInEachDomainForm() {
		// Covers a base DN, a DN template with ${uid}, a short domain name resolved by the
		// interceptor to cn=carol,ou=people, and the search form carrying an admin bind DN and
		// password.
		assertAuth("true", "", LDAPAuth.isAuth(ldap, "dc=example,dc=com", "alice", "alicepw"));
		assertAuth("true", "", LDAPAuth.isAuth("ldap://" + ldap, "uid=${uid},ou=people,dc=example,dc=com", "bob", "bobpw"));
		assertAuth("true", "", LDAPAuth.isAuth(ldap, "EXAMPLE", "carol", "carolpw"));
		assertAuth("true", "", LDAPAuth.isAuth(ldap, "dc=example,dc=com;cn=admin,dc=example,dc=com;adminpw", "carol", "carolpw"));
		// the next server is tried when one fails
		assertEquals("true", LDAPAuth.isAuth("localhost:1," + ldap, "dc=example,dc=com", "alice", "alicepw").get("auth"));
	}

	@Test
	void rejectsAWrongOrEmptyPassword() {
		assertAuth("false", "invalid credentials", LDAPAuth.isAuth(ldap, "dc=example,dc=com", "alice", "wrong"));
		assertAuth("false", "invalid credentials",
				LDAPAuth.isAuth(ldap, "dc=example,dc=com;cn=admin,dc=example,dc=com;adminpw", "carol", "wrong"));
		assertEquals("false", LDAPAuth.isAuth(ldap, "dc=example,dc=com", "alice", "").get("auth"));
		// With nothing listening on port 1 the failure is reported as "unknown exception", not as
		// bad credentials.
		assertAuth("false", "unknown exception", LDAPAuth.isAuth("localhost:1", "dc=example,dc=com", "alice", "alicepw"));
	}

	@Test
	void bindsAsActiveDirectoryUsers() {
		assertAuth("true", "", LDAPAuth.isAuthWindowsAD("ldap://" + ldap, "example.com", "carol", "carolpw"));
		assertAuth("true", "", LDAPAuth.isAuthWindowsAD("ldap://" + ldap, "EXAMPLE", "carol", "carolpw"));
		// The expected "invalid credentials" comes from the "data 52e" message that
		// ActiveDirectoryBinds puts on a rejected bind.
		assertAuth("false", "invalid credentials", LDAPAuth.isAuthWindowsAD("ldap://" + ldap, "example.com", "carol", "x"));
		// An empty password must not authenticate; only the auth flag is checked here.
		assertEquals("false", LDAPAuth.isAuthWindowsAD("ldap://" + ldap, "example.com", "carol", "").get("auth"));
	}

	@Test
	void bindsOverLdapsWhenTrusterTrustsTheServer() {
		// Before the trust store properties are set the self-signed certificate is untrusted, so
		// the LDAPS bind fails.
		assertEquals("false", LDAPAuth.isAuth(ldaps, "dc=example,dc=com", "alice", "alicepw").get("auth"));

		// The later bind succeeding shows the trust store is read when the connection is made, not
		// fixed at first use.
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		assertAuth("true", "", LDAPAuth.isAuth(ldaps, "dc=example,dc=com", "alice", "alicepw"));
	}
}
