// Stand-in for NeoForge's ModList: the mods whose META-INF/neoforge.mods.toml is on the class path, and any the host adds.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModList {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final ModList INSTANCE = new ModList();

    private final Set<String> mods = new LinkedHashSet<>(Set.of("minecraft", "neoforge"));

    private ModList() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find())
                        mods.add(m.group(1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }

    /**
     * Returns mod ids as strings, while NeoForge's getMods returns the mods' info objects.
     */
    public Set<String> getMods() {
        return mods;
    }
}
