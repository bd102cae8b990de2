/*
 * Stand-in for the hook framework API (io.github.libxposed.api), which no registry serves. A module
 * entry extends this class; ModuleLoader creates it and fires onPackageLoaded. hook registers a
 * Hooker on a method or constructor, and dispatch, which the host stand-in's hooked members call,
 * runs the registered hookers around the original body.
 */
package io.github.libxposed.api;

import java.io.InputStream;
import java.lang.reflect.Executable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class XposedModule implements XposedInterface {
    /** Hooks of the current process; a new ModuleLoader starts a new process and clears them. */
    static final Map<Executable, List<Hook>> HOOKS = new ConcurrentHashMap<>();
    /** The loader the module was loaded from; set by ModuleLoader. */
    ClassLoader moduleLoader;

    /** The original body of a hooked member, called with the (possibly replaced) arguments. */
    public interface Original {
        Object call(Object[] args) throws Throwable;
    }

    /** Called for each package loaded into the process, with that package's class loader. */
    public void onPackageLoaded(String packageName, ClassLoader classLoader) {}

    /** Opens a file bundled with the module, or returns null when there is none. */
    public InputStream openModuleResource(String name) {
        return moduleLoader.getResourceAsStream(name);
    }

    public HookBuilder hook(Executable origin) {
        return new HookBuilder(origin);
    }

    public static final class HookBuilder {
        private final Executable origin;
        private ExceptionMode mode;
        private String id;

        HookBuilder(Executable origin) {
            this.origin = origin;
        }

        public HookBuilder setExceptionMode(ExceptionMode mode) {
            this.mode = mode;
            return this;
        }

        public HookBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public HookHandle intercept(Hooker hooker) {
            if (origin == null) throw new IllegalArgumentException("no method to hook: " + id);
            Hook hook = new Hook(hooker, mode);
            List<Hook> hooks = HOOKS.computeIfAbsent(origin, key -> new CopyOnWriteArrayList<>());
            hooks.add(hook);
            return () -> hooks.remove(hook);
        }
    }

    private static final class Hook {
        final Hooker hooker;
        final ExceptionMode mode;

        Hook(Hooker hooker, ExceptionMode mode) {
            this.hooker = hooker;
            this.mode = mode;
        }
    }

    /**
     * Runs a call of the member named name in owner ("<init>" for a constructor) through its
     * hookers, the first registered outermost, and the original body innermost.
     */
    public static Object dispatch(
            Class<?> owner, String name, Object thisObject, Object[] args, Original original) {
        Executable member = null;
        for (Executable candidate :
                "<init>".equals(name) ? owner.getDeclaredConstructors() : owner.getDeclaredMethods()) {
            if ("<init>".equals(name) || candidate.getName().equals(name)) member = candidate;
        }
        List<Hook> hooks = member == null ? null : HOOKS.get(member);
        Hook[] chain = hooks == null ? new Hook[0] : hooks.toArray(new Hook[0]);
        return new Call(chain, 0, thisObject, args, original).proceed();
    }

    private static final class Call implements Chain {
        private final Hook[] hooks;
        private final int position;
        private final Object thisObject;
        private final Object[] args;
        private final Original original;
        private boolean proceeded;
        private Object result;

        Call(Hook[] hooks, int position, Object thisObject, Object[] args, Original original) {
            this.hooks = hooks;
            this.position = position;
            this.thisObject = thisObject;
            this.args = args;
            this.original = original;
        }

        @Override
        public Object getThisObject() {
            return thisObject;
        }

        @Override
        public Object[] getArgs() {
            return args.clone();
        }

        @Override
        public Object getArg(int index) {
            return args[index];
        }

        @Override
        public Object proceed() {
            return proceed(args);
        }

        @Override
        public Object proceed(Object[] newArgs) {
            proceeded = true;
            try {
                if (position == hooks.length) return result = original.call(newArgs);
                Call next = new Call(hooks, position + 1, thisObject, newArgs, original);
                try {
                    return result = hooks[position].hooker.intercept(next);
                } catch (Throwable failure) {
                    if (hooks[position].mode != ExceptionMode.PROTECTIVE) throw failure;
                    // The hooker failed: its call goes on as if it were not there.
                    android.util.Log.w("XposedModule", "hooker failed; original call kept", failure);
                    return result = next.proceeded ? next.result : next.proceed();
                }
            } catch (RuntimeException | Error unchecked) {
                throw unchecked;
            } catch (Throwable checked) {
                throw new RuntimeException(checked);
            }
        }
    }
}
