/*
 * Encrypts and decrypts the API's JSON text with one reusable Cipher that each call
 * re-initialises, so calls on the same instance must not overlap.
 */
package com.teldevio.mvbitmaster.video.downloader.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API's request and response encoding: AES-256 in GCM mode under the SHA-256 digest of the
 * key text, with a random 12-byte IV put before the ciphertext and the whole Base64-encoded. A
 * wrong key or an altered message fails to decrypt.
 */
public class CryptLib {
    private static final int IV_LENGTH = 12;
    /**
     * The 16-byte tag follows the ciphertext: 100 bytes of plaintext give 12 + 100 + 16 = 128
     * bytes, or 172 Base64 characters.
     */
    private static final int TAG_BITS = 128;

    private final Cipher cipher;
    private final SecureRandom random = new SecureRandom();

    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
        cipher = Cipher.getInstance("AES/GCM/NoPadding");
    }

    private SecretKeySpec keyOf(String key) throws NoSuchAlgorithmException {
        // Any key text hashes to 32 bytes, which selects AES-256.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    public String encryptPlainTextWithRandomIV(String plainText, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV is drawn for each call, because GCM must never repeat an IV under the same
        // key.
        random.nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] message = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, message, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, message, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(message, Base64.NO_WRAP);
    }

    public String decryptCipherTextWithRandomIV(String cipherText, String key) throws Exception {
        // trim drops surrounding whitespace, such as a trailing newline in the reply, before
        // decoding.
        byte[] message = Base64.decode(cipherText.trim(), Base64.NO_WRAP);
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new GCMParameterSpec(TAG_BITS, message, 0, IV_LENGTH));
        // doFinal checks the tag and throws when the key or any byte of the message is wrong.
        byte[] plain = cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
