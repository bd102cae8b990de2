/*
 * Checks the module's pure rules and failure paths: mapping page masks to visible tab indices,
 * page-list matching, the geometry of the post-button tab slots, rollback after a hook fails
 * mid-install, the shape checks of the observer unbinder, and the config error messages. Most
 * config tests start from StartExample.config("modern", 17) and change one key, so each test
 * reaches exactly one error path while the rest of the config stays valid.
 */
package io.github.ixmevan.coolapkpurifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.coolapk.market.view.main.MainPage;
import com.coolapk.market.view.main.MainPagerAdapter;
import com.coolapk.market.view.main.MainPagerBinder;
import com.coolapk.market.view.main.MainViewModel;
import com.coolapk.market.widget.compose.bottombar.BarFrame;

import io.github.libxposed.api.ModuleLoader;
import io.github.libxposed.api.XposedModule;

import java.lang.reflect.Executable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The rules and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void pageSelectionMapsBetweenSourceAndVisibleIndices() {
        // Mask 0b10101 sets bits 0, 2 and 4, and the asserts expect only source indices 1 and 3 to
        // stay visible. So visible slot 0 maps to source 1, and slot 1 maps to source 3.
        PageSelection selection = new PageSelection(0b10101);
        assertEquals(Arrays.asList(1, 3), selection.visibleIndices);
        assertTrue(selection.contains(PageSelection.PageTab.POST_BUTTON));
        assertFalse(selection.contains(PageSelection.PageTab.DISCOVERY));
        // Source index 2 is not among the visible pages, so it has no position and gives -1.
        assertEquals(-1, selection.visibleIndex(2));
        assertEquals(1, selection.visibleIndex(3));
        assertEquals(3, selection.sourceIndex(1));
        assertEquals(1, selection.initialIndex());
    }

    @Test
    public void pageGuardMatchesOnlyTheRememberedPages() {
        PageGuard guard = new PageGuard();
        List<MainPage> pages = new ArrayList<>(Arrays.asList(MainPage.values()));
        // Before remember has been called, nothing matches, not even the full page list.
        assertFalse(guard.matches(pages));
        guard.remember(pages);
        // A separate list with the same elements still matches, so the guard compares contents
        // rather than list identity.
        assertTrue(guard.matches(new ArrayList<>(pages)));
        pages.remove(MainPage.HOME);
        assertFalse(guard.matches(pages));
    }

    @Test
    public void tabSlotLayoutGivesThePostButtonItsWidthForEachCount() {
        for (int count = 2; count <= 4; count++) {
            // Example for count 3: each other slot is (400 - 20 - 60 - 8) / 2 = 156 wide. Slot 0
            // spans 10 to 166. The post slot runs from 170 to 230, and slot 2 runs from 234 to
            // 390.
            TabSlotLayout layout = new TabSlotLayout(10F, 400F, 4F, 20F, 60F, count, 1);
            float other = (400F - 20F - 60F - 4F * (count - 1)) / (count - 1);
            assertEquals(count, layout.starts.size());
            assertEquals(10F, layout.starts.get(0), 0.01F);
            assertEquals(390F, layout.ends.get(count - 1), 0.01F);
            assertEquals(60F, layout.ends.get(1) - layout.starts.get(1), 0.01F);
            assertEquals(other, layout.ends.get(0) - layout.starts.get(0), 0.01F);
            assertEquals(layout.ends.get(0) + 4F, layout.starts.get(1), 0.01F);
            // The centre is the middle of the post slot: its start, 10 + other + 4, plus half of
            // its 60 width. For count 3 that gives 200.
            assertEquals(10F + other + 4F + 30F, layout.center, 0.01F);
        }
        // The other tabs never get narrower than the bubble.
        TabSlotLayout narrow = new TabSlotLayout(0F, 100F, 0F, 40F, 60F, 3, 0);
        // With post at slot 0, the formula gives (100 - 60) / 2 = 20 for each other slot, but the
        // expected width is the bubble width of 40.
        assertEquals(40F, narrow.ends.get(1) - narrow.starts.get(1), 0.01F);
    }

    @Test
    public void installReportsContractMismatchAndRollsBackAFailedInstall() throws Exception {
        JSONObject config = new JSONObject(StartExample.config("modern", 17));
        JSONObject target = config.getJSONObject("bottomNavigation").getJSONObject("target");
        // A renderer method name that the target class lacks makes load report CONTRACT_MISMATCH
        // instead of throwing.
        target.put("rendererMethod", "missing");
        assertEquals(InstallResult.CONTRACT_MISMATCH, StartExample.load(config.toString()).installResult);

        target.put("rendererMethod", "render");
        HookConfig parsed = new HookConfig(config.toString());
        new ModuleLoader(getClass().getClassLoader());
        // The fourth hook fails, after three were added.
        XposedModule failing =
                new XposedModule() {
                    int hooks;

                    @Override
                    public HookBuilder hook(Executable origin) {
                        // hooks counts calls across the whole install, so only the fourth call
                        // passes a null origin to super.hook.
                        return super.hook(++hooks == 4 ? null : origin);
                    }
                };
        BottomNavigationPatch patch = new BottomNavigationPatch();
        // The log is cleared first so that the scan below sees only the rollback lines from this
        // install.
        ShadowLog.clear();
        assertEquals(InstallResult.INSTALL_FAILED, patch.install(failing, new PatchLog(),
                new HookReporter(), parsed.target, getClass().getClassLoader(), 17, activity -> {}));
        List<String> rolledBack = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A message such as "rollback id=X ..." splits on '=' and space into ["rollback",
            // "id", "X", ...], so index 2 holds the id.
            if (item.msg.startsWith("rollback id=")) rolledBack.add(item.msg.split("[= ]")[2]);
        }
        assertEquals(Arrays.asList(BottomNavigationPatch.MODEL_ID, BottomNavigationPatch.DATA_ID,
                BottomNavigationPatch.RENDER_ID), rolledBack);
        // Nothing stays hooked: the host starts on HOME and draws all five tabs.
        MainViewModel viewModel = new MainViewModel();
        assertEquals(0, viewModel.getSelectedPage().getValue());
        StartExample.show("modern", viewModel);
        // BarFrame.last is static and is set by whichever slots renderer ran last, so show must
        // run just before this size check.
        assertEquals(5, BarFrame.last.tabs.size());
    }

    @Test
    public void observerUnbinderChecksShapesAndKeepsARegisteredPair() throws Exception {
        JSONObject guard = new JSONObject(StartExample.config("modern", 17))
                .getJSONObject("bottomNavigation").getJSONObject("observerGuard");
        ClassLoader host = getClass().getClassLoader();
        // The binding spec is read from the observerGuard section of the same modern config.
        ObserverUnbinder unbinder = ObserverUnbinder.fromSpec(new ObserverUnbinder.BindingSpec(guard), host);
        MainPagerBinder binder = new MainPagerBinder();
        // A binder that was never bound has no adapter to release, so unbind refuses.
        assertFalse(unbinder.unbind(binder));
        binder.bind(MainPagerAdapter::new);
        // While the observer is still registered, unbind refuses and leaves the adapter in place.
        assertFalse(unbinder.unbind(binder));
        assertTrue(binder.getAdapter() != null);
        binder.onFragmentViewDestroyed();
        // onFragmentViewDestroyed only unregisters the observer and keeps both fields set. Only
        // then does unbind succeed, and it clears the adapter.
        assertTrue(unbinder.unbind(binder));
        assertNull(binder.getAdapter());

        guard.put("adapterField", "changes");
        // fromSpec resolves the named field when it is built, so a bad adapterField fails here
        // rather than later in unbind.
        assertThrows(NoSuchFieldException.class,
                () -> ObserverUnbinder.fromSpec(new ObserverUnbinder.BindingSpec(guard), host));
        // The field is restored, but fragmentInterface now names MainPagerAdapter, which does not
        // declare the fragment's createAdapter.
        guard.put("adapterField", "adapter").put("fragmentInterface", MainPagerAdapter.class.getName());
        assertThrows(NoSuchMethodException.class,
                () -> ObserverUnbinder.fromSpec(new ObserverUnbinder.BindingSpec(guard), host));
    }

    @Test
    public void jsonConfigNamesTheSectionAndKeyOfAMissingOrWrongValue() throws Exception {
        JSONObject json = new JSONObject().put("count", 3);
        HookConfig.ConfigException missing = assertThrows(HookConfig.ConfigException.class,
                () -> JsonConfig.requireString(json, "name", "bottomNavigation.target"));
        // The message joins the section path and the key with a dot, then states the problem.
        assertEquals("bottomNavigation.target.name is missing", missing.getMessage());
        HookConfig.ConfigException wrong = assertThrows(HookConfig.ConfigException.class,
                () -> JsonConfig.requireString(json, "count", "bottomNavigation.target"));
        assertEquals("bottomNavigation.target.count is not a string", wrong.getMessage());
        JSONObject config = new JSONObject(StartExample.config("modern", 17));
        // A layout outside the three accepted values is rejected by HookConfig's constructor, and
        // the message lists the allowed values.
        config.getJSONObject("bottomNavigation").getJSONObject("target").put("layout", "tablet");
        HookConfig.ConfigException layout = assertThrows(HookConfig.ConfigException.class,
                () -> new HookConfig(config.toString()));
        assertEquals("bottomNavigation.target.layout is not modern, legacy or generic", layout.getMessage());
    }
}
