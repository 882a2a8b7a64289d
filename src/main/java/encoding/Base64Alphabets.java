package encoding;

import encoding.i_2;

import t9.p_2;

public abstract class Base64Alphabets {
    public static final byte[] standardAlphabet;

    static {
        i_2 instance = i_2.r;
        // Only the standard alphabet, ending in '+' and '/', is kept for later use.
        standardAlphabet = p_2.h("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").o;
        // The URL-safe alphabet is built but not kept.
        p_2.h("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
