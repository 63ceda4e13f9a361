/*
 * Declares an empty package-private class with no members.
 */
package net.brirodor.util;

class SignalRegistry$1 {
}
