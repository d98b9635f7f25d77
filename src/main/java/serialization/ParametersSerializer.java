package serialization;

/**
 * Serializes parameters of one class; registered under that class.
 */
public class ParametersSerializer {

    public final Class parametersClass;

    public ParametersSerializer(Class parametersClass) {
        this.parametersClass = parametersClass;
    }
}
