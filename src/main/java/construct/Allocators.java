package construct;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Allocates objects without calling a constructor, through the runtime's Unsafe.
 */
public abstract class Allocators {
    public static final Allocators instance = create();

    public abstract Object newInstance(Class cls) throws Exception;

    private static Allocators create() {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            final Object unsafe = field.get(null);
            final Method allocateInstance = unsafeClass.getMethod("allocateInstance", Class.class);
            return new Allocators() {
                @Override
                public Object newInstance(Class cls) throws Exception {
                    return allocateInstance.invoke(unsafe, cls);
                }
            };
        } catch (Exception e) {
            return new Allocators() {
                @Override
                public Object newInstance(Class cls) {
                    throw new UnsupportedOperationException("Cannot allocate " + cls);
                }
            };
        }
    }
}
