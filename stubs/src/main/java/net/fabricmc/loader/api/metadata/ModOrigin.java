// Stand-in for the host: where Fabric Loader found a mod (a path on disk, or nested in another mod's JAR).
package net.fabricmc.loader.api.metadata;

import java.nio.file.Path;
import java.util.List;

public final class ModOrigin {
    public enum Kind { PATH, NESTED, UNKNOWN }

    private final Kind kind;
    private final List<Path> paths;

    public ModOrigin(Kind kind, List<Path> paths) {
        this.kind = kind;
        this.paths = paths;
    }

    public Kind getKind() {
        return kind;
    }

    public List<Path> getPaths() {
        if (kind != Kind.PATH) {
            throw new UnsupportedOperationException("A " + kind + " origin has no paths");
        }
        return paths;
    }
}
