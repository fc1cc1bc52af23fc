/*
 * Checks CryptLib's random-IV mode as a plain JVM test. Encrypting the same JSON twice with one
 * key must give two different strings, and the second must decrypt back with that key. Decrypting
 * with another key must throw.
 */
package com.teldevio.mvbitmaster.video.downloader.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CryptLibTest {
    @Test
    public void roundTripsWithTheSameKeyAndFailsWithAnother() throws Exception {
        CryptLib cryptLib = new CryptLib();
        String json = "{\"email\":\"a@b.cd\",\"page_no\":\"1\"}";
        String first = cryptLib.encryptPlainTextWithRandomIV(json, "YOUR_ENCRYPTION_KEY");
        String second = cryptLib.encryptPlainTextWithRandomIV(json, "YOUR_ENCRYPTION_KEY");
        assertNotEquals("a random IV makes each ciphertext differ", first, second);
        assertEquals(json, cryptLib.decryptCipherTextWithRandomIV(second, "YOUR_ENCRYPTION_KEY"));
        // Any exception counts as a refusal; returning text of any kind fails the test.
        try {
            cryptLib.decryptCipherTextWithRandomIV(first, "YOUR_CRYPT_KEY");
            fail("a wrong key must not decrypt");
        } catch (Exception expected) {
        }
    }
}
