/*
 * Stand-in for the hook framework's loader (io.github.libxposed.api is served by no registry). It
 * creates each class named in the module's META-INF/xposed/java_init.list and hands the modules
 * the loads of the packages its META-INF/xposed/scope.list names. Each loader stands for a new
 * process, so it starts with no hooks.
 */
package io.github.libxposed.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ModuleLoader {
    private final List<XposedModule> modules = new ArrayList<>();
    private final List<String> scope;

    /** Creates the entry classes listed in the module loader's java_init.list. */
    public ModuleLoader(ClassLoader moduleLoader) throws IOException, ReflectiveOperationException {
        XposedModule.HOOKS.clear();
        scope = readLines(moduleLoader, "META-INF/xposed/scope.list");
        for (String name : readLines(moduleLoader, "META-INF/xposed/java_init.list")) {
            XposedModule module =
                    (XposedModule)
                            Class.forName(name, true, moduleLoader).getDeclaredConstructor().newInstance();
            module.moduleLoader = moduleLoader;
            modules.add(module);
        }
    }

    private static List<String> readLines(ClassLoader loader, String name) throws IOException {
        InputStream file = loader.getResourceAsStream(name);
        if (file == null) throw new IOException(name + " missing");
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader =
                new BufferedReader(new InputStreamReader(file, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isBlank()) lines.add(line.trim());
            }
        }
        return lines;
    }

    public List<XposedModule> modules() {
        return modules;
    }

    /** Fires the package-loaded event in every module, for a package in the module's scope. */
    public void packageLoaded(String packageName, ClassLoader classLoader) {
        if (!scope.contains(packageName)) return;
        for (XposedModule module : modules) module.onPackageLoaded(packageName, classLoader);
    }
}
