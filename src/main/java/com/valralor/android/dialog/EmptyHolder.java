/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valralor.android.dialog;

class EmptyHolder { }
