package io.github.ixmevan.coolapkpurifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.coolapk.market.view.main.MainActivity;
import com.coolapk.market.view.main.MainHeaderView;
import com.coolapk.market.view.main.MainPage;
import com.coolapk.market.view.main.MainPagerAdapter;
import com.coolapk.market.view.main.MainPagerBinder;
import com.coolapk.market.view.main.MainViewModel;
import com.coolapk.market.widget.compose.bottombar.BarFrame;
import com.coolapk.market.widget.compose.bottombar.LegacyBottomBarKt;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** One test a job, through the module as the framework stand-in loads it into the host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Mask 17 is HOME's bit 1 plus MINE's bit 16, so these three pages, with source indices 1, 2
     * and 3, are the visible ones.
     */
    private static final List<MainPage> SHOWN =
            Arrays.asList(MainPage.MOBILE_BAR, MainPage.POST_BUTTON, MainPage.DISCOVERY);

    static PurifierModule start(String generation, int mask) throws Exception {
        return StartExample.load(StartExample.config(generation, mask));
    }

    /**
     * Matches a substring of the message only; the throwable is checked separately where needed.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void loadsAndInstalls() throws Exception {
        PurifierModule module = start("modern", 17);
        assertEquals(InstallResult.INSTALLED, module.installResult);
        assertTrue(logged("bottomNavigation install=INSTALLED mask=17"));
        assertTrue(logged("scope=BUSINESS area=bottomNavigation id=" + BottomNavigationPatch.RENDER_ID));
        // A second load into the same module reports ALREADY_INSTALLED instead of installing
        // twice.
        module.onPackageLoaded("com.coolapk.market", getClass().getClassLoader());
        assertEquals(InstallResult.ALREADY_INSTALLED, module.installResult);
        // A mask of 0 hides no tab, so install reports DISABLED.
        assertEquals(InstallResult.DISABLED, start("modern", 0).installResult);
        JSONObject config = new JSONObject(StartExample.config("modern", 17));
        // With no target, HookConfig leaves target null and install reports TARGET_MISSING.
        config.getJSONObject("bottomNavigation").remove("target");
        assertEquals(InstallResult.TARGET_MISSING, StartExample.load(config.toString()).installResult);
    }

    @Test
    public void hidesTabsAndFlagsAHiddenSelection() throws Exception {
        start("modern", 17);
        MainViewModel viewModel = new MainViewModel();
        StartExample.show("modern", viewModel);
        assertEquals(SHOWN, BarFrame.last.tabs);
        // With HOME hidden, the host starts on page 1, whose visible position is 0.
        assertEquals(0, BarFrame.last.selected);
        assertEquals(7L, BarFrame.last.indicator);
        // Page 0 is HOME, which is hidden, so visibleIndex gives -1 as the highlighted slot.
        viewModel.select(0);
        StartExample.show("modern", viewModel);
        assertEquals(-1, BarFrame.last.selected);
        // A hidden selection takes the indicator token from the box instead of the tint.
        assertEquals(5L, BarFrame.last.indicator);
        assertEquals(0, BarFrame.last.flags & 0x00071FFE);
    }

    @Test
    public void tapMapsToTheHostIndex() throws Exception {
        start("modern", 17);
        MainViewModel viewModel = new MainViewModel();
        StartExample.show("modern", viewModel);
        // Visible slot 2 maps back to source index 3, DISCOVERY, through the visible indices [1,
        // 2, 3].
        BarFrame.last.tap(2);
        assertEquals(3, viewModel.getSelectedPage().getValue());
    }

    @Test
    public void repairsTheLayout() throws Exception {
        start("modern", 17);
        StartExample.show("modern", new MainViewModel());
        List<Float> starts = BarFrame.last.metrics.starts;
        List<Float> ends = BarFrame.last.metrics.ends;
        assertEquals(3, starts.size());
        // Slot 1 of the shortened bar is POST_BUTTON, the flagged slot, so its width is the post
        // button width rather than the shared slot width.
        assertEquals(56F * 2.75F, ends.get(1) - starts.get(1), 0.01F);
        // The post button centre must be the middle of that same slot, as TabSlotLayout computes
        // it.
        assertEquals((starts.get(1) + ends.get(1)) / 2, BarFrame.last.metrics.getCenter(), 0.01F);
    }

    @Test
    public void startsOnTheFirstVisiblePageOnlyWithHomeHidden() throws Exception {
        start("modern", 17);
        assertEquals(1, new MainViewModel().getSelectedPage().getValue());
        assertTrue(logged("bottomNavigation initialPage=1"));
        // Mask 16 hides only MINE, so HOME stays visible and the host keeps page 0.
        start("modern", 16);
        assertEquals(0, new MainViewModel().getSelectedPage().getValue());
    }

    @Test
    public void avatarLongPressOpensSettingsInMainActivityOnly() throws Exception {
        start("modern", 17);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.header.getAvatarView().performLongClick();
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // A header view built inside a plain Activity is not in MainActivity, so its long-press
        // starts nothing.
        new MainHeaderView(other, null).getAvatarView().performLongClick();
        assertNull(Shadows.shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void clearsTheObserverPairOnlyOnceUnregistered() throws Exception {
        start("modern", 17);
        MainPagerBinder binder = new MainPagerBinder();
        binder.bind(MainPagerAdapter::new);
        Object registered = binder.getAdapter();
        // A bind while the first adapter is still registered keeps that adapter.
        binder.bind(MainPagerAdapter::new);
        assertSame(registered, binder.getAdapter());
        // Only after the fragment view is destroyed does the next bind replace the pair.
        binder.onFragmentViewDestroyed();
        binder.bind(MainPagerAdapter::new);
        assertNotSame(registered, binder.getAdapter());
        binder.getAdapter().notifyDataSetChanged();
        // The binder counts exactly one change from the new adapter.
        assertEquals(1, binder.changes);
    }

    @Test
    public void configErrorNamesSectionAndKeyAndInstallsNothing() throws Exception {
        JSONObject config = new JSONObject(StartExample.config("modern", 17));
        // An int where a string is required makes HookConfig throw, so onPackageLoaded logs the
        // error with its throwable and returns before install, leaving installResult null.
        config.getJSONObject("bottomNavigation").getJSONObject("target").put("rendererMethod", 3);
        PurifierModule module = StartExample.load(config.toString());
        assertNull(module.installResult);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.throwable != null
                && item.throwable.getMessage().equals(
                        "bottomNavigation.target.rendererMethod is not a string")));
    }

    @Test
    public void clockedFlagStampsEachSet() {
        ClockedFlag flag = new ClockedFlag();
        // Before any set, the flag is null and the timestamp is -1.
        assertNull(flag.getFlag());
        assertEquals(-1, flag.getTimestamp());
        long before = System.currentTimeMillis();
        flag.setFlag(true);
        assertTrue(flag.isFlagSet());
        // The bounds are System.currentTimeMillis readings, so the stamp is expected in epoch
        // milliseconds.
        assertTrue(flag.getTimestamp() >= before && flag.getTimestamp() <= System.currentTimeMillis());
    }

    @Test
    public void patchesLegacyAndGenericBars() throws Exception {
        // Both non-modern targets come from example/targets/ and must give the same visible pages
        // and mapping as modern.
        for (String generation : new String[] {"legacy", "generic"}) {
            assertEquals(InstallResult.INSTALLED, start(generation, 17).installResult);
            MainViewModel viewModel = new MainViewModel();
            StartExample.show(generation, viewModel);
            assertEquals(SHOWN, BarFrame.last.tabs);
            BarFrame.last.tap(0);
            // Visible slot 0 maps to source page 1.
            assertEquals(1, viewModel.getSelectedPage().getValue());
            // Page 4 is MINE, hidden under mask 17, so the bar highlights no slot.
            viewModel.select(4);
            StartExample.show(generation, viewModel);
            assertEquals(-1, BarFrame.last.selected);
        }
        // The legacy panel draws a hidden selection with a rebuilt tint that keeps only its token.
        assertEquals(0L, LegacyBottomBarKt.panelTint.getSecond());
    }
}
