/*
 * Declares a factory that builds a Plan from a PlanRequest and a DataSource, with two shared
 * instances: NOOP_FACTORY always returns null, and DEFAULT_FACTORY is a DefaultFactory.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public interface Multimapper {

    Companion Companion = new Companion(null);

    Multimapper NOOP_FACTORY = new Companion.NoOpFactory();

    Multimapper DEFAULT_FACTORY = new DefaultFactory(null, 1, null);

    Plan create(PlanRequest request, DataSource dataSource);

    final class Companion {
        public Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the no-argument one.
         */
        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static final class NoOpFactory implements Multimapper {
            @Override
            public Plan create(PlanRequest request, DataSource dataSource) {
                return null;
            }
        }
    }
}
