/*
 * Stand-in for Google Play services' API descriptor (com.google.android.gms.common.api.Api),
 * which no registry serves. See README.md.
 */
package com.google.android.gms.common.api;

public final class Api {
}
