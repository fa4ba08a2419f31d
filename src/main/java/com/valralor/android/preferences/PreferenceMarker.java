/*
 * Empty package-private class with no fields or methods.
 */
package com.valralor.android.preferences;

class PreferenceMarker {

}
