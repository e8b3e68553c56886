/* Stand-in for Google Play services' Scope: an OAuth scope that a client asks for. */
package com.google.android.gms.common.api;

public class Scope {
    public Scope(String uri) {
    }
}
