package app.pkix;

import app.asn1.ObjectIdentifier;

public interface PkixOids {

    ObjectIdentifier PKIX_MOD = new ObjectIdentifier("1.3.6.1.5.5.8.1");


    /**
     * Each child arc is built by appending a suffix to PKIX_MOD's string form.
     */
    ObjectIdentifier PKIX_MOD_1 = new ObjectIdentifier(PKIX_MOD + ".1");

    ObjectIdentifier PKIX_MOD_2 = new ObjectIdentifier(PKIX_MOD + ".2");

    ObjectIdentifier PKIX_MOD_3 = new ObjectIdentifier(PKIX_MOD + ".3");

    ObjectIdentifier PKIX_MOD_4 = new ObjectIdentifier(PKIX_MOD + ".4");

}
