// Stand-in for butterknife's ViewBinder (an AAR, not served as a jar): what the tree's generated
// <Target>_ViewBinder classes implement.
package butterknife.internal;

import butterknife.Unbinder;

public interface ViewBinder<T> {
    Unbinder bind(Finder finder, T target, Object source);
}
