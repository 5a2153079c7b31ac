/*
 * Produces in-memory mod JARs for tests, each with a fabric.mod.json and optional nested JARs
 * listed under "jars".
 */
package dev.mathias.managerplus.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds small mod JARs for a test's mods/ folder. */
final class ModJars {
    private ModJars() {
    }

    /** A JAR whose fabric.mod.json names the given JARs, stored inside it, as nested mods. */
    static byte[] mod(String id, String name, byte[]... nestedJars) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<String> jars = new ArrayList<>();
            for (int index = 0; index < nestedJars.length; index++) {
                String file = "META-INF/jars/nested-" + index + ".jar";
                // Each JSON object is kept as text. The list's toString later joins them as
                // [{...}, {...}], and it gives [] when there are no nested JARs.
                jars.add("{\"file\": \"" + file + "\"}");
                zip.putNextEntry(new ZipEntry(file));
                zip.write(nestedJars[index]);
            }
            zip.putNextEntry(new ZipEntry("fabric.mod.json"));
            zip.write(("{\"schemaVersion\": 1, \"id\": \"" + id + "\", \"name\": \"" + name
                    + "\", \"version\": \"1.0.0\", \"jars\": " + jars + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Read only after the try block has closed the stream, which finishes the archive; before
        // that the bytes would not form a whole JAR.
        return bytes.toByteArray();
    }
}
