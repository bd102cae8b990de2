/*
 * The module entry the hook framework creates from META-INF/xposed/java_init.list. When the host
 * package loads, it reads the bundled config and installs the bottom-navigation patch into the
 * host's class loader; an invalid config is logged and nothing is installed.
 */
package io.github.ixmevan.coolapkpurifier;

import android.content.ComponentName;
import android.content.Intent;

import io.github.libxposed.api.XposedModule;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class PurifierModule extends XposedModule {
    static final String CONFIG = "assets/bottom_navigation.json";
    private final BottomNavigationPatch patch = new BottomNavigationPatch();
    private final PatchLog log = new PatchLog();
    /** The result of the last install, null until the host package has loaded. */
    volatile InstallResult installResult;

    public PurifierModule() {}

    @Override
    public void onPackageLoaded(String packageName, ClassLoader classLoader) {
        HookConfig config;
        try (InputStream file = openModuleResource(CONFIG)) {
            if (file == null) throw new IOException(CONFIG + " missing");
            config = new HookConfig(new String(file.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | HookConfig.ConfigException invalid) {
            log.warn("bottomNavigation config rejected; nothing installed", invalid);
            return;
        }
        if (!packageName.equals(config.hostPackage)) return;
        ComponentName settings =
                new ComponentName(PurifierModule.class.getPackageName(), config.settingsActivity);
        installResult =
                patch.install(
                        this,
                        log,
                        new HookReporter(),
                        config.target,
                        classLoader,
                        config.hiddenMask,
                        activity -> activity.startActivity(
                                new Intent().setComponent(settings)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        log.info("bottomNavigation installResult=" + installResult);
    }
}
