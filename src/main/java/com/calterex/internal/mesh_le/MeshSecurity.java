/*
 * Keeps mesh keys in a static map by id and provides the SHA-256, HMAC and ECDH helpers built
 * around them. storeKey and setNetworkKey fill the map; hmacWithStoredKey puts an 8-byte IV from
 * MaspProtocol or McpProcessor in front of the data, chosen by key id, and returns an 8-byte HMAC.
 * generateKeyPair must run before the local key parts are read and before computeSharedSecret,
 * which uses the KeyAgreement it set up. Most arrays going in or out are byte-reversed, so callers
 * work in the opposite byte order from the JCA and curve APIs. All state is static, and this class
 * does no synchronisation.
 */
package com.calterex.internal.mesh_le;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.spongycastle.math.ec.ECPoint;

/**
 * Key handling and cryptographic helpers for the mesh.
 */
public final class MeshSecurity {
	
	/**
	 * Shared by all callers with no locking; keys are looked up by string ids such as "NETKEY" and
	 * "MASPKEY".
	 */
	private static HashMap<String, byte[]> keyCache = new HashMap<String, byte[]>();
	private static KeyPair keyPair;
	/**
	 * Filled by generateKeyPair with the X and Y coordinates of the local public key, 24 bytes
	 * each; they stay zeros until then.
	 */
	private static byte[] localKeyPart1;
	private static byte[] localKeyPart2;
	/**
	 * Set up with the local private key by generateKeyPair; computeSharedSecret depends on that
	 * having run.
	 */
	private static KeyAgreement keyAgreement;
	
	static {
		// Registers the provider at position 1, which is the provider the "SC" lookups below rely
		// on.
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		
		localKeyPart1 = new byte[24];
		localKeyPart2 = new byte[24];
	}

	/**
	 * Calculate an 8 byte HMAC of the cleartext with a stored key, prefixed by an 8 byte IV.
	 * 
	 * @param keyId
	 * @param cleartext
	 * @return PRBS
	 */
	static byte[] hmacWithStoredKey(String keyId, byte[] cleartext) {
		// An unknown id throws rather than returning null.
		if (!keyCache.containsKey(keyId)) {
			throw new IndexOutOfBoundsException("Key with id " + keyId + "not found.");
		}

		// Eight leading bytes are reserved for the IV; the cleartext goes after them.
		byte[] fullCleartext = new byte[cleartext.length + 8];

		// copy cleartext to modified byte array
		System.arraycopy(cleartext, 0, fullCleartext, 8, cleartext.length);
		
		// prepend the IV
		if (keyId.compareTo("MASPKEY") == 0) {
			// For "MASPKEY" the IV is the first 8 bytes of MaspProtocol.scratchBuffer.
			System.arraycopy(MaspProtocol.scratchBuffer, 0, fullCleartext, 0, 8);
		}
		else if (keyId.compareTo("NETKEY") == 0) {
			// For "NETKEY" the IV is the first 8 bytes of the MCP processor's network IV, as set
			// through MeshApiThread.setResetKey.
			System.arraycopy(McpProcessor.awaitHandler().getNetworkIv(), 0, fullCleartext, 0, 8);
		}
		
		byte[] prbs = null;
		// Returns the last 8 HMAC bytes reversed, or null if the stored key is rejected.
		try {
			prbs = hmacSha256(fullCleartext, keyCache.get(keyId), 8);
		} catch (InvalidKeyException e) {
		}

		return prbs;
	}

	static byte[] computeMic(String keyId, byte[] cleartext) { return hmacWithStoredKey(keyId, cleartext); }

	/**
	 * Generate a key by hashing the pass phrase and company ID.
	 * 
	 * @param keyId
	 *            The key ID name.
	 * @param passPhrase
	 *            The pass phrase string.
	 * @param compantId
	 *            The company ID.
	 */
	static void storeKey(String keyId, String passPhrase, String compantId) {
		// Key = last 16 bytes of SHA-256 over passPhrase followed by compantId, then
		// byte-reversed.
		byte[] hash = hashPair(passPhrase, compantId);
		if (keyCache.containsKey(keyId)) {
			// update
			keyCache.remove(keyId);
		}
		ByteUtils.reverse(hash);
		keyCache.put(keyId, hash);
	}

	/**
	 * Set the network key.
	 * @param key The network key.
	 */
	static void setNetworkKey(byte[] key) {
		// Stores the caller's array itself; MeshApiThread.setNetworkKey passes a reversed clone.
		keyCache.put("NETKEY", key);
	}
	
	/**
	 * @param keyId
	 *            The key identifier.
	 * @return The hashed key value.
	 */
	public static byte[] getKey(String keyId) {
		// Returns the cached array itself, so changes made by the caller affect the stored key.
		if (!keyCache.containsKey(keyId)) {
			throw new IndexOutOfBoundsException("Key with id " + keyId + "not found.");
		}
		return keyCache.get(keyId);
	}

