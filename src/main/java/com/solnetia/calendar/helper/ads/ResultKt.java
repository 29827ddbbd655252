/*
 * Tells whether a Result is a Success; a Failure or null gives false.
 */
package com.solnetia.calendar.helper.ads;

public abstract class ResultKt {
    public static final boolean isSuccess(Result result) {
        return result instanceof Result.Success;
    }

}
