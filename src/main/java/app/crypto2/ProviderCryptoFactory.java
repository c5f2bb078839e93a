/*
 * Binds every lookup to the single Provider object given at construction. All engines come from
 * that provider even when other installed providers rank higher. Because the Provider instance is
 * passed rather than its name, it need not be registered with Security.addProvider.
 */
package app.crypto2;

import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public class ProviderCryptoFactory implements CryptoFactory {

  /**
   * Fixed for the factory's lifetime; it is protected so that subclasses can read it.
   */
  protected final Provider provider;

  /**
   * A null provider is not checked here. Each getInstance(String, Provider) call then throws
   * IllegalArgumentException.
   */
  public ProviderCryptoFactory(Provider provider) {
    this.provider = provider;
  }

  @Override
  public KeyGenerator getKeyGenerator(String algorithm)
      throws NoSuchAlgorithmException {
    // NoSuchAlgorithmException here means this provider lacks the algorithm, even if another
    // installed provider supports it.
    return KeyGenerator.getInstance(algorithm, provider);
  }

  @Override
  public Cipher getCipher(String cipherName)
      throws NoSuchAlgorithmException, NoSuchPaddingException {
    // NoSuchPaddingException is thrown when this provider lacks the padding named in the
    // transformation.
    return Cipher.getInstance(cipherName, provider);
  }

  @Override
  public MessageDigest getMessageDigest(String digest) throws NoSuchAlgorithmException {
    return MessageDigest.getInstance(digest, provider);
  }

  @Override
  public AlgorithmParameterGenerator getAlgorithmParameterGenerator(String algorithm) throws NoSuchAlgorithmException {
    return AlgorithmParameterGenerator.getInstance(algorithm, provider);
  }

  @Override
  public CertificateFactory getCertificateFactory(String type) throws NoSuchAlgorithmException, CertificateException {
    return CertificateFactory.getInstance(type, provider);
  }

  @Override
  public AlgorithmParameters getAlgorithmParameters(String param) throws NoSuchAlgorithmException {
    return AlgorithmParameters.getInstance(param, provider);
  }

  @Override
  public Signature getSignature(String algorithm) throws NoSuchAlgorithmException {
    return Signature.getInstance(algorithm, provider);
  }
}
