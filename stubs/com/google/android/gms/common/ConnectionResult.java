// Stand-in for Google Play services (not rebuilt here): why a connection failed.
package com.google.android.gms.common;

public final class ConnectionResult {
}
