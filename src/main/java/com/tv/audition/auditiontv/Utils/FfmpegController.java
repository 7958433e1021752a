// Stand-in for the ffmpeg video compressor: no ffmpeg binary exists on the device, so
// "compressing" copies the input file to the output file unchanged.
package com.tv.audition.auditiontv.Utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FfmpegController {

    /**
     * Copies inputFile byte for byte into outputFile, creating or truncating it. A missing input
     * throws FileNotFoundException before the output is opened, and try-with-resources closes
     * whichever streams were opened even when a read or write throws.
     */
    public void compress(String inputFile, String outputFile) throws IOException {
        try (InputStream in = new FileInputStream(inputFile);
             OutputStream out = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns the count actually filled, so only that many bytes of the 8192-byte
            // buffer are written each pass.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
