/*
 * Reads a whole file into memory for APIService to base64-encode; a missing or unreadable file
 * throws IOException.
 */
package com.velnelia.aip.fl.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Base64RequestBody {
    /** The whole file's bytes. */
    public static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
