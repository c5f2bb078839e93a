/*
 * Manages one RSA device identity and wraps its certificate request in SCEP messages through
 * jscep. generateKeyBundle creates a 2048-bit key pair, a PKCS#10 request and a self-signed
 * certificate, then stores them twice: in the Android key store under a fixed alias and, with the
 * private key AES-encrypted, in default shared preferences. buildEnvelope (new key) or
 * buildEnvelopeFromStore (saved key) signs a PKCSReq with that identity and encrypts it to the
 * server's encipher certificate. These calls cache the bundle and server certificates in fields,
 * and decryptCertificate reads those fields, so it must come after a build call on the same
 * instance.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.bouncycastle.cert.X509CertificateHolder;

import org.jscep.message.PkcsPkiEnvelopeDecoder;
import org.jscep.message.PkcsPkiEnvelopeEncoder;
import org.jscep.message.PkcsReq;
import org.jscep.message.PkiMessageDecoder;
import org.jscep.message.PkiMessageEncoder;
import org.jscep.message.CertRep;

import org.jscep.transaction.TransactionId;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.DERPrintableString;

import org.json.JSONObject;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

import app.config2.JustPayConfig;
import app.config2.TrustedDevice;

public class IdentityManager {
    /**
     * Server certificate that outgoing request envelopes are encrypted to; each build method sets
     * it.
     */
    private X509Certificate encipherCertificate;
    /**
     * Server certificate that response signatures are checked against in decryptCertificate; it is
     * null until a build method runs.
     */
    private X509Certificate signerCertificate;
    private X509Certificate identityCertificate;
    /**
     * Identity used by the last build call; decryptCertificate reads its certificate as the
     * envelope recipient.
     */
    private KeyBundle keyBundle;
    /**
     * Reassigned to the default preferences on every load and store call, so it never holds state
     * between calls.
     */
    private SharedPreferences prefs;

    private final int keySize = 2048;
    private SharedPreferences.Editor prefsEditor;

    /**
     * SCEP transaction id from the last build call: a SHA-1 digest over the request's public key,
     * so the same key always gives the same id.
     */
    private TransactionId keyIdentifier = null;

    public IdentityManager() {}

    /**
     * Creates the identity only when the alias is absent. If the alias already exists, the bundle
     * is returned with every field null, which buildEnvelope can't use; buildEnvelopeFromStore is
     * the path for an existing identity.
     */
    private KeyBundle generateKeyBundle(UserInfo userInfo, Context appContext) throws CertificateException,
            NoSuchAlgorithmException, IOException, KeyStoreException {

        KeyBundle keyBundle = new KeyBundle();
        X500Principal principal;

        try {
            KeyStore kKeyStore = KeyStore.getInstance("AndroidKeyStore");
            kKeyStore.load(null);
            if (!kKeyStore.containsAlias("JustPayIdentity")) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(keySize);
                KeyPair kp = generator.genKeyPair();
                keyBundle.setPublicKey(kp.getPublic());
                keyBundle.setPrivateKey(kp.getPrivate());
                // The subject is an RFC 2253 string, so each user value is escaped; otherwise a
                // name like "Smith, J" would split into an extra RDN instead of becoming "Smith\,
                // J".
                String userAttr = "CN=" + escapeDn(userInfo.getUserId()) + "-" + escapeDn(userInfo.getUserName());
                String orgAttr = "O=" + escapeDn(userInfo.getJustPayCode());
                String ouAttr = "OU=Android-" + escapeDn(userInfo.getDeviceId());
                String emailAttr = "emailaddress=" + escapeDn(userInfo.getUserEmail());
                String countryAttr = "L=" + JustPayConfig.packageName;
                // The mobile number goes under a numeric attribute OID, which X500Principal
                // accepts directly in the string form.
                String mobileAttr = "1.2.840.113549.1.9.8=" + escapeDn(userInfo.getUserMobile());
                String totalAttr = userAttr + "," + orgAttr + "," + ouAttr + "," + "C=LK" + "," + emailAttr + "," + countryAttr + "," + mobileAttr;
                principal = new X500Principal(totalAttr);
                // The request carries an empty challenge password. The self-signed certificate
                // below (issuer equals subject) stands in as the signer identity until the server
                // issues a real one.
                keyBundle.setCertificateHolder(createCertRequest(principal, keyBundle.getPrivateKey(), keyBundle.getPublicKey(), ""));
                keyBundle.setCertificate(createSelfSignedCert(principal, principal, keyBundle.getPrivateKey(), keyBundle.getPublicKey()));
                // The bundle is persisted before it is returned, so the alias exists from here on
                // and later calls take the load path.
                storeKeyBundle(keyBundle.getCertificate(), keyBundle, appContext);
            }

        } catch (KeyStoreException e) {
            throw e;
        }
        return keyBundle;
    }

    /**
     * Backslash-escapes RFC 2253 special characters anywhere in the value, and a space only at the
     * first or last position; for example " a=b" becomes "\ a\=b". Because of String.valueOf, a
     * null value becomes the text "null".
     */
    private static String escapeDn(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (",+\"\\<>;=#".indexOf(c) >= 0 || (c == ' ' && (i == 0 || i == s.length() - 1))) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }


    /**
     * Reverses encryptAes through the BouncyCastle provider. It expects raw ciphertext and raw key
     * bytes, so callers must Base64-decode both first.
     */
    private byte[] decryptAes(byte[] secretKey, byte[] encryptedCipherText) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(secretKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(encryptedCipherText);
    }

    /**
     * Signs the PKCS#10 request with SHA256withRSA using the matching private key; pattern becomes
     * the challengePassword attribute. Any builder failure is rethrown unchecked.
     */
    private org.bouncycastle.pkcs.PKCS10CertificationRequest createCertRequest(X500Principal principal, PrivateKey privateKey, PublicKey publicKey, String pattern) {
        try {
            org.bouncycastle.pkcs.PKCS10CertificationRequest certRequest;
            org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder p10Builder = new org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder(principal, publicKey);
            DERPrintableString challengePwd = new DERPrintableString(pattern);
            p10Builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, challengePwd);
            org.bouncycastle.operator.jcajce.JcaContentSignerBuilder csBuilder = new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA");
            certRequest = p10Builder.build(csBuilder.build(privateKey));
            return certRequest;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first principal is the issuer and the second the subject, in the builder's argument
     * order. The serial is always 1. Validity is 365 days: 1000L*60*60*24*365 = 31,536,000,000 ms,
     * which exceeds the int range, hence the long literal. Returns null on any failure.
     */
    private X509Certificate createSelfSignedCert(X500Principal principal, X500Principal principal1, PrivateKey privateKey, PublicKey publicKey) {
        try {
            org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder certGen = new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(
                    principal,
                    BigInteger.valueOf(1),
                    new Date(System.currentTimeMillis()),
                    new Date(System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 365),
                    principal1,
                    publicKey);
            org.bouncycastle.operator.jcajce.JcaContentSignerBuilder csBuilder = new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA");
            X509CertificateHolder certHolder = certGen.build(csBuilder.build(privateKey));
            X509CertificateHolder selfSigned = certHolder;
            return new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(selfSigned);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the response decoder. The envelope is decrypted for the given recipient certificate
     * and private key, and the message signature is verified against the third argument;
     * decryptCertificate passes the server signer certificate there.
     */
    private PkiMessageDecoder createSigningContext(X509Certificate signerCertificate, PrivateKey identityPrivateKey, X509Certificate userCertificate) {
        PkcsPkiEnvelopeDecoder context = new PkcsPkiEnvelopeDecoder(signerCertificate, identityPrivateKey);
        return new PkiMessageDecoder(userCertificate, context);
    }

    /**
     * Takes the certificate from the key store but both keys from preferences, and rebuilds the
     * PKCS#10 request from the certificate's subject. Any failure is swallowed, leaving a partly
     * filled or empty bundle.
     */
    private KeyBundle loadKeyBundle(Context appContext) throws CertificateException, NoSuchAlgorithmException, IOException, KeyStoreException {
        KeyBundle bundle = new KeyBundle();
        try {
            KeyStore kKeyStore = KeyStore.getInstance("AndroidKeyStore");
            kKeyStore.load(null);
            if (kKeyStore.containsAlias("JustPayIdentity")) {
                KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) kKeyStore.getEntry("JustPayIdentity", null);
                X509Certificate userCertificate = (X509Certificate) kKeyStore.getCertificate("JustPayIdentity");
                bundle.setPublicKey(loadPublicKey(appContext));
                bundle.setPrivateKey(loadPrivateKey(appContext));
                bundle.setCertificateHolder(createCertRequest(userCertificate.getSubjectX500Principal(), loadPrivateKey(appContext), loadPublicKey(appContext), ""));
                bundle.setCertificate(userCertificate);
            }
        } catch (Exception ex) {
        }
        return bundle;
    }

    private static IdentityManager instance = null;
    /**
     * Created lazily on first call. The public constructor still allows other instances, and those
     * don't share the cached fields that decryptCertificate depends on.
     */
    public static IdentityManager getInstance() {
        if (instance == null) {
            instance = new IdentityManager();
        }
        return instance;
    }

    /**
     * Returns the preference copy of the private key. The three preference strings come from
     * storeKeyBundle; decrypting the first with the AES key yields PKCS#8 bytes. Any failure while
     * reading or decrypting is reported as InvalidKeySpecException.
     */
    private PrivateKey loadPrivateKey(Context appContext) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] pkKey = new byte[0];
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        try {
            KeyStore kKeyStore = KeyStore.getInstance("AndroidKeyStore");
            kKeyStore.load(null);

            if (kKeyStore.containsAlias("JustPayIdentity")) {
                KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) kKeyStore.getEntry("JustPayIdentity", null);
                X509Certificate userCertificate = (X509Certificate) kKeyStore.getCertificate("JustPayIdentity");
            }
            // This value holds encryptAes output, which is already Base64 text, so a single decode
            // yields the ciphertext.
            byte[] encryptedPkKey = org.bouncycastle.util.encoders.Base64.decode(prefs.getString("PrivateKey", ""));
            byte[] encodedRsaPublic = org.bouncycastle.util.encoders.Base64.decode(prefs.getString("PublicKey", ""));
            byte[] aesKey = org.bouncycastle.util.encoders.Base64.decode(prefs.getString("SecretKey", ""));
            pkKey = decryptAes(aesKey, encryptedPkKey);
        } catch (Exception ex) {
            throw new InvalidKeySpecException(ex);
        }
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(new PKCS8EncodedKeySpec(pkKey));
    }

    /**
     * Decodes the X.509 SubjectPublicKeyInfo bytes that storeKeyBundle saved as Base64.
     */
    private PublicKey loadPublicKey(Context appContext) throws InvalidKeySpecException, NoSuchAlgorithmException {
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

        byte[] encodedPublicKey = org.bouncycastle.util.encoders.Base64.decode(prefs.getString("PublicKey", ""));
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(new X509EncodedKeySpec(encodedPublicKey));
    }

    /**
     * Signs with the key-store private key, not the preference copy. It returns Base64 CMS
     * SignedData, or an empty string if the alias is missing or any step fails; failures are
     * logged.
     */
    public static String signData(String data) {
        String signedData = "";
        try {
            KeyStore kKeyStore = KeyStore.getInstance("AndroidKeyStore");
            kKeyStore.load(null);
            if (kKeyStore.containsAlias("JustPayIdentity")) {
                KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) kKeyStore.getEntry("JustPayIdentity", null);
                Signature signature = Signature.getInstance("SHA512withRSA");
                signature.initSign(entry.getPrivateKey());
                signature.update(data.getBytes());
                X509Certificate cer = (X509Certificate) entry.getCertificate();
                List<Certificate> lCert = new ArrayList<>();
                org.bouncycastle.cms.CMSProcessableByteArray cmsData = new org.bouncycastle.cms.CMSProcessableByteArray(data.getBytes());
                lCert.add(cer);
                org.bouncycastle.cert.jcajce.JcaCertStore certStore = new org.bouncycastle.cert.jcajce.JcaCertStore(lCert);
                CMSSignedDataGenerator cmsGen = new CMSSignedDataGenerator();
                org.bouncycastle.operator.ContentSigner contentSigner = new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA512WithRSA").build(entry.getPrivateKey());
                cmsGen.addSignerInfoGenerator(new org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder(new org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder().build()).build(contentSigner, cer));
                cmsGen.addCertificates(certStore);
                // Passing true encapsulates the data, so the output carries the original text, the
                // signer certificate and the SHA512withRSA signature together.
                CMSSignedData cmsSignedData = cmsGen.generate(cmsData, true);
                byte[] sg = cmsSignedData.getEncoded();
                signedData = new String(org.bouncycastle.util.encoders.Base64.encode(sg));
            }
        } catch (Exception ex){
            Log.e("Signing Error", "Signing failed", ex);
        }
        return signedData;
    }

    /**
     * Preferences are committed synchronously before the key-store entry is written. The result is
     * false only for a null certificate.
     */
    private boolean storeKeyBundle(X509Certificate certificate, KeyBundle keyBundle, Context appContext) {
        boolean status = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        if (certificate != null) {
            try {
                SecretKey sKey = generateAesKey();
                String publicKeyBase64 = new String(org.bouncycastle.util.encoders.Base64.encode(keyBundle.getPublicKey().getEncoded()));
                // encryptAes already returns Base64 bytes, so the private key is not encoded again
                // here, unlike the public key and the AES key.
                String encodedPk = new String(encryptAes(sKey, keyBundle.getPrivateKey().getEncoded()));
                String aesBase64 = new String(org.bouncycastle.util.encoders.Base64.encode(sKey.getEncoded()));
                prefsEditor = prefs.edit();
                prefsEditor.putString("PublicKey", publicKeyBase64);
                prefsEditor.putString("PrivateKey", encodedPk);
                prefsEditor.putString("SecretKey", aesBase64);
                prefsEditor.commit();
                saveKeyEntry("JustPayIdentity", certificate, keyBundle.getPrivateKey());
            } catch (Exception ex) {
            }
            status = true;
        }
        return status;
    }

    /**
     * If the alias exists, its current private key is kept and only the chain is replaced by the
     * single given certificate; otherwise prvKey is stored. No password is set, and errors are
     * swallowed.
     */
    private void saveKeyEntry(String alias, X509Certificate cert, PrivateKey prvKey) {
        X509Certificate chain[] = new X509Certificate[]{cert};
        try {
            KeyStore kKeyStore = KeyStore.getInstance("AndroidKeyStore");
            kKeyStore.load(null);
            if (kKeyStore.containsAlias(alias)) {
                KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) kKeyStore.getEntry(alias, null);
                kKeyStore.setKeyEntry(alias, entry.getPrivateKey(), null, chain);
            } else {
                kKeyStore.setKeyEntry(alias, prvKey, null, chain);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Expects the Base64 text of a DER certificate, which is decoded before parsing; parse errors
     * are rethrown as CertificateException.
     */
    public X509Certificate parseCertificate(String pemCertificate) throws CertificateException {
        X509Certificate certificate = null;
        try {
            byte[] encoded = org.bouncycastle.util.encoders.Base64.decode(pemCertificate);
            ByteArrayInputStream inStream = new ByteArrayInputStream(encoded);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            certificate = (X509Certificate) cf.generateCertificate(inStream);
        } catch (CertificateException ex) {
            throw new CertificateException(ex);
        }
        return certificate;
    }

    /**
     * Base64-decodes the input, AES-decrypts it with the raw key bytes (16, 24 or 32 bytes for
     * AES), and parses the result as JSON using the default charset.
     */
    public JSONObject decryptJson(String encryptedJsonString, byte[] secretKey) throws Exception {
        byte[] bytes = decryptAes(secretKey, org.bouncycastle.util.encoders.Base64.decode(encryptedJsonString));
        String jsonString = new String(bytes);
        return new JSONObject(jsonString);
    }

    /**
     * Returns the ciphertext Base64-encoded, not raw; decryptAes callers must decode it first.
     */
    public byte[] encryptAes(SecretKey secretKey, byte[] plainTextByte) throws Exception {
        Cipher cipher;
        cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] encryptedBytes;
        encryptedBytes = cipher.doFinal(plainTextByte);
        return org.bouncycastle.util.encoders.Base64.encode(encryptedBytes);
    }

    /**
     * Uses PKCS#1 v1.5 padding, so with a 2048-bit key the plaintext is limited to 256 - 11 = 245
     * bytes. The output is Base64-encoded.
     */
    public byte[] encryptRsa(PublicKey publicKey, byte[] plainTextByte) throws Exception {
        Cipher cipher;
        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        byte[] encryptedBytes;
        encryptedBytes = cipher.doFinal(plainTextByte);
        return org.bouncycastle.util.encoders.Base64.encode(encryptedBytes);
    }

    /**
     * Returns a new 128-bit AES key; storeKeyBundle creates one each time it runs.
     */
    public SecretKey generateAesKey() {
        KeyGenerator keyGen = null;
        try {
            keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(128);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        SecretKey aesKey = keyGen.generateKey();
        return aesKey;
    }

    /**
     * Server certificates come from TrustedDevice under "key_encipher" and "key_signer". Any
     * failure in parsing, key generation or encoding is printed and returns an empty string
     * instead of throwing.
     */
    public String buildEnvelope(UserInfo userInfo, Context appContext) throws CertificateException, NoSuchAlgorithmException, KeyStoreException, IOException {
        String encipherCertificateString = TrustedDevice.getInstance().getJsonValue("key_encipher", appContext);
        String signerCertificateString = TrustedDevice.getInstance().getJsonValue("key_signer", appContext);
        String signedDataStr;
        try {
            encipherCertificate = parseCertificate(encipherCertificateString);
            signerCertificate = parseCertificate(signerCertificateString);
            keyBundle = generateKeyBundle(userInfo, appContext);
            identityCertificate = keyBundle.getCertificate();
            // The envelope is encrypted to the encipher certificate, and the outer message is
            // signed with the new private key and the self-signed certificate.
            PkcsPkiEnvelopeEncoder context = new PkcsPkiEnvelopeEncoder(encipherCertificate);
            PkiMessageEncoder signingContext = new PkiMessageEncoder(keyBundle.getPrivateKey(), identityCertificate, context);
            keyIdentifier = TransactionId.createTransactionId(org.jscep.util.CertificationRequestUtils.getPublicKey(keyBundle.getCertificateHolder()), "SHA-1");
            // A fresh nonce is used on each call, while the transaction id stays fixed for a given
            // key.
            PkcsReq requestBuilder = new PkcsReq(keyIdentifier, org.jscep.transaction.Nonce.nextNonce(), keyBundle.getCertificateHolder());
            CMSSignedData encryptedData = signingContext.encode(requestBuilder);
            signedDataStr = new String(org.bouncycastle.util.encoders.Base64.encode(encryptedData.getEncoded()));

        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        return signedDataStr;
    }

    /**
     * Same steps as buildEnvelope but with the saved identity, and every exception propagates to
     * the caller.
     */
    public String buildEnvelopeFromStore(Context appContext) throws Exception {
        String encipherCertificateString = TrustedDevice.getInstance().getJsonValue("key_encipher", appContext);
        String signerCertificateString = TrustedDevice.getInstance().getJsonValue("key_signer", appContext);
        encipherCertificate = parseCertificate(encipherCertificateString);
        signerCertificate = parseCertificate(signerCertificateString);
        keyBundle = loadKeyBundle(appContext);
        identityCertificate = keyBundle.getCertificate();
        PkcsPkiEnvelopeEncoder context = new PkcsPkiEnvelopeEncoder(encipherCertificate);
        PkiMessageEncoder signingContext = new PkiMessageEncoder(keyBundle.getPrivateKey(), identityCertificate, context);
        keyIdentifier = TransactionId.createTransactionId(org.jscep.util.CertificationRequestUtils.getPublicKey(keyBundle.getCertificateHolder()), "SHA-1");
        PkcsReq requestBuilder = new PkcsReq(keyIdentifier, org.jscep.transaction.Nonce.nextNonce(), keyBundle.getCertificateHolder());
        CMSSignedData encryptedData = signingContext.encode(requestBuilder);
        String signedDataStr = new String(org.bouncycastle.util.encoders.Base64.encode(encryptedData.getEncoded()));
        return signedDataStr;
    }

    /**
     * Requires keyBundle and signerCertificate from an earlier build call on this instance; if
     * they are unset, the exception is caught and null is returned. Any status other than SUCCESS,
     * and any failure, also returns null.
     */
    public X509Certificate decryptCertificate(String encodedCertificate, Context appContext) {
        X509Certificate certificate = null;
        try {
            PkiMessageDecoder signingContext = createSigningContext(keyBundle.getCertificate(), loadPrivateKey(appContext), signerCertificate);
            CertRep keyDecryptionResult = (org.jscep.message.CertRep) signingContext.decode(new CMSSignedData(org.bouncycastle.util.encoders.Base64.decode(encodedCertificate)));
            if (keyDecryptionResult.getPkiStatus() == org.jscep.transaction.PkiStatus.SUCCESS) {
                CMSSignedData decodedEnvelopedData = keyDecryptionResult.getMessageData();
                CertStore store = org.jscep.util.SignedDataUtils.fromSignedData(decodedEnvelopedData);
                Certificate cert[] = new Certificate[1];
                // The loop leaves the last certificate in iteration order in cert[0]; if the store
                // is empty, it stays null, and so does the result.
                for (Certificate c : store.getCertificates(null)) {
                    cert[0] = c;
                }
                certificate = (X509Certificate) cert[0];
            }
        } catch (Exception e) {
        }
        return certificate;
    }

    /**
     * Any key-store error is reported as false.
     */
    public boolean hasIdentity() {
        boolean flag = false;
        try {
            KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            mKeyStore.load(null);
            flag = mKeyStore.containsAlias("JustPayIdentity");
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Removes only the key-store entry; the key copies in preferences are left in place.
     */
    public void deleteKeyEntry(String alias) {
        try {
            KeyStore mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            mKeyStore.load(null);

            if (mKeyStore.containsAlias(alias)) {
                mKeyStore.deleteEntry(alias);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false for a null certificate or when the preference private key can't be loaded.
     * When the alias exists, saveKeyEntry keeps the key-store private key and only swaps in this
     * certificate as the chain.
     */
    public boolean updateCertificate(X509Certificate certificate, Context appContext) {
        boolean status = false;
        if (certificate != null) {
            try {
                saveKeyEntry("JustPayIdentity", certificate, loadPrivateKey(appContext));
                status = true;
            } catch (Exception ex) {
            }
        }
        return status;
    }
}
