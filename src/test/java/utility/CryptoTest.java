/*
 * Checks that Crypto decrypts Base64 ciphertexts made by openssl, with its default key and with a
 * key passed in, including wrapped multi-block input, and how it treats null input and a wrong
 * key.
 */
package utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The stored values below were made with the README's openssl line.
 */
class CryptoTest {

	@Test
	void decryptsValuesMadeWithOpenssl() {
		// key "trinity"
		assertEquals("trinity", Crypto.getDecryptString("npoV89teqTRGyQv4MBaDFg=="));
		// decryptPassword with the same key gives the same plaintext as the default-key call
		// above.
		assertEquals("trinity", Crypto.decryptPassword("npoV89teqTRGyQv4MBaDFg==", "trinity"));
		// key "resource-key"
		assertEquals("s3cret", Crypto.decrypt("meBa6zTcRQhigoz6U4Oncw==", "resource-key"));
		// openssl wraps its Base64 output at 64 characters
		assertEquals("a longer secret that spans several AES blocks, more than forty-eight bytes",
				Crypto.getDecryptString("/xDjFiroAiie2TXIoBuxsnPvquqdO4bbSvVQjmdMN47ksLdtxOlbawZF8PRgJ8km\n"
						+ "YKl36ywUjyQV3iTM4/6Q9x/J2RytDtjDqfDayrNsTHE=\n", "trinity"));
	}

	@Test
	void nullGivesNullAndAWrongKeyFails() {
		assertNull(Crypto.getDecryptString(null));
		assertNull(Crypto.decrypt(null, "resource-key"));
		// A wrong key must throw IllegalArgumentException rather than return garbled text.
		assertThrows(IllegalArgumentException.class, () -> Crypto.decrypt("meBa6zTcRQhigoz6U4Oncw==", "trinity"));
	}
}
