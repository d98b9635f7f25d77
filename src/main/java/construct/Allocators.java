package construct;

import java.lang.reflect.Field;

/**
 * Allocates objects without calling a constructor, through the runtime's Unsafe.
 */
public final class Allocators {
    public static final Allocators instance = new Allocators();

    /**
     * No constructor or field initializer runs, so fields hold their default zero, false or null
     * values.
     */
    public Object newInstance(Class cls) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return unsafeClass.getMethod("allocateInstance", Class.class).invoke(field.get(null), cls);
    }
}