	/**
	 * @param input
	 *            The byte array to hash.
	 * @param asByteBuffer
	 *            Byte order flag passed on when reading the hash.
	 * @param high31
	 *            True to read only the last 4 bytes with the top bit cleared.
	 * @return The hash value.
	 */
	static long hashToLong(byte[] input, boolean asByteBuffer, boolean high31) {
		long result = 0L;
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			// If SHA-256 is not available, 0 is returned.
			return result;
		}
		digest.reset();
		byte[] hash = digest.digest(input);

		if (high31) {
			// clear the top bit to avoid the sign bit.
			hash[hash.length - 4] = (byte) (hash[hash.length - 4] & 0x7F);
			// Reads the last 4 digest bytes, after the clear above; asByteBuffer is passed on to
			// readInt as its byte-order flag.
			result = (long) ByteUtils.readInt(hash, hash.length - 4, 4, asByteBuffer);
		} else {
			result = ByteUtils.readLong(hash, hash.length - 8, 8, asByteBuffer);
		}

		return result;
	}

	/**
	 * Generate a key pair and prepare the key agreement with its private key.
	 */
	static void generateKeyPair() {
		// Uses the 192-bit prime192v1 curve, so each coordinate is 24 bytes.
		ECGenParameterSpec ecP = new ECGenParameterSpec("prime192v1");
		KeyPairGenerator keyGen = null;
		try {
			keyGen = KeyPairGenerator.getInstance("ECDH", "SC");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		}
		try {
			keyGen.initialize(ecP, new SecureRandom());
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}

		// If the lookup or initialise step above failed, keyGen is used anyway.
		keyPair = keyGen.generateKeyPair();

		try {
			keyAgreement = KeyAgreement.getInstance("ECDH", "SC");
		} catch (NoSuchAlgorithmException e) {
			Log.e("MeshSecurity", "No such algorithm: ECDH");
		} catch (NoSuchProviderException e) {
			Log.e("MeshSecurity", "No such provider: Spongy Castle");
		}

		try {
			// The agreement is set up with the new private key, so each generateKeyPair call
			// replaces the key used by later computeSharedSecret calls.
			keyAgreement.init(keyPair.getPrivate());
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		// get the public key as a byte array
		// then take the last two 24-byte long parts
		byte[] keyPublic = keyPair.getPublic().getEncoded();
		// The encoded public key ends with the uncompressed point, X then Y; the last 48 bytes are
		// split into X (from length - 48) and Y (from length - 24).
		int ePos1 = (keyPublic.length - 48);
		int ePos2 = (keyPublic.length - 24); // 24 bytes for a 192 bit key
		System.arraycopy(keyPublic, ePos1, localKeyPart1, 0, localKeyPart1.length);
		System.arraycopy(keyPublic, ePos2, localKeyPart2, 0, localKeyPart2.length);

	}

	/**
	 * Call after generating the key pair.
	 * @return first part of public key generated, 24 bytes.
	 */
	static byte[] getLocalKeyPart1() {
		// Returns a reversed copy, so callers can't change the stored part.
		byte[] reversedCopy = new byte[localKeyPart1.length];
		System.arraycopy(localKeyPart1, 0, reversedCopy, 0, reversedCopy.length);
		ByteUtils.reverse(reversedCopy);
		return reversedCopy;
	}

	/**
	 * Call after generating the key pair.
	 * @return second part of public key generated, 24 bytes.
	 */
	static byte[] getLocalKeyPart2() {
		byte[] reversedCopy = new byte[localKeyPart2.length];
		System.arraycopy(localKeyPart2, 0, reversedCopy, 0, reversedCopy.length);
		ByteUtils.reverse(reversedCopy);
		return reversedCopy;
	}

	/**
	 * Same as getLocalKeyPart1: the reversed X coordinate.
	 */
	static byte[] getPublicKeyX() { return getLocalKeyPart1(); }

	static byte[] getPublicKeyY() { return getLocalKeyPart2(); }

	/**
	 * XOR the cleartext with a HMAC of the key identifier.
	 * 
	 * @param cleartext
	 *            The plain text.
	 * @param key
	 *            The key.
	 * @param keyIdentifier
	 *            The key ID.
	 * @return The cypher text.
	 * @throws InvalidKeyException
	 *             Parameter was not the correct key.
	 */
	static byte[] xorWithKey(byte[] cleartext, byte[] key, String keyIdentifier) throws InvalidKeyException {
		byte[] result = new byte[cleartext.length];
		// The keystream is an HMAC of the identifier under the key, as long as the cleartext;
		// since XOR undoes itself, the same call also decrypts. Cleartext longer than 32 bytes
		// makes hmacSha256 fail.
		byte[] prbs = hmacSha256(keyIdentifier.getBytes(), key, cleartext.length);

		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (cleartext[i] ^ prbs[i]);
		}

		return result;
	}

	/**
	 * @param remotePublicKey
	 *            The remote public key as a single byte array.
	 * @return The shared key between devices, or null on failure.
	 */
	static byte[] computeSharedSecret(byte[] remotePublicKey) {
		byte[] key = null;
		
		// build the compressed point from the two halves of the key
		byte[] remoteCompressedPartEY = new byte[24]; // EY part, the affine y coordinate
		byte[] remote_compressed_part_EX_sign = new byte[24]; // EX part, the affine x coordinate

		// extract parts and convert to little endian
		System.arraycopy(remotePublicKey, 24, remoteCompressedPartEY, 0, 24);
		// Input is 48 bytes: X in bytes 0-23 and Y in bytes 24-47, each reversed here into the
		// curve library's byte order.
		System.arraycopy(remotePublicKey, 0, remote_compressed_part_EX_sign, 0, 24);
		ByteUtils.reverse(remote_compressed_part_EX_sign);
		ByteUtils.reverse(remoteCompressedPartEY);
		// use spongy castle here for the elliptic curve operations
		ECParameterSpec eCParameter = ECNamedCurveTable.getParameterSpec("prime192v1");
		ECPoint public_point = null;
		try {
			// Only X and the parity of Y are used, as a compressed point; a point not on the curve
			// or a bad encoding returns null.
			public_point = eCParameter.getCurve().decodePoint(buildCompressedKey(remote_compressed_part_EX_sign, remoteCompressedPartEY));
		} catch (RuntimeException e) {
			return key;
		}

		ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(public_point, eCParameter);
		KeyFactory keyFactory;
		try {
			keyFactory = KeyFactory.getInstance("ECDH", "SC");
		} catch (NoSuchAlgorithmException | NoSuchProviderException e1) {
			return key;
		}

		PublicKey publicKey = null;
		try {
			publicKey = keyFactory.generatePublic(pubKeySpec);
		} catch (InvalidKeySpecException e1) {
			return key;
		}

		try {
			// The true flag marks this as the last phase, so the agreement is ready to produce the
			// secret straight away.
			keyAgreement.doPhase(publicKey, true);
		} catch (InvalidKeyException | IllegalStateException e) {
			return key;
		}

		// The raw ECDH secret, byte-reversed before being returned.
		key = keyAgreement.generateSecret();
		ByteUtils.reverse(key);
		return key;
	}

	/**
	 * @param content
	 *            The content byte array.
	 * @param userKey
	 *            The user key.
	 * @param maxBits
	 *            The number of bytes to return from the end of the HMAC.
	 * @return The reversed tail of the HMAC SHA 256 value.
	 * @throws InvalidKeyException
	 *             If the key is not valid.
	 */
	public static byte[] hmacSha256(byte[] content, byte[] userKey, int maxBits) throws InvalidKeyException {
		// maxBits is a byte count; values above 32, the HMAC-SHA256 length, make the copy below
		// throw.
		byte[] prbs = new byte[maxBits];
		Mac mac;
		try {
			mac = Mac.getInstance("HmacSHA256");
		} catch (NoSuchAlgorithmException e) {
			Log.e("MeshSecurity", "No such algorithm: HMAC SHA256");
			return null;
		}
		// Throws InvalidKeyException to the caller if the key is rejected.
		mac.init(new SecretKeySpec(userKey, "HmacSHA256"));

		byte[] hashBytes = mac.doFinal(content);
		// Takes the last maxBits bytes of the 32-byte HMAC; for example maxBits 8 copies bytes
		// 24-31, which are then reversed.
		System.arraycopy(hashBytes, hashBytes.length - prbs.length, prbs, 0, prbs.length);
		ByteUtils.reverse(prbs);
		return prbs;
	}

	/**
	 * @param str1
	 *            String one.
	 * @param str2
	 *            String two.
	 * @return The last 16 bytes of the SHA-256 hash of the concatenated strings.
	 */
	static byte[] hashPair(String str1, String str2) {
		// Returns null when SHA-256 is missing, and the copy below then throws.
		byte[] hash = sha256(str1 + str2);

		byte [] hash16 = new byte[16];
		System.arraycopy(hash, hash.length - 16, hash16, 0, 16);
		return hash16;
	}

	/**
	 * @param content
	 *            The input string.
	 * @return The SHA-256 hashed content.
	 */
	public static byte[] sha256(String content) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			Log.e("MeshSecurity", "No such algorithm: SHA 256");
			return null;
		}
		md.reset();
		// String.getBytes() uses the platform default charset, so non-ASCII pass phrases depend on
		// that charset.
		return md.digest(content.getBytes());
	}

	private static byte[] buildCompressedKey(byte[] compressedPartEX, byte[] compressedPartEY) {
		byte[] tmp_com_pub_key = new byte[compressedPartEX.length + 1];
		// The compressed point prefix is 0x02 for an even Y and 0x03 for an odd Y, taken from the
		// last (least significant) byte of the big-endian Y; X follows, 25 bytes in all.
		tmp_com_pub_key[0] = (byte) (compressedPartEY[compressedPartEY.length - 1] & 0x01);
		tmp_com_pub_key[0] += 2;
		System.arraycopy(compressedPartEX, 0, tmp_com_pub_key, 1, compressedPartEX.length);
		return tmp_com_pub_key;
	}

}
