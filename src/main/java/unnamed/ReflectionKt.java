/*
 * Static entry points that pass reflection requests to one shared factory chosen at class load.
 * The factory is the full implementation when that class can be loaded, instantiated and cast, and
 * a plain KotlinReflectionFactory otherwise. emptyKClasses is a shared zero-length array.
 */
package unnamed;

public abstract class ReflectionKt {

    public static final KotlinReflectionFactory factory;
    public static final KClass[] emptyKClasses;

    // Uses the full reflection implementation when it is on the classpath.
    static {
        KotlinReflectionFactory impl = null;
        try {
            impl = (KotlinReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
        }
        factory = impl == null ? new KotlinReflectionFactory() : impl;
        emptyKClasses = new KClass[0];
    }

    public static KFunction function(FunctionReference reference) {
        return factory.function(reference);
    }

    public static KClass kotlinClass(Class jClass) {
        return factory.kotlinClass(jClass);
    }

    public static KDeclarationContainer kotlinPackage(Class jClass) {
        return factory.kotlinPackage(jClass, "");
    }

    public static ReflectedProperty typeOf(PropertyRef reference) {
        return factory.typeOf(reference);
    }

    public static String renderLambda(ArityProvider $this$render) {
        return factory.renderLambda($this$render);
    }

    public static String renderFunction(Lambda $this$render) {
        return factory.renderFunction($this$render);
    }
}
