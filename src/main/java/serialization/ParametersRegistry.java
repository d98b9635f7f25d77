package serialization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds named parameters (key templates).
 */
public final class ParametersRegistry {

    public static final ParametersRegistry GLOBAL = new ParametersRegistry();

    private final ConcurrentHashMap<String, Object> templates = new ConcurrentHashMap<>();

    public void registerAll(Map<String, ?> named) {
        templates.putAll(named);
    }

    public Object get(String name) {
        return templates.get(name);
    }
}
