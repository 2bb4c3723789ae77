/*
 * Wraps a one-argument function as a LiveData Observer and forwards each onChanged value to it.
 * Equality and hashing come from the wrapped function, so two wrappers around the same function
 * compare equal.
 */
package app.home;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

final class FunctionObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    FunctionObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final boolean equals(Object that) {
        // Any other Observer that is also a FunctionAdapter counts as equal when its delegate
        // equals this one.
        boolean shouldCheckFunction = that instanceof Observer && that instanceof FunctionAdapter;
        return (shouldCheckFunction
                && Intrinsics.areEqual(this.getFunctionDelegate(), ((FunctionAdapter) that).getFunctionDelegate()));
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }

    @Override
    public final void onChanged(Object obj) {
        function.invoke(obj);
    }
}
