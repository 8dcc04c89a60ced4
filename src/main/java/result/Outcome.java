package result;

/**
 * A result that is either a value or a failure, as the copied serialization internals use it: a
 * value is kept as itself, a failure as an Outcome.Failure holding the exception.
 */
public final class Outcome<T> {
    public static final Companion companion = new Companion();

    private Outcome() {
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ")";
        }
    }
}
