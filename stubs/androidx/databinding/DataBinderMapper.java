/*
 * Lacks the data binding runtime's abstract binder and layout-id lookups.
 */
package androidx.databinding;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the data binding runtime's DataBinderMapper (databinding-runtime is not served):
 * the base of the generated mapper classes, listing the mappers of the libraries they depend on.
 */
public abstract class DataBinderMapper {
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
