/*
 * Chains message-info factories. A type is handled by the first factory that supports it, and a
 * type that no factory supports is reported.
 */
package unnamed;

public final class CompositeMessageFactory implements MessageInfoFactory {
    public final MessageInfoFactory[] factories;

    public CompositeMessageFactory(MessageInfoFactory... factories) {
        this.factories = factories;
    }

    @Override // unnamed.MessageInfoFactory
    public final ProductSource create(Class cls) {
        // Only indexes 0 and 1 are consulted, so the array needs at least two entries. The earlier
        // factory wins when both support the type.
        for (int i = 0; i < 2; i++) {
            MessageInfoFactory factory = this.factories[i];
            if (factory.supports(cls)) {
                return factory.create(cls);
            }
        }
        // If neither factory supports the class, the error is reported with its name and null is
        // returned.
        ErrorReporter.report("No factory is available for message type: ".concat(cls.getName()));
        return null;
    }

    @Override // unnamed.MessageInfoFactory
    public final boolean supports(Class cls) {
        // Uses the same two entries and order as create, so supports is true exactly when create
        // would find a factory.
        for (int i = 0; i < 2; i++) {
            if (this.factories[i].supports(cls)) {
                return true;
            }
        }
        return false;
    }
}
