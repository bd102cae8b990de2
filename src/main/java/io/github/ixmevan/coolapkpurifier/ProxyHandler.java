/*
 * Handler of the tab-change callback proxy: forwards every call to proxyDispatch with the proxy
 * and the host's real callback, which receives the mapped index and stands as the source in
 * equals and hashCode.
 */
package io.github.ixmevan.coolapkpurifier;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ProxyHandler implements InvocationHandler {
    private final Object callback;
    private final PageSelection policy;
    private final BottomNavigationPatch.RendererBinding target;

    ProxyHandler(Object callback, PageSelection policy, BottomNavigationPatch.RendererBinding target) {
        this.callback = callback;
        this.policy = policy;
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return BottomNavigationPatch.proxyDispatch(target, proxy, policy, callback, method, args);
        } catch (InvocationTargetException failure) {
            throw failure.getCause();
        }
    }
}
