package com.epson.epsonindonesia.utils;

/**
 * Constants shared by the screens.
 */
public class Cons {
    /**
     * A whole email address: a local part, "@", and a domain with at least one dot.
     */
    public static final String PREF_EMAIL_PATTERN = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
}
