/*
 * Hides selected bottom navigation tabs in the host app by rewriting arguments to its Compose
 * renderers, while the host keeps its full five-page list. install resolves every renderer, field
 * and constructor into a RendererBinding, checks their shapes, then hooks them. The static bridges
 * forward into instance methods, and each of those proceeds untouched unless installed is set. The
 * outer renderer call receives a PageMappedList and a wrapped callback. A thread-local flag
 * records whether the selection is hidden; nested renderer calls read it and carry it forward as
 * FlaggedList and TokenList wrappers that later hooks detect by type.
 */
package io.github.ixmevan.coolapkpurifier;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

final class BottomNavigationPatch {
    /**
     * Hook ids passed to setId and to the reporter; the rollback in install maps each added handle
     * back to one of these by position.
     */
    static final String RENDER_ID = "coolapk-bottom-navigation-render";
    static final String MODEL_ID = "coolapk-bottom-navigation-model";
    static final String DATA_ID = "coolapk-bottom-navigation-data";
    static final String SETTINGS_SHORTCUT_ID =
            "coolapk-bottom-navigation-settings-shortcut";
    static final String SELECTION_ID = "coolapk-bottom-navigation-selection";
    static final String LAYOUT_ID = "coolapk-bottom-navigation-layout";
    static final String CONTENT_ID = "coolapk-bottom-navigation-content";
    static final String PANEL_ID = "coolapk-bottom-navigation-panel";
    static final String OBSERVER_ID = "coolapk-bottom-navigation-observer";

    /**
     * Handles are kept in the order install adds them, and the rollback relies on that order to
     * pair each handle with its id.
     */
    private final List<XposedInterface.HookHandle> hookHandles = new ArrayList<>();
    /**
     * Remembers the page list last read from the flow, so projectPageList rewrites only those
     * calls whose list matches it.
     */
    private final PageGuard pageGuard = new PageGuard();
    /**
     * Per-thread hidden-selection flag set by proceedWithFlag. Null means no projected render is
     * in progress on this thread, and the nested hooks then leave the call alone unless their list
     * argument is already a FlaggedList.
     */
    private final ThreadLocal<Boolean> hiddenSelectionFlag = new ThreadLocal<>();
    /**
     * One-shot log guard: compareAndSet lets only the first caller write the log line.
     */
    private final AtomicBoolean rendererLogged = new AtomicBoolean();
    /**
     * Shared by projectPageList and repairLayout, so only the first failure from either one is
     * logged.
     */
    private final AtomicBoolean failureLogged = new AtomicBoolean();
    /**
     * Weak references, so the one-entry proxy cache never keeps the host's callback or the proxy
     * reachable on its own.
     */
    private WeakReference<Object> lastSourceRef = new WeakReference<>(null);
    private WeakReference<Object> lastProxyRef = new WeakReference<>(null);
    /**
     * Set only after every hook is added in install. It is volatile because hooks on any thread
     * read it, and each hook proceeds untouched while it is false.
     */
    private volatile boolean installed;

    public BottomNavigationPatch() {}

    /**
     * Static entry points that take the patch instance and binding explicitly and forward to the
     * matching instance method; they add no logic of their own.
     */
    public static Object projectBridge(
            XposedInterface.Chain chain,
            RendererBinding target,
            BottomNavigationPatch owner,
            PageSelection policy,
            PatchLog log) {
        return owner.projectPages(policy, target, log, chain);
    }

    public static Object renderBridge(
            BottomNavigationPatch owner, RendererBinding target, XposedInterface.Chain chain) {
        return owner.projectRender(target, chain);
    }

    public static Object selectionBridge(
            BottomNavigationPatch owner, RendererBinding target, XposedInterface.Chain chain) {
        return owner.adjustSelection(target, chain);
    }

    public static Object contentBridge(
            BottomNavigationPatch owner, RendererBinding target, XposedInterface.Chain chain) {
        return owner.adjustContent(target, chain);
    }

    public static Object layoutBridge(
            BottomNavigationPatch owner,
            RendererBinding target,
            PatchLog log,
            XposedInterface.Chain chain) {
        return owner.repairLayout(target, log, chain);
    }

    public static Object avatarBridge(
            BottomNavigationPatch owner,
            RendererBinding target,
            Consumer<Activity> action,
            PatchLog log,
            XposedInterface.Chain chain) {
        return owner.bindAvatarLongPress(target, action, log, chain);
    }

    public static Object observerBridge(
            BottomNavigationPatch owner,
            RendererBinding target,
            PatchLog log,
            XposedInterface.Chain chain) {
        return owner.clearStaleObserver(target, log, chain);
    }

    /**
     * Static form of dispatchProxy that declares the reflective exceptions Method.invoke can
     * raise.
     */
    public static Object proxyDispatch(
            RendererBinding target,
            Object proxy,
            PageSelection policy,
            Object source,
            Method method,
            Object[] arguments)
            throws IllegalAccessException, InvocationTargetException {
        return dispatchProxy(target, proxy, policy, source, method, arguments);
    }

    /**
     * Resolves the renderer method from the spec's class and parameter type names. The name "int"
     * maps to Integer.TYPE, and every other name is loaded through the host loader without
     * initialising the class. The method's shape is checked before the full binding is built.
     */
    public static RendererBinding bindTarget(TargetSpec spec, ClassLoader host)
            throws ClassNotFoundException,
                    IllegalAccessException,
                    NoSuchFieldException,
                    NoSuchMethodException,
                    InvocationTargetException {
        Class<?> renderer = Class.forName(spec.rendererClassName, false, host);
        Class<?>[] renderParams = new Class<?>[spec.rendererParamTypes.size()];
        for (int index = 0; index < renderParams.length; index++) {
            renderParams[index] =
                    "int".equals(spec.rendererParamTypes.get(index))
                            ? Integer.TYPE
                            : Class.forName(spec.rendererParamTypes.get(index), false, host);
        }
        Method main = renderer.getDeclaredMethod(spec.rendererMethodName, renderParams);
        // The pair of int parameters checked here sits at 7 and 8 for the legacy shape and at 12
        // and 13 for the modern one. For example, a 9-parameter legacy renderer must have ints at
        // positions 2, 7 and 8.
        int expected = spec.isLegacy() ? 7 : 12;
        // Accepts only a static void method with 15 or 9 parameters, a List first and an int at 2;
        // the modern shape also needs an int at 14. The length test accepts either count for
        // either spec, and the layout kind decides only which indices are checked.
        if ((renderParams.length != 15 && renderParams.length != 9)
                || main.getReturnType() != Void.TYPE
                || !Modifier.isStatic(main.getModifiers())
                || renderParams[0] != List.class
                || renderParams[2] != Integer.TYPE
                || renderParams[expected] != Integer.TYPE
                || renderParams[expected + 1] != Integer.TYPE
                || !spec.isLegacy() && renderParams[14] != Integer.TYPE) {
            throw new NoSuchMethodException("renderer shape");
        }
        // Reads the page enum list through the holder field and requires exactly the five names
        // below, in that order. projectPageList depends on source position 2 being POST_BUTTON.
        Class<?> holder = Class.forName(spec.listHolderClassName, false, host);
        Field holderField = holder.getDeclaredField(spec.listHolderFieldName);
        holderField.setAccessible(true);
        Method order = holder.getDeclaredMethod(spec.pageOrderMethodName);
        order.setAccessible(true);
        Object value = order.invoke(holderField.get(null));
        if (!(value instanceof List<?>)) throw new NoSuchFieldException("page order");
        List<String> pages = new ArrayList<>();
        for (Object item : (List<?>) value) {
            if (!(item instanceof Enum<?>)) throw new NoSuchFieldException("page enum");
            pages.add(((Enum<?>) item).name());
        }
        // Any reordering, addition or removal fails here, before bound is set, so install reports
        // CONTRACT_MISMATCH.
        if (!pages.equals(
                java.util.Arrays.asList("HOME", "MOBILE_BAR", "POST_BUTTON", "DISCOVERY", "CENTER"))) {
            throw new NoSuchFieldException("unexpected page order");
        }
        return new RendererBinding(spec, host, main);
    }

