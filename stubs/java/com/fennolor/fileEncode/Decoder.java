// Stand-in for the library that decodes the hidden data file (data.bin). That file is not
// shipped and is not decoded here: no working decoder may be written, so decode always gives "".
package com.fennolor.fileEncode;

public class Decoder {

    /** Decodes nothing: returns "" for any input. */
    public static String decode(String encoded) {
        return "";
    }
}
