// Stand-in for the AMap search SDK's GeocodeResult (no search server here): the answer to an address-to-position search,
// which nothing here asks for.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
