/*
 * Package-private class with no members or behavior.
 */
package com.obdavan.maxsecurityr.security.septmax2019.helper;

class NoOpMarker {
}