    public static Object refreshBridge(
            BottomNavigationPatch owner, RendererBinding target, XposedInterface.Chain chain) {
        return owner.refreshOnProceed(target, chain);
    }

    public static Object initialBridge(
            XposedInterface.Chain chain,
            RendererBinding target,
            BottomNavigationPatch owner,
            PageSelection policy,
            PatchLog log) {
        return owner.selectInitialPage(target, policy, log, chain);
    }

    // Reuses the last proxy while the same callback instance keeps coming in.
    private Object wrapCallback(
            Object callback, PageSelection policy, RendererBinding target) {
        Object cached = lastProxyRef.get();
        // This is an identity check. A new callback instance, or one already collected, gets a
        // fresh proxy; a repeated callback gets the same proxy object back.
        if (callback == lastSourceRef.get() && cached != null) return cached;
        // The proxy implements Function1 in that interface's loader, and ProxyHandler receives the
        // real callback, the selection and the binding.
        cached =
                Proxy.newProxyInstance(
                        target.functionClass.getClassLoader(),
                        new Class<?>[] {target.functionClass},
                        new ProxyHandler(callback, policy, target));
        lastSourceRef = new WeakReference<>(callback);
        lastProxyRef = new WeakReference<>(cached);
        return cached;
    }

    // Object methods are answered by the proxy itself; the callback receives the mapped source index.
    private static Object dispatchProxy(
            RendererBinding target,
            Object proxy,
            PageSelection policy,
            Object source,
            Method method,
            Object[] arguments)
            throws IllegalAccessException, InvocationTargetException {
        // equals compares the wrapped source with the argument by identity, and hashCode uses the
        // source's identity hash, so the proxy matches its source in these checks. Every other
        // Object method, such as toString, returns the fixed label.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) return source == arguments[0];
            if ("hashCode".equals(method.getName())) return System.identityHashCode(source);
            return "CoolapkPurifierBottomNavigation";
        }
        // Any non-Object method is treated as Function1.invoke. Its first argument is unboxed as
        // an Integer, mapped through sourceIndex, and passed to invoke on the host's callback.
        return target.invokeMethod.invoke(
                source, policy.sourceIndex((Integer) arguments[0]));
    }

    /**
     * Runs after the original method so the owner's flows exist, and records the current page
     * order. When the policy contains HOME, it writes policy.initialIndex into the flow returned
     * by flowGetter. Reflective failures are rethrown unchecked.
     */
    private Object selectInitialPage(
            RendererBinding target, PageSelection policy, PatchLog log, XposedInterface.Chain chain) {
        try {
            Object result = chain.proceed();
            if (!installed) return result;
            Object owner = chain.getThisObject();
            syncPageOrder(owner, target);
            if (policy.contains(PageSelection.PageTab.HOME)) {
                Object flow = target.flowGetter.invoke(owner);
                target.flowValueSetter.invoke(flow, policy.initialIndex());
                log.info("bottomNavigation initialPage=" + policy.initialIndex());
            }
            return result;
        } catch (Throwable failure) {
            throw sneakyThrow(failure);
        }
    }

    /**
     * Refreshes the remembered page order after every call of the hooked method, so pageGuard
     * tracks the list the owner holds now.
     */
    private Object refreshOnProceed(RendererBinding target, XposedInterface.Chain chain) {
        Object result = chain.proceed();
        if (installed) syncPageOrder(chain.getThisObject(), target);
        return result;
    }

    /**
     * Reads the flow from flowSupplier and then its current value. Only a List value replaces what
     * pageGuard remembers; any other value leaves it unchanged.
     */
    private void syncPageOrder(Object owner, RendererBinding target) {
        try {
            Object flow = target.flowSupplier.invoke(owner);
            Object value = target.flowValueGetter.invoke(flow);
            if (value instanceof List<?>) pageGuard.remember((List<?>) value);
        } catch (Throwable reflection) {
            throw sneakyThrow(reflection);
        }
    }

    private Object projectPages(
            PageSelection policy, RendererBinding target, PatchLog log, XposedInterface.Chain chain) {
        return projectPageList(chain, policy, target, log);
    }

    private Object projectPageList(
            XposedInterface.Chain chain, PageSelection policy, RendererBinding target, PatchLog log) {
        Object data = chain.getArg(0);
        // Calls made before install, or whose first argument is not a List, go straight through.
        if (!installed || !(data instanceof List<?>)) return chain.proceed();
        // A list this method already produced means the call is re-entering with projected
        // arguments, so it proceeds as is, with the thread flag taken from that list.
        if (data instanceof PageMappedList) {
            return proceedWithFlag(chain, null, ((PageMappedList) data).flag);
        }
        List<?> pages = (List<?>) data;
        boolean hidden = false;
        Object[] arguments = null;
        try {
            // Starts from the size and guard test and is cleared by any failed type check. A
            // mismatch is not an error; it just leaves the call native.
            boolean logical = pages.size() == 5 && pageGuard.matches(pages);
            for (Object item : pages) logical &= target.elementClass.isInstance(item);
            Object model = chain.getArg(1);
            logical &= target.modelClass.isInstance(model);
            if (logical) {
                int index = (Integer) chain.getArg(2);
                Object onChange = chain.getArg(3);
                // visibleIndex maps the selected source index to its position in the shortened
                // bar. A negative result marks the selection as hidden, which the nested hooks
                // pick up.
                int visibleIndex = policy.visibleIndex(index);
                hidden = visibleIndex < 0;
                // Every argument is copied first, so those not rewritten below pass through
                // unchanged.
                arguments = new Object[target.renderMethod.getParameterCount()];
                for (int param = 0; param < arguments.length; param++) arguments[param] = chain.getArg(param);
                arguments[0] = new PageMappedList(pages, policy, hidden);
                // A new model object whose index and count fields are mapped through visibleIndex,
                // built by createLayoutItem.
                arguments[1] = target.createLayoutItem(model, policy);
                arguments[2] = visibleIndex;
                // The host's change callback is wrapped so that an index coming back from the bar
                // is turned into a source index.
                arguments[3] = wrapCallback(onChange, policy, target);
                Object selectedIcon = arguments[5];
                // Source position 2 is POST_BUTTON in the order bindTarget enforces. If
                // visibleIndex(2) returns 1, the new pair is built with 1 and the original
                // factory; a null original or a negative index passes null instead.
                int postButtonIndex = policy.visibleIndex(2);
                arguments[5] =
                        selectedIcon != null && postButtonIndex >= 0
                                ? target.pairCtor.newInstance(
                                        postButtonIndex, target.factoryField.get(selectedIcon))
                                : null;
                // The flag argument sits at 7 or 12, the same positions bindTarget requires to be
                // int. The listed bits are cleared and all others kept.
                int maskIndex = target.legacyLayout ? 7 : 12;
                arguments[maskIndex] = ((Integer) arguments[maskIndex]) & ~0x00071FFE;
            }
        } catch (Throwable transform) {
            if (failureLogged.compareAndSet(false, true)) {
                log.warn("bottomNavigation projection skipped", transform);
            }
            arguments = null;
        }
        // arguments is still null when a check failed or the rewrite threw.
        if (arguments == null) return chain.proceed();
        if (rendererLogged.compareAndSet(false, true)) {
            log.info(
                    "bottomNavigation rendererEntered=true visibleSourceIndices=" +
                            policy.visibleIndices +
                            " logicalDataSize=" +
                            pages.size() +
                            " nativeLiquidGlass=true");
        }
        // Proceeds with the thread flag set, so renderer hooks nested inside this call can learn
        // whether the selection is hidden.
        return proceedWithFlag(chain, arguments, hidden);
    }

    /**
     * Adjusts calls whose 16 arguments follow the modern mainRenderer signature; generic and
     * legacy bindings branch to their own methods. It acts only inside a projected call (thread
     * flag set) or when argument 2 is already a FlaggedList.
     */
    private Object projectRender(RendererBinding target, XposedInterface.Chain chain) {
        try {
            if (target.genericGlass) return projectGlassRender(chain, target);
            if (target.legacyLayout) return projectLegacyGlass(chain);
            if (!installed || (hiddenSelectionFlag.get() == null && !(chain.getArg(2) instanceof FlaggedList)))
                return chain.proceed();
            Object[] args = new Object[16];
            for (int index = 0; index < 16; index++) args[index] = chain.getArg(index);
            // An existing FlaggedList keeps its own flag; otherwise the thread flag decides, and
            // null counts as false.
            boolean flag =
                    args[2] instanceof FlaggedList
                            ? ((FlaggedList) args[2]).flag
                            : Boolean.TRUE.equals(hiddenSelectionFlag.get());
            // Wrapping argument 2 makes the flag travel with the list itself, which later hooks
            // test for by type.
            if (!(args[2] instanceof FlaggedList)) args[2] = new FlaggedList((List<?>) args[2], flag);
            // The long from lengthField on argument 8 is stored in a TokenList around argument 0,
            // and adjustSelection reads it back as state.token.
            long token = target.lengthField.getLong(args[8]);
            args[0] = new TokenList((List<?>) args[0], flag, token);
            // When hidden, the state in argument 6 is rebuilt from its 20 float fields with the
            // listed ten set to zero. Argument 7 is replaced by rebuildItem's copy, the new state
            // wraps that same instance, and argument 1 becomes -1.
            if (flag) {
                Object preview = target.stateField.get(args[6]);
                Object[] values = new Object[20];
                for (int value = 0; value < values.length; value++) {
                    values[value] = target.itemFields[value].getFloat(preview);
                }
                for (int zero : new int[] {6, 7, 11, 12, 13, 14, 15, 17, 18, 19}) {
                    values[zero] = 0F;
                }
                Object rebuilt = target.rebuildItem(args[7]);
                args[6] =
                        target.stateWrapCtor.newInstance(
                                target.stateCtor.newInstance(values), rebuilt);
                args[7] = rebuilt;
                args[1] = -1;
            }
            // The listed bits of the int at 14 are cleared whether or not the selection is hidden.
            args[14] = ((Integer) args[14]) & 0xFE07FC01;
            return chain.proceed(args);
        } catch (Throwable reflection) {
            throw sneakyThrow(reflection);
        }
    }

    // Makes the hidden-selection flag visible to nested renderer hooks during the call.
    private Object proceedWithFlag(
            XposedInterface.Chain chain, Object[] arguments, boolean flag) {
        // The previous value is saved and restored in finally. Nested projected calls on one
        // thread unwind correctly, and the outermost call leaves no ThreadLocal entry behind, even
        // when proceed throws.
        Boolean previous = hiddenSelectionFlag.get();
        hiddenSelectionFlag.set(flag);
        try {
            return arguments == null ? chain.proceed() : chain.proceed(arguments);
        } finally {
            if (previous == null) hiddenSelectionFlag.remove();
            else hiddenSelectionFlag.set(previous);
        }
    }

    /**
     * Acts only on calls whose list argument is a wrapper made by an earlier hook: a FlaggedList
     * at 1 in the generic layout, a TokenList at 1 otherwise. The argument counts, 15 and 18,
     * match the generic slot signature and the legacy or modern slot signature that the binding
     * constructor checks.
     */
    private Object adjustSelection(RendererBinding target, XposedInterface.Chain chain) {
        if (target.genericGlass) {
            if (!installed || !(chain.getArg(1) instanceof FlaggedList)) return chain.proceed();
            Object[] glass = new Object[15];
            for (int index = 0; index < glass.length; index++) glass[index] = chain.getArg(index);
            boolean hidden = ((FlaggedList) glass[1]).flag;
            // When hidden, the int at 2 becomes -1 and the long at 6 takes the value of the long
            // at 7.
            if (hidden) {
                glass[2] = -1;
                glass[6] = glass[7];
            }
            // Bit 0 of the int at 14 is set on every projected generic call.
            glass[14] = ((Integer) glass[14]) | 1;
            return chain.proceed(glass);
        }
        if (!installed || !(chain.getArg(1) instanceof TokenList)) return chain.proceed();
        TokenList state = (TokenList) chain.getArg(1);
        Object[] arguments = new Object[18];
        for (int index = 0; index < arguments.length; index++) arguments[index] = chain.getArg(index);
        // Legacy: when hidden, argument 9 becomes -1, the model object carried in TokenList.extra
        // replaces argument 10, and argument 11 gets the unspecified Color value read at binding
        // time.
        if (target.legacyLayout) {
            if (state.flag) {
                arguments[9] = -1;
                arguments[10] = state.extra;
                arguments[11] = target.unspecifiedValue;
            }
            arguments[16] = ((Integer) arguments[16]) & 0x8FFFFF8F;
            arguments[17] = ((Integer) arguments[17]) & ~0x0000007E;
            return chain.proceed(arguments);
        }
        // Modern: when hidden, the long token that projectRender read from argument 8 replaces
        // argument 10. The masks on 16 and 17 apply in both cases.
        if (state.flag) arguments[10] = state.token;
        arguments[16] = ((Integer) arguments[16]) & 0xFFFFFF8F;
        arguments[17] = ((Integer) arguments[17]) & 0xFFFFFFF1;
        return chain.proceed(arguments);
    }

    /**
     * Adjusts 13-argument calls that match the legacy panel signature when argument 2 is a
     * FlaggedList. Argument 6 is filled from the wrapper field of the state in argument 5 when it
     * is null or bit 0x40 of argument 12 is set, and that bit is then cleared.
     */
    private Object adjustContent(RendererBinding target, XposedInterface.Chain chain) {
        try {
            if (!installed || !(chain.getArg(2) instanceof FlaggedList)) return chain.proceed();
            boolean hidden = ((FlaggedList) chain.getArg(2)).flag;
            Object[] args = new Object[13];
            for (int index = 0; index < args.length; index++) args[index] = chain.getArg(index);
            if ((((Integer) args[12]) & 0x00000040) != 0 || args[6] == null) {
                args[6] = target.itemFactory.get(args[5]);
            }
            args[12] = ((Integer) args[12]) & ~0x00000040;
            if (hidden) {
                Object preview = target.stateField.get(args[5]);
                Object[] values = new Object[10];
                // Reads the first ten itemFields, which is the whole set in a legacy binding.
                for (int i = 0; i < 10; i++) values[i] = target.itemFields[i].getFloat(preview);
                for (int zero : new int[] {0, 5, 6, 7, 8, 9}) values[zero] = 0F;
                // rebuildItem works on the wrapper chosen above, so a filled-in argument 6 is what
                // gets rebuilt.
                Object rebuilt = target.rebuildItem(args[6]);
                args[5] = target.stateWrapCtor.newInstance(target.stateCtor.newInstance(values), rebuilt);
                args[6] = rebuilt;
            }
            // The listed bits of the int at 11 are cleared on every projected call, hidden or not.
            args[11] = ((Integer) args[11]) & ~0x003F0380;
            return chain.proceed(args);
        } catch (Throwable reflection) {
            throw sneakyThrow(reflection);
        }
    }

    /**
     * Generic-layout counterpart of projectRender for the 18-argument renderer contract checked in
     * the binding constructor, where the list is argument 1 and the index argument 0. It adds no
     * TokenList, because adjustSelection's generic branch looks for a FlaggedList.
     */
    private Object projectGlassRender(XposedInterface.Chain chain, RendererBinding target) {
        try {
            if (!installed || (hiddenSelectionFlag.get() == null && !(chain.getArg(1) instanceof FlaggedList)))
                return chain.proceed();
            Object[] args = new Object[18];
            for (int index = 0; index < args.length; index++) args[index] = chain.getArg(index);
            boolean flag =
                    args[1] instanceof FlaggedList
                            ? ((FlaggedList) args[1]).flag
                            : Boolean.TRUE.equals(hiddenSelectionFlag.get());
            if (!(args[1] instanceof FlaggedList)) args[1] = new FlaggedList((List<?>) args[1], flag);
            // Hidden calls get the same state rebuild as projectRender, plus -1 for the index and
            // two bits cleared in the int at 17.
            if (flag) {
                Object preview = target.stateField.get(args[6]);
                Object[] values = new Object[20];
                for (int i = 0; i < values.length; i++) values[i] = target.itemFields[i].getFloat(preview);
                for (int zero : new int[] {6, 7, 11, 12, 13, 14, 15, 17, 18, 19}) values[zero] = 0F;
                Object rebuilt = target.rebuildItem(args[7]);
                args[6] = target.stateWrapCtor.newInstance(target.stateCtor.newInstance(values), rebuilt);
                args[7] = rebuilt;
                args[0] = -1;
                args[17] = ((Integer) args[17]) & ~0x000000C0;
            }
            args[15] = ((Integer) args[15]) & 0xFE07FF81;
            return chain.proceed(args);
        } catch (Throwable reflection) {
            throw sneakyThrow(reflection);
        }
    }

    /**
     * Legacy counterpart for the 12-argument renderer, with no reflection. Argument 6, the model
     * object in that signature, goes into the TokenList's extra slot for adjustSelection;
     * otherwise only the index at 1 and the bits of the int at 11 change.
     */
    private Object projectLegacyGlass(XposedInterface.Chain chain) {
        if (!installed || (hiddenSelectionFlag.get() == null && !(chain.getArg(2) instanceof FlaggedList)))
            return chain.proceed();
        Object[] args = new Object[12];
        for (int index = 0; index < args.length; index++) {
            args[index] = chain.getArg(index);
        }
        boolean flag =
                args[2] instanceof FlaggedList
                        ? ((FlaggedList) args[2]).flag
                        : Boolean.TRUE.equals(hiddenSelectionFlag.get());
        if (!(args[2] instanceof FlaggedList)) {
            args[2] = new FlaggedList((List<?>) args[2], flag);
        }
        args[0] = new TokenList((List<?>) args[0], flag, args[6]);
        if (flag) args[1] = -1;
        args[11] = ((Integer) args[11]) & ~0x000003FE;
        return chain.proceed(args);
    }

    /**
     * Post-processes the layout calculator's result for projected calls, which are recognised by a
     * FlaggedList at argument 5. TabSlotLayout recomputes slot positions from three of the seven
     * metric floats and two slot widths scaled by density.
     */
    private Object repairLayout(
            RendererBinding target, PatchLog log, XposedInterface.Chain chain) {
        Object result = chain.proceed();
        if (!installed || !(chain.getArg(5) instanceof FlaggedList)) return result;
        int tabCount = (Integer) chain.getArg(3);
        Integer flagIndex = (Integer) chain.getArg(4);
        // For example, tabCount 3 with flagIndex 1 is repaired, while tabCount 5, a null index, or
        // flagIndex 3 with tabCount 3 keeps the native result.
        if (flagIndex == null || tabCount == 5 || flagIndex < 0 || flagIndex >= tabCount) return result;
        try {
            Object slots = chain.getArg(0);
            float density = (Float) target.densityGetter.invoke(chain.getArg(2));
            float[] m = new float[7];
            for (int i = 0; i < m.length; i++) m[i] = target.layoutFields[i].getFloat(result);
            // The slot widths are read unscaled and multiplied by density here; for instance, 56
            // with density 2.75 gives 154.
            float bubble = target.slotFields[3].getFloat(slots) * density;
            float fabWidth = target.slotFields[4].getFloat(slots) * density;
            TabSlotLayout repaired =
                    new TabSlotLayout(m[2], m[1], m[5], bubble, fabWidth, tabCount, flagIndex);
            // Floats 0 to 3, 5 and 6 are copied back. Only position 4 and two lists are replaced,
            // and the flagged list itself is passed as the last list.
            return target.metricsCtor.newInstance(
                    m[0],
                    m[1],
                    m[2],
                    m[3],
                    repaired.center,
                    m[5],
                    m[6],
                    repaired.starts,
                    repaired.ends,
                    chain.getArg(5));
        } catch (Throwable reflection) {
            // Any failure keeps the native metrics rather than failing the layout, and logs at
            // most once.
            if (failureLogged.compareAndSet(false, true)) {
                log.warn("bottomNavigation layout repair skipped", reflection);
            }
            return result;
        }
    }

    private Object bindAvatarLongPress(
            RendererBinding target,
            Consumer<Activity> action,
            PatchLog log,
            XposedInterface.Chain chain) {
        try {
            Object result = chain.proceed();
            if (!installed) return result;
            View view = (View) chain.getThisObject();
            Context context = view.getContext();
            // Unwraps ContextWrapper layers until an Activity is found, at most ten deep; a
            // context that is not a wrapper ends the walk early.
            for (int depth = 0; depth < 10 && context instanceof ContextWrapper && !(context instanceof Activity); depth++) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // The class name must match exactly, so subclasses and other activities get no
            // listener.
            if (!(context instanceof Activity) ||
                    !context.getClass().getName().equals("com.coolapk.market.view.main.MainActivity")) {
                return result;
            }
            Activity activity = (Activity) context;
            ((View) target.headerField.get(view)).setOnLongClickListener(
                    source -> {
                        // Returning true consumes the long press, so no further long-click
                        // handling runs for it.
                        action.accept(activity);
                        return true;
                    });
            log.info("bottomNavigation settingsShortcut=avatarLongPress");
            return result;
        } catch (Throwable reflection) {
            throw sneakyThrow(reflection);
        }
    }

    private Object clearStaleObserver(
            RendererBinding target, PatchLog log, XposedInterface.Chain chain) {
        // Unbinds before the original method runs, so the call proceeds with the stale pair
        // already removed. The log line is written only when unbind returns true.
        if (installed && target.observerRef.unbind(chain.getThisObject())) {
            log.info("bottomNavigation staleObserverPairCleared=true registryMembership=false");
        }
        return chain.proceed();
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(x).
        throw (T) throwable;
    }

    /**
     * Checks its gates in order (policy 0, missing target, already installed), then resolves the
     * binding and adds each hook in PROTECTIVE mode with its id, then sets installed and reports.
     * On failure it unhooks whatever was added and returns CONTRACT_MISMATCH if binding failed, or
     * INSTALL_FAILED if a later step did.
     */
    public InstallResult install(
            XposedModule module,
            PatchLog log,
            HookReporter reporter,
            TargetSpec target,
            ClassLoader host,
            int policy,
            Consumer<Activity> settingsAction) {
        if (policy == 0) return InstallResult.DISABLED;
        if (target == null) return InstallResult.TARGET_MISSING;
        if (installed) return InstallResult.ALREADY_INSTALLED;
        boolean bound = false;
        try {
            PageSelection pageSelection = new PageSelection(policy);
            RendererBinding binding = bindTarget(target, host);
            bound = true;
            hookHandles.add(
                    module.hook(binding.modelCtor)
                            .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                            .setId(MODEL_ID)
                            .intercept(new RenderHook(this, binding, pageSelection, log, 0)));
            hookHandles.add(
                    module.hook(binding.dataProducer)
                            .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                            .setId(DATA_ID)
                            .intercept(new DataHook(this, binding, 0)));
            hookHandles.add(
                    module.hook(binding.renderMethod)
                            .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                            .setId(RENDER_ID)
                            .intercept(
                                    new RenderHook(
                                            this, pageSelection, binding, log)));
            hookHandles.add(
                    module.hook(binding.mainRenderer)
                            .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                            .setId(SELECTION_ID)
                            .intercept(new DataHook(this, binding, 1)));
            hookHandles.add(
                    module.hook(binding.slotRenderer)
                            .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                            .setId(CONTENT_ID)
                            .intercept(new DataHook(this, binding, 2)));
            // The panel hook is added only for the legacy layout, the only case where panelMethod
            // is non-null.
            if (binding.legacyLayout) {
                hookHandles.add(
                        module.hook(binding.panelMethod)
                                .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                                .setId(PANEL_ID)
                                .intercept(new DataHook(this, binding, 3)));
            }
            hookHandles.add(
                    module.hook(binding.layoutCalculator)
                            .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                            .setId(LAYOUT_ID)
                            .intercept(
                                    new LayoutHook(this, binding, log, 1)));
            // The header hook for the settings shortcut is added only when the policy contains
            // MINE.
            if (pageSelection.contains(PageSelection.PageTab.MINE)) {
                hookHandles.add(
                        module.hook(binding.headerCtor)
                                .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                                .setId(SETTINGS_SHORTCUT_ID)
                                .intercept(
                                        new RenderHook(
                                                this, binding, settingsAction, log, 2)));
            }
            // The observer hook needs HOME in the policy and an observable spec in the target,
            // since observerRef is null otherwise.
            if (pageSelection.contains(PageSelection.PageTab.HOME)
                    && binding.observerRef != null) {
                hookHandles.add(
                        module.hook(binding.observerRef.bindMethod)
                                .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                                .setId(OBSERVER_ID)
                                .intercept(
                                        new LayoutHook(
                                                this, binding, log, 0)));
                reporter.report(
                        HookReporter.ReportScope.BUSINESS,
                        "bottomNavigation",
                        OBSERVER_ID,
                        binding.observerRef.bindMethod.toGenericString());
            }
            // installed flips only after every hook is in place; until then each added hook
            // proceeds untouched.
            installed = true;
            reporter.report(
                    HookReporter.ReportScope.BUSINESS,
                    "bottomNavigation",
                    MODEL_ID,
                    binding.modelCtor.toGenericString());
            reporter.report(
                    HookReporter.ReportScope.BUSINESS,
                    "bottomNavigation",
                    DATA_ID,
                    binding.dataProducer.toGenericString());
            reporter.report(
                    HookReporter.ReportScope.BUSINESS,
                    "bottomNavigation",
                    RENDER_ID,
                    binding.renderMethod.toGenericString());
            reporter.report(
                    HookReporter.ReportScope.BUSINESS,
                    "bottomNavigation",
                    SELECTION_ID,
                    binding.mainRenderer.toGenericString());
            reporter.report(
                    HookReporter.ReportScope.BUSINESS,
                    "bottomNavigation",
                    LAYOUT_ID,
                    binding.layoutCalculator.toGenericString());
            reporter.report(
                    HookReporter.ReportScope.BUSINESS,
                    "bottomNavigation",
                    CONTENT_ID,
                    binding.slotRenderer.toGenericString());
            if (binding.legacyLayout) {
                reporter.report(
                        HookReporter.ReportScope.BUSINESS,
                        "bottomNavigation",
                        PANEL_ID,
                        binding.panelMethod.toGenericString());
            }
            if (pageSelection.contains(PageSelection.PageTab.MINE)) {
                reporter.report(
                        HookReporter.ReportScope.BUSINESS,
                        "bottomNavigation",
                        SETTINGS_SHORTCUT_ID,
                        binding.headerCtor.toGenericString());
            }
            log.info(
                    "bottomNavigation install=INSTALLED mask="
                            + policy
                            + " visibleSourceIndices="
                            + pageSelection.visibleIndices
                            + " logicalPagesPreserved=true");
            return InstallResult.INSTALLED;
        } catch (Throwable rootCause) {
            // Hooks already added stay inert because installed is false here.
            installed = false;
            // Ids are listed in the order the hooks were added, so reportedIds.get(i) names
            // hookHandles.get(i). For example, on a modern target with MINE off, the seventh
            // handle, if present, is the observer.
            List<String> attemptedIds =
                    target.isLegacy()
                            ? java.util.Arrays.asList(
                                    MODEL_ID,
                                    DATA_ID,
                                    RENDER_ID,
                                    SELECTION_ID,
                                    CONTENT_ID,
                                    PANEL_ID,
                                    LAYOUT_ID)
                            : java.util.Arrays.asList(
                                    MODEL_ID,
                                    DATA_ID,
                                    RENDER_ID,
                                    SELECTION_ID,
                                    CONTENT_ID,
                                    LAYOUT_ID);
            List<String> reportedIds = new ArrayList<>(attemptedIds);
            if ((PageSelection.PageTab.MINE.bit() & policy) != 0) {
                reportedIds.add(SETTINGS_SHORTCUT_ID);
            }
            reportedIds.add(OBSERVER_ID);
            for (int hookIndex = 0; hookIndex < hookHandles.size(); hookIndex++) {
                reporter.report(
                        HookReporter.ReportScope.BUSINESS,
                        "bottomNavigation",
                        reportedIds.get(hookIndex),
                        "partial install");
                try {
                    hookHandles.get(hookIndex).unhook();
                    reporter.reportRollback(reportedIds.get(hookIndex), "installRollback");
                } catch (Throwable cleanup) {
                    log.warn("bottomNavigation partial hook cleanup failed; interceptor inert", cleanup);
                }
            }
            log.warn("bottomNavigation install failed; native bar preserved", rootCause);
            // bound tells whether bindTarget finished; a failure before that point means the host
            // code did not match the expected contract.
            return bound
                    ? InstallResult.INSTALL_FAILED
                    : InstallResult.CONTRACT_MISMATCH;
        }
    }

    /**
     * Holds every reflective handle the hooks use, resolved and shape-checked once in the
     * constructor. Any mismatch throws before bound is set, so install reports a contract
     * mismatch.
     */
    public static final class RendererBinding {
        final Class<?> modelClass;
        final Class<?> elementClass;
        final Class<?> functionClass;
        final Method renderMethod;
        final Method invokeMethod;
        final Constructor<?> modelCtor;
        final Method flowGetter;
        final Method flowSupplier;
        final Method dataProducer;
        final Method flowValueGetter;
        final Method flowValueSetter;
        final Field iconField;
        final Field labelField;
        final Field keyField;
        final Field indexField;
        final Field countField;
        final Field factoryField;
        final Field extraField;
        final Constructor<?> layoutCtor;
        final Constructor<?> pairCtor;
        final Constructor<?> headerCtor;
        final Field headerField;
        final Method panelMethod;
        /**
         * Copied from the spec; it selects the legacy or the modern argument positions throughout
         * the hooks.
         */
        final boolean legacyLayout;
        final Field lengthField;
        final Method mainRenderer;
        final Method densityGetter;
        final Method layoutCalculator;
        final Constructor<?> metricsCtor;
        final Method slotRenderer;
        /**
         * Cannot be combined with legacyLayout; the constructor rejects that pair.
         */
        final boolean genericGlass;
        final Field itemFactory;
        final Field stateField;
        final Constructor<?> stateCtor;
        final Constructor<?> stateWrapCtor;
        final Field tokenField;
        final Field slotField;
        final Field innerField;
        final Field innerOffset;
        final Field innerValue;
        final Constructor<?> sharedSlotCtor;
        final Constructor<?> colorPairCtor;
        final Constructor<?> colorCtor;
        final Constructor<?> wrapperCtor;
        /**
         * Float fields of the slot class, 7 for legacy and 8 otherwise, in slotNames order;
         * repairLayout reads positions 3 and 4.
         */
        final Field[] slotFields;
        /**
         * Float fields of the layer state, 10 for legacy and 20 otherwise; their count also fixes
         * how many floats stateCtor takes.
         */
        final Field[] itemFields;
        /**
         * The first seven float fields of the layout calculator's return type, read by
         * repairLayout.
         */
        final Field[] layoutFields = new Field[7];
        /**
         * Null when the target spec has no observable spec; install then skips the observer hook.
         */
        final ObserverUnbinder observerRef;
        /**
         * Color's unspecified value for the legacy layout, 0 otherwise; adjustSelection passes it
         * for a hidden legacy selection.
         */
        final long unspecifiedValue;

        /**
         * Resolves classes through the host loader without initialising them, then checks each
         * method, constructor and field against the expected types. The first mismatch throws
         * NoSuchMethodException or NoSuchFieldException, so a partly resolved binding is never
         * returned.
         */
        public RendererBinding(TargetSpec spec, ClassLoader host, Method renderer)
                throws ClassNotFoundException,
                        IllegalAccessException,
                        NoSuchFieldException,
                        NoSuchMethodException,
                        InvocationTargetException {
            renderMethod = renderer;
            observerRef = spec.observableSpec == null ? null : ObserverUnbinder.fromSpec(spec.observableSpec, host);
            legacyLayout = spec.isLegacy();
            genericGlass = spec.genericGlass;
            if (genericGlass && legacyLayout) throw new NoSuchMethodException("generic glass top shape");
            // The array sizes depend on the layout kind and must be set before the loops that fill
            // them.
            slotFields = new Field[legacyLayout ? 7 : 8];
            itemFields = new Field[legacyLayout ? 10 : 20];
            Class<?> flow = Class.forName(spec.flowHolderClassName, false, host);
            modelClass = Class.forName(spec.modelClassName, false, host);
            elementClass = Class.forName(spec.elementClassName, false, host);
            Class<?> item = Class.forName(spec.itemClassName, false, host);
            // The Kotlin function types and the Compose Color and Density classes come from the
            // host loader, so the proxy and the reflective constructors use the host's own types.
            functionClass = Class.forName("kotlin.jvm.functions.Function1", false, host);
            invokeMethod = functionClass.getMethod("invoke", Object.class);
            Class<?> factory = Class.forName("kotlin.jvm.functions.Function0", false, host);
            Class<?> color = Class.forName("androidx.compose.ui.graphics.Color", false, host);
            modelCtor = flow.getDeclaredConstructor();
            flowGetter = flow.getDeclaredMethod(spec.flowGetterName);
            flowSupplier = flow.getDeclaredMethod(spec.flowSupplierName);
            dataProducer = flow.getDeclaredMethod(spec.dataProducerName);
            // The data producer must be an instance method that returns void.
            if (dataProducer.getReturnType() != Void.TYPE
                    || Modifier.isStatic(dataProducer.getModifiers())) {
                throw new NoSuchMethodException("data producer shape");
            }
            // flowGetter and flowSupplier must return the same flow type, whose public getValue
            // and setValue are then looked up.
            Class<?> flowClass = flowGetter.getReturnType();
            if (flowSupplier.getReturnType() != flowClass) {
                throw new NoSuchMethodException("flow type mismatch");
            }
            flowValueGetter = flowClass.getMethod("getValue");
            flowValueSetter = flowClass.getMethod("setValue", Object.class);
            // Each requireField call fails unless the named field exists, is non-static and has
            // exactly the given type.
            iconField = requireField(modelClass, "\u037F", color);
            labelField = requireField(modelClass, "\u0528", color);
            keyField = requireField(modelClass, "\u0529", String.class);
            indexField = requireField(modelClass, "\u052A", Integer.TYPE);
            countField = requireField(modelClass, "\u052B", Integer.TYPE);
            // Checked for presence and type only; the handle is not kept.
            requireField(item, "\u037F", Integer.TYPE);
            factoryField = requireField(item, "\u0528", factory);
            extraField =
                    legacyLayout
                            ? requireField(modelClass, "\u052C", Integer.TYPE)
                            : null;
            // The model constructor takes the icon and label colors, key, index and count, plus
            // the extra int on legacy; createLayoutItem passes its values in this order.
            layoutCtor =
                    legacyLayout
                            ? modelClass.getDeclaredConstructor(
                                    color,
                                    color,
                                    String.class,
                                    Integer.TYPE,
                                    Integer.TYPE,
                                    Integer.TYPE)
                            : modelClass.getDeclaredConstructor(
                                    color, color, String.class, Integer.TYPE, Integer.TYPE);
            layoutCtor.setAccessible(true);
            pairCtor = item.getDeclaredConstructor(Integer.TYPE, factory);
            Class<?> header = Class.forName(spec.headerViewClassName, false, host);
            if (!View.class.isAssignableFrom(header)) {
                throw new NoSuchMethodException("header View");
            }
            // The header is built through the (Context, AttributeSet) View constructor, which
            // install hooks for the settings shortcut.
            headerCtor = header.getDeclaredConstructor(Context.class, AttributeSet.class);
            headerField = requireField(header, spec.headerFieldName, FrameLayout.class);
            Class<?>[] render = renderMethod.getParameterTypes();
            Class<?> owner = Class.forName(spec.rendererOwnerClassName, false, host);
            Class<?>[] panel = new Class<?>[spec.panelParamTypes.size()];
            for (int index = 0; index < panel.length; index++) {
                panel[index] =
                        "int".equals(spec.panelParamTypes.get(index))
                                ? Integer.TYPE
                                : Class.forName(spec.panelParamTypes.get(index), false, host);
            }
            // The legacy panel must have exactly 13 parameters; their positions are then compared
            // with the renderer's types below.
            if (legacyLayout && panel.length != 13) {
                throw new NoSuchMethodException("legacy panel shape");
            }
            panelMethod =
                    legacyLayout
                            ? owner.getDeclaredMethod(spec.panelMethodName, panel)
                            : null;
            if (legacyLayout
                    && (!Modifier.isStatic(panelMethod.getModifiers())
                            || panelMethod.getReturnType() != Void.TYPE
                            || panel[0] != factory
                            || panel[1] != functionClass
                            || panel[2] != List.class
                            || panel[3] != Integer.TYPE
                            || panel[4] != Integer.class
                            || panel[8] != render[4]
                            || panel[10] != render[6]
                            || panel[11] != Integer.TYPE
                            || panel[12] != Integer.TYPE)) {
                throw new NoSuchMethodException("legacy panel contract");
            }
            // The slot type comes from panel position 7 on legacy and from renderer position 8
            // otherwise; the modern box type comes from renderer position 10.
            Class<?> slot = legacyLayout ? panel[7] : render[8];
            Class<?> box = legacyLayout ? null : render[10];
            String[] slotNames =
                    new String[] {
                        "\u037F",
                        "\u0528",
                        "\u0529",
                        "\u052A",
                        "\u052B",
                        "\u052C",
                        "\u052D",
                        "\u052E"
                    };
            for (int index = 0; index < slotFields.length; index++) {
                slotFields[index] = requireField(slot, slotNames[index], Float.TYPE);
            }
            lengthField =
                    legacyLayout
                            ? null
                            : requireField(box, "\u037F", Long.TYPE);
            if (!legacyLayout) requireField(box, "\u0528", Long.TYPE);
            // In the generic layout mainRenderer comes from a spec-described class. Otherwise it
            // comes from the renderer's own class with a fixed signature: 12 parameters on legacy,
            // 16 on modern.
            if (genericGlass) {
                mainRenderer =
                        resolveGenericMethod(
                                spec.genericGlassClassName,
                                spec.glassMethodName,
                                spec.genericGlassParamTypes,
                                host,
                                Void.TYPE);
            } else if (legacyLayout) {
                mainRenderer =
                        renderMethod
                                .getDeclaringClass()
                                .getDeclaredMethod(
                                        spec.glassMethodName,
                                        List.class,
                                        Integer.TYPE,
                                        List.class,
                                        Integer.TYPE,
                                        Integer.class,
                                        item,
                                        modelClass,
                                        slot,
                                        render[4],
                                        functionClass,
                                        render[6],
                                        Integer.TYPE);
            } else {
                mainRenderer =
                        renderMethod
                                .getDeclaringClass()
                                .getDeclaredMethod(
                                        spec.glassMethodName,
                                        List.class,
                                        Integer.TYPE,
                                        List.class,
                                        Integer.TYPE,
                                        Integer.class,
                                        item,
                                        render[6],
                                        render[7],
                                        box,
                                        slot,
                                        render[4],
                                        render[9],
                                        functionClass,
                                        render[11],
                                        Integer.TYPE,
                                        Integer.TYPE);
            }
            if (!Modifier.isStatic(mainRenderer.getModifiers())
                    || mainRenderer.getReturnType() != Void.TYPE) {
                throw new NoSuchMethodException("glass renderer shape");
            }
            if (genericGlass) {
                // The generic renderer's parameters must equal this 18-type list exactly, position
                // by position.
                Class<?>[] expected =
                        new Class<?>[] {
                            Integer.TYPE,
                            List.class,
                            Integer.TYPE,
                            functionClass,
                            render[4],
                            Integer.class,
                            render[6],
                            render[7],
                            Long.TYPE,
                            Long.TYPE,
                            slot,
                            render[9],
                            Class.forName("kotlin.jvm.functions.Function5", false, host),
                            Class.forName("kotlin.jvm.functions.Function6", false, host),
                            render[11],
                            Integer.TYPE,
                            Integer.TYPE,
                            Integer.TYPE,
                        };
                if (!java.util.Arrays.equals(mainRenderer.getParameterTypes(), expected)) {
                    throw new NoSuchMethodException("generic glass model contract");
                }
            }
            Class<?> density =
                    Class.forName("androidx.compose.ui.unit.Density", false, host);
            densityGetter = density.getMethod("getDensity");
            // The layout calculator is looked up on the renderer owner class with a slot, a float,
            // Density, an int, a nullable Integer and a List, and must be static.
            layoutCalculator =
                    owner.getDeclaredMethod(
                            spec.layoutMethodName,
                            slot,
                            Float.TYPE,
                            density,
                            Integer.TYPE,
                            Integer.class,
                            List.class);
            if (!Modifier.isStatic(layoutCalculator.getModifiers())) {
                throw new NoSuchMethodException("layout calculator");
            }
            // The metrics type is whatever the calculator returns; its first seven float fields
            // reuse the slot field names.
            Class<?> metrics = layoutCalculator.getReturnType();
            for (int index = 0; index < layoutFields.length; index++) {
                layoutFields[index] = requireField(metrics, slotNames[index], Float.TYPE);
            }
            // repairLayout uses this ten-argument metrics constructor to build replacement
            // metrics.
            metricsCtor =
                    metrics.getDeclaredConstructor(
                            Float.TYPE,
                            Float.TYPE,
                            Float.TYPE,
                            Float.TYPE,
                            Float.TYPE,
                            Float.TYPE,
                            Float.TYPE,
                            List.class,
                            List.class,
                            List.class);
            metricsCtor.setAccessible(true);
            Class<?> scope =
                    Class.forName("androidx.compose.foundation.layout.BoxScope", false, host);
            // In the generic case slotRenderer comes from the spec and must return kotlin.Unit.
            // Otherwise it is an 18-parameter method on the renderer's class whose middle types
            // differ between legacy and modern.
            slotRenderer =
                    genericGlass
                            ? resolveGenericMethod(
                                    spec.slotClassName,
                                    spec.slotMethodName,
                                    spec.slotParamTypes,
                                    host,
                                    Class.forName("kotlin.Unit", false, host))
                            : legacyLayout
                                    ? renderMethod
                                            .getDeclaringClass()
                                            .getDeclaredMethod(
                                                    spec.slotMethodName,
                                                    scope,
                                                    List.class,
                                                    metrics,
                                                    Integer.TYPE,
                                                    Integer.class,
                                                    item,
                                                    Float.TYPE,
                                                    Boolean.TYPE,
                                                    Integer.TYPE,
                                                    Integer.TYPE,
                                                    modelClass,
                                                    Long.TYPE,
                                                    factory,
                                                    Boolean.TYPE,
                                                    functionClass,
                                                    render[6],
                                                            Integer.TYPE,
                                                    Integer.TYPE)
                                    : renderMethod
                                            .getDeclaringClass()
                                            .getDeclaredMethod(
                                                    spec.slotMethodName,
                                                    scope,
                                                    List.class,
                                                    metrics,
                                                    Integer.TYPE,
                                                    Integer.class,
                                                    item,
                                                    Float.TYPE,
                                                    Boolean.TYPE,
                                                    Boolean.TYPE,
                                                    Integer.TYPE,
                                                    Long.TYPE,
                                                    Long.TYPE,
                                                    factory,
                                                    Boolean.TYPE,
                                                    functionClass,
                                                    render[11],
                                                    Integer.TYPE,
                                                    Integer.TYPE);
            // The void check is skipped for generic because resolveGenericMethod already required
            // the Unit return type.
            if (!Modifier.isStatic(slotRenderer.getModifiers())
                    || (!genericGlass && slotRenderer.getReturnType() != Void.TYPE)) {
                throw new NoSuchMethodException("slot renderer shape");
            }
            if (genericGlass) {
                Class<?>[] expected =
                        new Class<?>[] {
                            Integer.TYPE,
                            List.class,
                            Integer.TYPE,
                            Integer.class,
                            Class.forName("kotlin.jvm.functions.Function5", false, host),
                            Class.forName("kotlin.jvm.functions.Function6", false, host),
                            Long.TYPE,
                            Long.TYPE,
                            scope,
                            metrics,
                            functionClass,
                            Class.forName(
                                    "com.coolapk.market.widget.compose.liquid.LiquidGlassTabContentLayer",
                                    false,
                                    host),
                            factory,
                            render[11],
                            Integer.TYPE,
                        };
                if (!java.util.Arrays.equals(slotRenderer.getParameterTypes(), expected)) {
                    throw new NoSuchMethodException("generic slots model contract");
                }
            }
            // State and wrapper types come from panel positions 5 and 6 on legacy and from
            // renderer positions 6 and 7 otherwise; itemFactory links the state to its wrapper.
            Class<?> state = legacyLayout ? panel[5] : render[6];
            Class<?> wrapper = legacyLayout ? panel[6] : render[7];
            itemFactory = requireField(state, "\u0528", wrapper);
            stateField = state.getDeclaredField("\u037F");
            stateField.setAccessible(true);
            Class<?> layerState = stateField.getType();
            String[] stateNames =
                    new String[] {
                        "\u037F",
                        "\u0528",
                        "\u0529",
                        "\u052A",
                        "\u052B",
                        "\u052C",
                        "\u052D",
                        "\u052E",
                        "\u052F",
                        "\u0560",
                        "\u0588",
                        "\u058F",
                        "\u05EF",
                        "\u0620",
                        "\u0780",
                        "\u0781",
                        "\u0782",
                        "\u0783",
                        "\u0784",
                        "\u0785"
                    };
            for (int index = 0; index < itemFields.length; index++) {
                itemFields[index] = requireField(layerState, stateNames[index], Float.TYPE);
            }
            // stateCtor takes one float per item field in itemFields order, which lets the hooks
            // rebuild a state from a values array.
            Class<?>[] stateArguments = new Class<?>[itemFields.length];
            java.util.Arrays.fill(stateArguments, Float.TYPE);
            stateCtor = layerState.getDeclaredConstructor(stateArguments);
            stateCtor.setAccessible(true);
            stateWrapCtor = state.getDeclaredConstructor(layerState, wrapper);
            stateWrapCtor.setAccessible(true);
            // The wrapper chain is resolved down to its Color pairs (wrapper, shared slot, pair,
            // Color) so that rebuildItem can copy it.
            tokenField = requireField(wrapper, "\u037F", Long.TYPE);
            requireField(wrapper, "\u0528", Long.TYPE);
            if (!legacyLayout) requireField(wrapper, "\u052A", Long.TYPE);
            slotField = wrapper.getDeclaredField("\u0529");
            slotField.setAccessible(true);
            Class<?> sharedSlot = slotField.getType();
            innerField = sharedSlot.getDeclaredField("\u037F");
            innerField.setAccessible(true);
            Class<?> pair = innerField.getType();
            innerOffset = requireField(sharedSlot, "\u0528", pair);
            innerValue = requireField(pair, "\u037F", color);
            requireField(pair, "\u0528", color);
            if (!legacyLayout) requireField(pair, "\u0529", color);
            sharedSlotCtor = sharedSlot.getDeclaredConstructor(pair, pair);
            colorPairCtor =
                    legacyLayout
                            ? pair.getDeclaredConstructor(color, color)
                            : pair.getDeclaredConstructor(color, color, color);
            colorPairCtor.setAccessible(true);
            // The Color(long) constructor makes the Color placed into rebuilt pairs.
            colorCtor = color.getDeclaredConstructor(Long.TYPE);
            colorCtor.setAccessible(true);
            wrapperCtor =
                    legacyLayout
                            ? wrapper.getDeclaredConstructor(
                                    Long.TYPE, Long.TYPE, sharedSlot)
                            : wrapper.getDeclaredConstructor(
                                    Long.TYPE, Long.TYPE, sharedSlot, Long.TYPE);
            wrapperCtor.setAccessible(true);
            // Only legacy needs the unspecified color, which is read through the Companion
            // object's getter.
            if (legacyLayout) {
                Field companionField = color.getDeclaredField("Companion");
                Object companion = companionField.get(null);
                Method unspecified =
                        companion.getClass().getDeclaredMethod("getUnspecified-0d7_KjU");
                unspecifiedValue = (Long) unspecified.invoke(companion);
            } else {
                unspecifiedValue = 0L;
            }
            // The renderer's model, function and item parameter positions must match the classes
            // resolved above.
            if (render[1] != modelClass
                    || render[3] != functionClass
                    || render[5] != item) {
                throw new NoSuchMethodException("renderer model mismatch");
            }
        }

        /**
         * Maps "int" and "long" to primitives and loads other names through the host loader. It
         * accepts the method only if it is static, neither abstract nor native, and returns
         * exactly returnType, then makes it accessible.
         */
        private static Method resolveGenericMethod(
                String className,
                String methodName,
                List<String> typeNames,
                ClassLoader host,
                Class<?> returnType)
                throws ClassNotFoundException, NoSuchMethodException {
            Class<?>[] paramTypes = new Class<?>[typeNames.size()];
            for (int index = 0; index < paramTypes.length; index++) {
                String name = typeNames.get(index);
                paramTypes[index] =
                        "int".equals(name)
                                ? Integer.TYPE
                                : "long".equals(name)
                                        ? Long.TYPE
                                        : Class.forName(name, false, host);
            }
            Method method =
                    Class.forName(className, false, host).getDeclaredMethod(methodName, paramTypes);
            int modifiers = method.getModifiers();
            if (method.getReturnType() != returnType
                    || !Modifier.isStatic(modifiers)
                    || Modifier.isAbstract(modifiers)
                    || Modifier.isNative(modifiers)) {
                throw new NoSuchMethodException("generic glass exact method");
            }
            method.setAccessible(true);
            return method;
        }

        /**
         * Returns an accessible declared field only when it is non-static and of exactly the given
         * type; a subtype, or a boxed type in place of a primitive, fails.
         */
        private static Field requireField(Class<?> owner, String name, Class<?> type)
                throws NoSuchFieldException {
            Field field = owner.getDeclaredField(name);
            if (field.getType() != type || Modifier.isStatic(field.getModifiers())) {
                throw new NoSuchFieldException(name);
            }
            field.setAccessible(true);
            return field;
        }

        /**
         * Builds a pair from the first color of the given pair followed by the given color, which
         * is repeated on modern, where the pair holds three colors. A null pair stays null.
         */
        private Object wrapItem(Object pair, Object color)
                throws IllegalAccessException,
                        InstantiationException,
                        InvocationTargetException {
            if (pair == null) return null;
            return legacyLayout
                    ? colorPairCtor.newInstance(innerValue.get(pair), color)
                    : colorPairCtor.newInstance(
                            innerValue.get(pair), color, color);
        }

        /**
         * Copies a wrapper while keeping only its first long; the second long (and the modern
         * fourth) becomes 0. Both nested pairs are rebuilt with Color(0) in place of their later
         * colors.
         */
        public Object rebuildItem(Object source)
                throws IllegalAccessException,
                        InstantiationException,
                        InvocationTargetException {
            Object inner = slotField.get(source);
            Object zeroColor = colorCtor.newInstance(0L);
            Object top = wrapItem(innerField.get(inner), zeroColor);
            Object offset = wrapItem(innerOffset.get(inner), zeroColor);
            Object sharedSlot = sharedSlotCtor.newInstance(top, offset);
            return legacyLayout
                    ? wrapperCtor.newInstance(tokenField.getLong(source), 0L, sharedSlot)
                    : wrapperCtor.newInstance(tokenField.getLong(source), 0L, sharedSlot, 0L);
        }

        /**
         * Builds a model object for the shortened bar. It copies the colors and key, maps the
         * index and count through visibleIndex, and copies the legacy extra int unchanged.
         */
        public Object createLayoutItem(Object model, PageSelection selection)
                throws IllegalAccessException,
                        InstantiationException,
                        InvocationTargetException {
            Object[] arguments =
                    new Object[legacyLayout ? 6 : 5];
            arguments[0] = iconField.get(model);
            arguments[1] = labelField.get(model);
            arguments[2] = keyField.get(model);
            arguments[3] = selection.visibleIndex(indexField.getInt(model));
            arguments[4] = selection.visibleIndex(countField.getInt(model));
            if (legacyLayout) arguments[5] = extraField.getInt(model);
            return layoutCtor.newInstance(arguments);
        }
    }

    /**
     * Read-only view of the source pages in visible order: size is the number of visible indices,
     * and get(i) reads source.get(sourceIndex(i)). The flag carries the hidden-selection state
     * back into projectPageList when the list returns.
     */
    public static final class PageMappedList extends AbstractList<Object> {
        final List<?> source;
        final PageSelection pageMap;
        final boolean flag;

        public PageMappedList(List<?> source, PageSelection pageMap) {
            this(source, pageMap, false);
        }

        public PageMappedList(List<?> source, PageSelection pageMap, boolean flag) {
            this.source = source;
            this.pageMap = pageMap;
            this.flag = flag;
        }

        @Override
        public Object get(int index) {
            return source.get(pageMap.sourceIndex(index));
        }

        @Override
        public int size() {
            return pageMap.visibleIndices.size();
        }
    }

    /**
     * Pass-through list view whose only addition is the hidden flag, which later hooks detect by
     * type.
     */
    public static final class FlaggedList extends AbstractList<Object> {
        final List<?> source;
        final boolean flag;

        public FlaggedList(List<?> source, boolean flag) {
            this.source = source;
            this.flag = flag;
        }

        @Override
        public Object get(int index) {
            return source.get(index);
        }

        @Override
        public int size() {
            return source.size();
        }
    }

    /**
     * Pass-through list view that also carries the hidden flag and either a long token (modern) or
     * an arbitrary extra object (legacy).
     */
    public static final class TokenList extends AbstractList<Object> {
        final List<?> source;
        final boolean flag;
        final long token;
        final Object extra;

        /**
         * Used by projectRender with the long read through lengthField; extra stays null.
         */
        public TokenList(List<?> source, boolean flag, long token) {
            this.source = source;
            this.flag = flag;
            this.token = token;
            this.extra = null;
        }

        /**
         * Java picks this overload when the third argument is not a long, as in
         * projectLegacyGlass; token then stays 0.
         */
        public TokenList(List<?> source, boolean flag, Object extra) {
            this.source = source;
            this.flag = flag;
            this.token = 0L;
            this.extra = extra;
        }

        @Override
        public Object get(int index) {
            return source.get(index);
        }

        @Override
        public int size() {
            return source.size();
        }
    }
}
