/*
 * Gathers interceptors into one list. addInterceptors appends a whole list after a null check,
 * keeping both order and duplicates.
 */
package app.core;

import app.checks.Checks;

import java.util.ArrayList;
import java.util.List;

public final class InterceptorChain implements InterceptorGroup {
    public final ArrayList interceptors = new ArrayList();

    public final void addInterceptors(List list) {
        Checks.checkParameterNotNull(list, "interceptors");
        this.interceptors.addAll(list);
    }
}
