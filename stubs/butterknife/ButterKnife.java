// Stand-in for butterknife (an AAR, not served as a jar): bind() finds the generated
// <Target>_ViewBinder class that this tree holds for the target (or its nearest superclass) and
// lets it set the annotated fields.
package butterknife;

import android.app.Activity;
import android.view.View;

import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ButterKnife {

    private ButterKnife() {
    }

    /**
     * Unlike butterknife, which caches the binder found per class, this looks it up again on every
     * bind.
     */
    public static Unbinder bind(Activity target) {
        return bind(target, target, Finder.ACTIVITY);
    }

    public static Unbinder bind(View target) {
        return bind(target, target, Finder.VIEW);
    }

    public static Unbinder bind(Object target, View source) {
        return bind(target, source, Finder.VIEW);
    }

    @SuppressWarnings("unchecked")
    private static Unbinder bind(Object target, Object source, Finder finder) {
        ViewBinder<Object> binder = findBinder(target.getClass());
        if (binder == null) {
            return Unbinder.EMPTY;
        }
        return binder.bind(finder, target, source);
    }

    @SuppressWarnings("unchecked")
    private static ViewBinder<Object> findBinder(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.")) {
                return null;
            }
            try {
                Class<?> binderClass = Class.forName(name + "_ViewBinder", true, cls.getClassLoader());
                return (ViewBinder<Object>) binderClass.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // No binder for this class: try its superclass.
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Unable to create binder for " + name, e);
            }
        }
        return null;
    }
}
