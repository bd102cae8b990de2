/*
 * Starts the module as the hook framework would, under Robolectric as the Android host: the
 * framework stand-in loads the module through java_init.list and fires the host package's load,
 * then the host stand-in is used as a user would. Arguments: the host generation (modern, legacy
 * or generic; the targets of the last two are in example/targets/) and the hidden mask.
 */
package io.github.ixmevan.coolapkpurifier;

import android.content.Intent;

import com.coolapk.market.view.main.MainActivity;
import com.coolapk.market.view.main.MainPagerAdapter;
import com.coolapk.market.view.main.MainPagerBinder;
import com.coolapk.market.view.main.MainViewModel;
import com.coolapk.market.widget.compose.bottombar.BarFrame;
import com.coolapk.market.widget.compose.bottombar.BottomBarKt;
import com.coolapk.market.widget.compose.bottombar.GlassBottomBarKt;
import com.coolapk.market.widget.compose.bottombar.LegacyBottomBarKt;

import io.github.libxposed.api.ModuleLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
    public static void main(String[] args) {
        // JUnitCore builds and runs this class itself, so the arguments reach start only through
        // system properties; these defaults match the ones start reads.
        System.setProperty("example.generation", args.length > 0 ? args[0] : "modern");
        System.setProperty("example.mask", args.length > 1 ? args[1] : "17");
        Result result = JUnitCore.runClasses(StartExample.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status is 0 only when the test passed, and each failure's stack trace is
        // printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The bundled config with the generation's target and the given mask. */
    static String config(String generation, int mask) throws Exception {
        JSONObject config;
        // Reads the same classpath resource the module uses, CONFIG; if it is absent,
        // getResourceAsStream gives null and readAllBytes throws.
        try (InputStream bundled =
                StartExample.class.getClassLoader().getResourceAsStream(PurifierModule.CONFIG)) {
            config = new JSONObject(new String(bundled.readAllBytes(), StandardCharsets.UTF_8));
        }
        // put returns the section, so hiddenMask is replaced in place and the section stays the
        // same object inside config.
        JSONObject section = config.getJSONObject("bottomNavigation").put("hiddenMask", mask);
        // Modern keeps the bundled target; legacy and generic replace it with
        // example/targets/<generation>.json, read relative to the working directory, and a name
        // with no such file makes Files.readString throw.
        if (!generation.equals("modern")) {
            section.put("target", new JSONObject(
                    Files.readString(Paths.get("example", "targets", generation + ".json"))));
        }
        return config.toString();
    }

    /** Loads the module as the framework would, with config in place of the bundled one. */
    static PurifierModule load(String config) throws Exception {
        ClassLoader host = StartExample.class.getClassLoader();
        ClassLoader module =
                new ClassLoader(host) {
                    @Override
                    public InputStream getResourceAsStream(String name) {
                        return name.equals(PurifierModule.CONFIG)
                                ? new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8))
                                : super.getResourceAsStream(name);
                    }
                };
        ModuleLoader loader = new ModuleLoader(module);
        // Fires the host package's load with the host loader; PurifierModule returns before
        // installing when this name differs from the config's hostPackage, which leaves
        // installResult null.
        loader.packageLoaded("com.coolapk.market", host);
        // Takes the first module the loader created; a module of any other type there makes the
        // cast throw.
        return (PurifierModule) loader.modules().get(0);
    }

    /** The main screen shows the bottom bar of the given generation. */
    static void show(String generation, MainViewModel viewModel) {
        // Any name other than legacy or generic falls through to the modern bar.
        if (generation.equals("legacy")) LegacyBottomBarKt.show(viewModel);
        else if (generation.equals("generic")) GlassBottomBarKt.show(viewModel);
        else BottomBarKt.show(viewModel);
    }

    @Test
    public void start() throws Exception {
        String generation = System.getProperty("example.generation", "modern");
        // Integer.decode also takes hex, so "0x11" gives the same mask as "17"; a non-number
        // throws NumberFormatException before anything loads.
        int mask = Integer.decode(System.getProperty("example.mask", "17"));
        // Sends the module's Log lines, install result included, to standard output.
        ShadowLog.stream = System.out;
        PurifierModule module = load(config(generation, mask));
        System.out.println("generation: " + generation + ", hidden mask: " + mask);
        System.out.println("install result: " + module.installResult);

        MainViewModel viewModel = new MainViewModel();
        System.out.println("initial page: " + viewModel.getSelectedPage().getValue());
        show(generation, viewModel);
        // BarFrame.last holds the frame of the latest show, so it is read before anything else
        // renders a bar.
        BarFrame frame = BarFrame.last;
        System.out.println("tabs shown: " + frame.tabs + ", highlighted slot: " + frame.selected);
        System.out.println("tab starts: " + frame.metrics.starts + ", post button centre: "
                + frame.metrics.getCenter());
        // Taps each shown slot in turn and prints the host page the tap selects; with mask 17,
        // slot 2 gives page 3.
        for (int slot = 0; slot < frame.tabs.size(); slot++) {
            frame.tap(slot);
            System.out.println("tap on tab " + slot + " (" + frame.tabs.get(slot)
                    + ") shows host page " + viewModel.getSelectedPage().getValue());
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.header.getAvatarView().performLongClick();
        // getNextStartedActivity is null when the long-press started nothing, hence the check
        // before the component is read.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("avatar long-press starts: "
                + (started == null ? "nothing" : started.getComponent().flattenToShortString()));

        // Binds, drops the fragment view, then binds again; a different adapter afterwards means
        // the pair registered before was cleared.
        MainPagerBinder binder = new MainPagerBinder();
        binder.bind(MainPagerAdapter::new);
        binder.onFragmentViewDestroyed();
        Object stale = binder.getAdapter();
        binder.bind(MainPagerAdapter::new);
        System.out.println("stale observer pair cleared: " + (binder.getAdapter() != stale));
    }
}
