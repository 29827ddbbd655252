/*
 * Models an outcome as either a Success holding a value or a Failure holding an exception. Both
 * compare and hash by their single field, treating two nulls as equal with hash 0, and print as
 * Name(field=...).
 */
package com.solnetia.calendar.helper.ads;

import java.util.Objects;

public abstract class Result {
    /**
     * A private constructor means only the nested Success and Failure can extend Result.
     */
    private Result() {}

    public static final class Success extends Result {
        private final Object value;
        public Success(Object value) {
            super();
            this.value = value;
        }
        public final Object getValue() { return value; }
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Success)) return false;
            Success success = (Success) o;
            // Objects.equals is null-safe, so two Success instances holding null are
            // equal. For a null value, hashCode returns 0, which keeps equals and hashCode
            // consistent.
            if (!Objects.equals(this.value, success.value)) return false;
            return true;
        }
        @Override
        public int hashCode() {
            Object value = this.value;
            return value == null ? 0 : value.hashCode();
        }
        @Override
        public String toString() { return "Success(value=" + this.value + ')'; }
    }

    public static final class Failure extends Result {
        private final Exception error;
        public Failure(Exception error) {
            super();
            this.error = error;
        }
        public final Exception getError() { return this.error; }
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Failure)) return false;
            Failure failure = (Failure) o;
            // Same null-safe comparison as Success, so two failures with equal errors are equal.
            if (!Objects.equals(this.error, failure.error)) return false;
            return true;
        }
        @Override
        public int hashCode() {
            Exception error = this.error;
            // Matching the equals rule, a null error hashes to 0.
            return error == null ? 0 : error.hashCode();
        }
        @Override
        public String toString() { return "Failure(error=" + this.error + ')'; }
    }

    /**
     * Companion has no members, and its private constructor leaves this field as its only
     * instance.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}
    }
}
