/*
 * Declares an empty package-private class without any members.
 */
package net.brirodor.gui;

class ThemeFactory$1{}
