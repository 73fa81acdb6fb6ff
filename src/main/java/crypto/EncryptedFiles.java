/*
 * Encrypts and decrypts whole files with AES-GCM under a 256-bit key, the SHA-256 hash of the
 * given key material. writeEncrypted writes a fresh random IV followed by the ciphertext and its
 * 128-bit tag, and readDecrypted takes the IV back from the first bytes.
 */
package crypto;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The profile file format: AES-GCM, the random IV in the file's first 12 bytes.
 */
public final class EncryptedFiles {
	private static final int IV_LENGTH = 12;

	private EncryptedFiles() {
	}

	public static SecretKey deriveKey(InputStream keyMaterial) throws IOException, GeneralSecurityException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyMaterial.readAllBytes());
		return new SecretKeySpec(hash, "AES");
	}

	public static void writeEncrypted(SecretKey key, byte[] plain, File file) throws IOException, GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
		// doFinal appends the 16-byte tag: a 100-byte plaintext gives 116 sealed bytes and, with
		// the IV, a 128-byte file.
		byte[] sealed = cipher.doFinal(plain);
		byte[] content = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, content, IV_LENGTH, sealed.length);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	public static byte[] readDecrypted(SecretKey key, InputStream in) throws IOException, GeneralSecurityException {
		byte[] content;
		try (in) {
			content = in.readAllBytes();
		}
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, content, 0, IV_LENGTH));
		// A wrong key or changed bytes fail the tag check, and doFinal throws instead of returning
		// data.
		return cipher.doFinal(content, IV_LENGTH, content.length - IV_LENGTH);
	}
}
