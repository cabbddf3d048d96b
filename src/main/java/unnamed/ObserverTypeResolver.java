/*
 * Sorts lifecycle observer classes into two kinds and caches the answer. resolveObserverType
 * returns 2 when adapter constructors can be gathered for a class and 1 otherwise, and records the
 * result in typeCache and the constructors in adapterCache. It first looks for a companion class
 * named after the observer with "_LifecycleAdapter" appended. Failing that, it scans the class for
 * LifecycleAnnotation methods. Only when none are found does it merge the adapter lists of its
 * observer superclass and interfaces, resolving each of them recursively. instantiate then builds
 * an adapter for an observer instance from a constructor such as those cached.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class ObserverTypeResolver {
    /**
     * Maps each resolved class to its Integer type, 1 or 2. It is checked first, so a repeated
     * call for the same class returns without any reflection.
     */
    public static final HashMap typeCache = new HashMap();
    /**
     * Maps classes resolved as 2 to a collection of adapter constructors. Each path that yields 2
     * stores an entry here first, so the supertype merge below can read entries for supertypes
     * that resolved to 2.
     */
    public static final HashMap adapterCache = new HashMap();

    /**
     * Returns the adapter the constructor builds for obj. Wraps every checked reflection failure
     * in a RuntimeException.
     */
    public static Object instantiate(Constructor constructor, Object obj) {
        try {
            // The single argument means the constructor must take the observer as its only
            // parameter, matching the lookup by parameter types {c} below.
            return constructor.newInstance(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static int resolveObserverType(Class c) {
        HashMap cache = typeCache;
        Integer cached = (Integer) cache.get(c);
        if (cached != null) {
            return cached;
        }
        // Anonymous and local classes have a null canonical name, so they stay type 1 without any
        // lookup.
        String canonicalName = c.getCanonicalName();
        // 2 when generated adapter constructors are known for the class, 1 otherwise
        int type = 1;
        if (canonicalName != null) {
            List list = null;
            AccessibleObject accessibleObject = null;
            try {
                Package p = c.getPackage();
                String canonicalName1 = c.getCanonicalName();
                // A class in the default package gets an empty package name, so no prefix is
                // stripped and the adapter class is looked up unqualified.
                String name = p != null ? p.getName() : "";
                name.getClass();
                if (name.length() != 0) {
                    canonicalName1.getClass();
                    // Strips the package and its dot. For example, a.b.Outer.Inner becomes
                    // Outer.Inner, which is then turned into Outer_Inner_LifecycleAdapter.
                    canonicalName1 = canonicalName1.substring(name.length() + 1);
                }
                canonicalName1.getClass();
                String adapterName = StringUtils.replace(canonicalName1, ".", "_").concat("_LifecycleAdapter");
                Class[] constructorParams = {c};
                // A ClassNotFoundException from this lookup is swallowed, leaving accessibleObject
                // null so the annotation scan runs instead. An adapter class found without a
                // constructor taking c ends in a RuntimeException.
                Class  adapterClass = Class.forName(name.length() != 0 ? name + "." + adapterName : adapterName);
                Constructor declaredConstructor = adapterClass.getDeclaredConstructor(constructorParams);
                accessibleObject = declaredConstructor;
                // Making a non-public constructor accessible lets instantiate invoke it later.
                if (!declaredConstructor.isAccessible()) {
                    declaredConstructor.setAccessible(true);
                    accessibleObject = declaredConstructor;
                }
            } catch (ClassNotFoundException e) {
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
            HashMap adapterCache = ObserverTypeResolver.adapterCache;
            if (accessibleObject != null) {
                // A generated adapter yields a one-element constructor list.
                adapterCache.put(c, MediaPickerHelper.singletonListOf(accessibleObject));
                type = 2;
            } else {
                CallbackInfo info = CallbackInfo.INSTANCE;
                HashMap hasAnnotationCache = info.callbackInfos;
                // callbackInfos remembers whether c declares annotated methods, so a cached answer
                // skips getDeclaredMethods.
                Boolean cachedHasAnnotations = (Boolean) hasAnnotationCache.get(c);
                boolean hasAnnotations;
                if (cachedHasAnnotations == null) {
                    Method[] declaredMethods;
                    try {
                        declaredMethods = c.getDeclaredMethods();
                    } catch (NoClassDefFoundError e) {
                        throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.", e);
                    }
                    int length = declaredMethods.length;
                    int methodIndex = 0;
                    while (true) {
                        if (methodIndex >= length) {
                            hasAnnotationCache.put(c, Boolean.FALSE);
                            hasAnnotations = false;
                            break;
                        }
                        // The scan stops at the first annotated method and hands every declared
                        // method to addMethodsInfo. The class then stays type 1.
                        if (declaredMethods[methodIndex].getAnnotation(LifecycleAnnotation.class) != null) {
                            info.addMethodsInfo(c, declaredMethods);
                            hasAnnotations = true;
                            break;
                        }
                        methodIndex++;
                    }
                } else {
                    hasAnnotations = cachedHasAnnotations.booleanValue();
                }
                // Only classes with neither a generated adapter nor annotated methods inherit
                // adapters from their supertypes.
                if (!hasAnnotations) {
                    Class superclass = c.getSuperclass();
                    if (superclass != null && LifecycleObserver.class.isAssignableFrom(superclass)) {
                        superclass.getClass();
                        // An observer supertype resolving to 1 makes c type 1 at once, and any
                        // adapters gathered so far are discarded.
                        if (resolveObserverType(superclass) == 1) {
                            cache.put(c, type);
                            return type;
                        }
                        // The superclass resolved to 2, so its adapterCache entry is present. The
                        // list is copied so that appending interface adapters leaves the
                        // superclass entry unchanged.
                        Object infos = adapterCache.get(superclass);
                        infos.getClass();
                        Collection collection = (Collection) infos;
                        list = new ArrayList(collection);
                    }
                    Class[] interfaces = c.getInterfaces();
                    interfaces.getClass();
                    // Interface adapters are appended in declaration order after the superclass
                    // ones. For example, a superclass with one adapter plus two observer
                    // interfaces with one each gives a list of three.
                    for (Class iface : interfaces) {
                        if (iface != null && LifecycleObserver.class.isAssignableFrom(iface)) {
                            iface.getClass();
                            if (resolveObserverType(iface) == 1) {
                                cache.put(c, type);
                                return type;
                            }
                            if (list == null) {
                                list = new ArrayList();
                            }
                            Object infos = adapterCache.get(iface);
                            infos.getClass();
                            Collection collection = (Collection) infos;
                            list.addAll(collection);
                        }
                    }
                    // list stays null when no supertype is an observer, and such a class is type
                    // 1.
                    if (list != null) {
                        adapterCache.put(c, list);
                        type = 2;
                    }
                }
            }
        }
        cache.put(c, type);
        return type;
    }
}
