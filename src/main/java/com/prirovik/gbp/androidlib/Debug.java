/*
 * Prints log lines to standard output, each prefixed with GBP>> and, when one is given, the tag.
 */
package com.prirovik.gbp.androidlib;

public class Debug {

    public static void log(String message) {
        System.out.println("GBP>>" + message);
    }

    public static void log(String tag, String message) {
        System.out.println("GBP>>" + tag + ">>" + message);
    }

}
