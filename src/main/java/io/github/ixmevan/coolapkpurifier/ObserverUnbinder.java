/*
 * Resolves a host class's pager-adapter and data-set-observer instance fields by reflection, using
 * names from a JSON-built spec, along with PagerAdapter's observable and its observer list. On
 * request it nulls both owner fields, but only when the observer is no longer in that list.
 * fromSpec checks each member's type and modifiers before making it accessible, so unbind works
 * only on members of the expected shape.
 */
package io.github.ixmevan.coolapkpurifier;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.database.Observable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONObject;

/**
 * Clears a fragment owner's pager adapter and data-set observer fields once that
 * observer is no longer registered with the adapter's observable.
 */
final class ObserverUnbinder {
    final Method bindMethod;
    final Field adapterField;
    final Field observerField;
    final Field observableField;
    final Field observersField;

    private ObserverUnbinder(
            Method bindMethod,
            Field adapterField,
            Field observerField,
            Field observableField,
            Field observersField) {
        this.bindMethod = bindMethod;
        this.adapterField = adapterField;
        this.observerField = observerField;
        this.observableField = observableField;
        this.observersField = observersField;
    }

    /**
     * Returns true only when both fields were non-null, the observer was absent from the adapter's
     * observer list, and both fields were then cleared. It returns false with no change when
     * either field is null or the observer is still registered. A registry that is not a List, or
     * any reflection failure, is rethrown unchecked.
     */
    public static boolean unbindIfUnobserved(
            Object fragment,
            Field adapterField,
            Field observerField,
            Field observableField,
            Field observersField) {
        try {
            Object adapter = adapterField.get(fragment);
            Object observer = observerField.get(fragment);
            if (adapter == null || observer == null) return false;
            Object observers = observersField.get(observableField.get(adapter));
            if (!(observers instanceof List<?>)) {
                throw new IllegalStateException("observer registry unavailable");
            }
            // android.database.Observable synchronizes on this same list when registering and
            // unregistering, so holding its monitor keeps those changes from slipping in between
            // the contains check and the two writes.
            synchronized (observers) {
                if (((List<?>) observers).contains(observer)) return false;
                adapterField.set(fragment, null);
                try {
                    observerField.set(fragment, null);
                    return true;
                } catch (IllegalAccessException | RuntimeException e) {
                    // Restore the adapter so the pair is never left half-cleared.
                    adapterField.set(fragment, adapter);
                    throw e;
                }
            }
        } catch (Throwable t) {
            // Checked exceptions escape unwrapped, so callers see the original reflection
            // exception even though this method declares none.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Because of erasure the cast to T is unchecked and does nothing at runtime, which lets a
     * checked Throwable leave without a throws clause. The RuntimeException return type exists
     * only so callers can write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(
            Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Requires the exact declared type passed in, so a field declared as a subclass or superclass
     * of that type is rejected, as are static and final fields.
     */
    private static Field findField(
            Class<?> owner, String name, Class<?> type) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        if (field.getType() != type
                || Modifier.isStatic(field.getModifiers())
                || Modifier.isFinal(field.getModifiers())) {
            throw new NoSuchFieldException("observer pair shape");
        }
        field.setAccessible(true);
        return field;
    }

    public boolean unbind(Object fragment) {
        return unbindIfUnobserved(
                fragment, adapterField, observerField, observableField, observersField);
    }

    public static ObserverUnbinder fromSpec(BindingSpec spec, ClassLoader classLoader)
            throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        // Passing false loads each class without running its static initializers, using the given
        // loader.
        Class<?> owner = Class.forName(spec.ownerClassName, false, classLoader);
        Class<?> fragmentType =
                Class.forName(spec.fragmentInterfaceName, false, classLoader);
        Class<?> pagerAdapter =
                Class.forName("androidx.viewpager.widget.PagerAdapter", false, classLoader);

        Method bind = owner.getDeclaredMethod(spec.bindMethodName, fragmentType);
        // A non-interface fragment type, or a bind method that is static, abstract, native or
        // non-void, means the loaded classes do not match the spec, and this is reported as
        // NoSuchMethodException.
        if (!fragmentType.isInterface()
                || bind.getReturnType() != void.class
                || Modifier.isStatic(bind.getModifiers())
                || Modifier.isAbstract(bind.getModifiers())
                || Modifier.isNative(bind.getModifiers())) {
            throw new NoSuchMethodException("observer binder shape");
        }

        Field adapter = findField(owner, spec.adapterFieldName, pagerAdapter);
        Field observer = findField(owner, spec.observerFieldName, DataSetObserver.class);

        // getDeclaredField does not search superclasses, so mObservable is looked up on
        // PagerAdapter itself and mObservers on android.database.Observable directly.
        Field observable = pagerAdapter.getDeclaredField("mObservable");
        if (observable.getType() != DataSetObservable.class
                || Modifier.isStatic(observable.getModifiers())) {
            throw new NoSuchFieldException("pager observable");
        }
        Field observers = Observable.class.getDeclaredField("mObservers");
        if (!List.class.isAssignableFrom(observers.getType())
                || Modifier.isStatic(observers.getModifiers())) {
            throw new NoSuchFieldException("observer registry");
        }
        observable.setAccessible(true);
        observers.setAccessible(true);
        return new ObserverUnbinder(bind, adapter, observer, observable, observers);
    }

    public static final class BindingSpec {
        final String ownerClassName;
        final String bindMethodName;
        final String fragmentInterfaceName;
        final String adapterFieldName;
        final String observerFieldName;

        /**
         * Each of the five keys is read through JsonConfig.requireString, with
         * bottomNavigation.observerGuard as the section label.
         */
        public BindingSpec(JSONObject json) throws HookConfig.ConfigException {
            ownerClassName = readString(json, "ownerClass");
            bindMethodName = readString(json, "bindMethod");
            fragmentInterfaceName = readString(json, "fragmentInterface");
            adapterFieldName = readString(json, "adapterField");
            observerFieldName = readString(json, "observerField");
        }

        private static String readString(JSONObject json, String key)
                throws HookConfig.ConfigException {
            return JsonConfig.requireString(json, key, "bottomNavigation.observerGuard");
        }
    }
}
