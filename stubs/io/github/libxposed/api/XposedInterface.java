/*
 * Stand-in for the hook framework API (io.github.libxposed.api), which no registry serves. It holds
 * only the members this module calls; XposedModule runs the hookers around the hooked methods.
 */
package io.github.libxposed.api;

public interface XposedInterface {
    /** Wraps one call of a hooked method or constructor. */
    interface Hooker {
        Object intercept(Chain chain) throws Throwable;
    }

    /** One call in progress: its receiver, its arguments and the rest of the hook chain. */
    interface Chain {
        Object getThisObject();

        Object[] getArgs();

        Object getArg(int index);

        Object proceed();

        Object proceed(Object[] args);
    }

    /** Returned by intercept; unhook removes the hooker from its method. */
    interface HookHandle {
        void unhook();
    }

    /** PROTECTIVE: when the hooker throws, the call falls back to the original method. */
    enum ExceptionMode {
        PROTECTIVE
    }
}
