/*
 * Obtains JCA engine objects by algorithm or type name, such as ciphers, digests, signatures and
 * certificate factories. Callers then choose between the platform's default provider lookup and a
 * fixed Provider by picking an implementation, without changing their calls. Every method declares
 * NoSuchProviderException, though both implementations in this package declare narrower lists.
 */
package app.crypto2;

import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public interface CryptoFactory {

  KeyGenerator getKeyGenerator(String algorithm)
      throws NoSuchAlgorithmException, NoSuchProviderException;

  /**
   * cipherName is a full transformation such as "AES/GCM/NoPadding" or just an algorithm name.
   */
  Cipher getCipher(String cipherName)
      throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException;

  MessageDigest getMessageDigest(String digest) throws NoSuchAlgorithmException, NoSuchProviderException;

  AlgorithmParameterGenerator getAlgorithmParameterGenerator(String algorithm)
      throws NoSuchAlgorithmException, NoSuchProviderException;

  CertificateFactory getCertificateFactory(String type)
      throws NoSuchAlgorithmException, NoSuchProviderException, CertificateException;

  AlgorithmParameters getAlgorithmParameters(String param)
      throws NoSuchAlgorithmException, NoSuchProviderException;

  Signature getSignature(String algorithm) throws NoSuchAlgorithmException, NoSuchProviderException;

}
