/*
 * Object identifier constants built by appending arcs .1 to .4 to the base PKIX_MOD.
 */
package app.pkix;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface PkixOids {

    ASN1ObjectIdentifier PKIX_MOD = new ASN1ObjectIdentifier("1.3.6.1.5.5.8.1");


    /**
     * The concatenation uses the identifier's dotted string, so this gives "1.3.6.1.5.5.8.1.1".
     */
    ASN1ObjectIdentifier PKIX_MOD_1 = new ASN1ObjectIdentifier(PKIX_MOD + ".1");

    ASN1ObjectIdentifier PKIX_MOD_2 = new ASN1ObjectIdentifier(PKIX_MOD + ".2");

    ASN1ObjectIdentifier PKIX_MOD_3 = new ASN1ObjectIdentifier(PKIX_MOD + ".3");

    ASN1ObjectIdentifier PKIX_MOD_4 = new ASN1ObjectIdentifier(PKIX_MOD + ".4");

}
