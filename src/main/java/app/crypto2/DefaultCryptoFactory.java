/*
 * Passes each name to the matching static getInstance with no provider argument. The JCA then
 * returns the object from the highest-preference installed provider that supports that name. Each
 * call returns a new engine object, so callers do not share cipher or digest state between calls.
 */
package app.crypto2;

import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public class DefaultCryptoFactory implements CryptoFactory {

  @Override
  public KeyGenerator getKeyGenerator(String algorithm)
      throws NoSuchAlgorithmException {
    // The no-provider overloads cannot throw NoSuchProviderException, which is why these throws
    // clauses omit it.
    return KeyGenerator.getInstance(algorithm);
  }

  @Override
  public Cipher getCipher(String cipherName)
      throws NoSuchAlgorithmException, NoSuchPaddingException {
    // NoSuchPaddingException is thrown when the transformation names a padding scheme that no
    // installed provider supports.
    return Cipher.getInstance(cipherName);
  }


  @Override
  public MessageDigest getMessageDigest(String digest) throws NoSuchAlgorithmException {
    return MessageDigest.getInstance(digest);
  }

  @Override
  public AlgorithmParameterGenerator getAlgorithmParameterGenerator(String algorithm) throws NoSuchAlgorithmException {
    return AlgorithmParameterGenerator.getInstance(algorithm);
  }

  @Override
  public CertificateFactory getCertificateFactory(String type) throws NoSuchAlgorithmException, CertificateException {
    // type is a certificate type such as "X.509". CertificateException signals that no installed
    // provider supports that type.
    return CertificateFactory.getInstance(type);
  }

  @Override
  public AlgorithmParameters getAlgorithmParameters(String param) throws NoSuchAlgorithmException {
    return AlgorithmParameters.getInstance(param);
  }

  @Override
  public Signature getSignature(String algorithm) throws NoSuchAlgorithmException {
    return Signature.getInstance(algorithm);
  }

}
