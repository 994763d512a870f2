/*
 * Keeps a shared, mutable list of host names in one static array.
 */
package app;

public class TrustedHosts {
    public static String[] hosts =new String[] {"campus.example","paypal","stripe"};
}
