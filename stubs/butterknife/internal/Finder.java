// Stand-in for butterknife's Finder (an AAR, not served as a jar): looks views up in the source a
// binding was started from (an activity, or a view).
package butterknife.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public enum Finder {
    VIEW {
        @Override
        View findView(Object source, int id) {
            return ((View) source).findViewById(id);
        }

        @Override
        Context getContext(Object source) {
            return ((View) source).getContext();
        }
    },
    ACTIVITY {
        @Override
        View findView(Object source, int id) {
            return ((Activity) source).findViewById(id);
        }

        @Override
        Context getContext(Object source) {
            return (Activity) source;
        }
    };

    abstract View findView(Object source, int id);

    abstract Context getContext(Object source);

    /**
     * The view with this id, as the given type; a missing view or one of another type throws,
     * naming the field it was meant for.
     */
    public <T> T findRequiredViewAsType(Object source, int id, String who, Class<T> cls) {
        View view = findView(source, id);
        if (view == null) {
            throw new IllegalStateException("Required view '" + resourceName(source, id) + "' with ID " + id
                    + " for " + who + " was not found.");
        }
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            throw new IllegalStateException("View '" + resourceName(source, id) + "' with ID " + id + " for " + who
                    + " was of the wrong type: " + view.getClass().getName() + " is no " + cls.getName(), e);
        }
    }

    private String resourceName(Object source, int id) {
        try {
            return getContext(source).getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return String.valueOf(id);
        }
    }
}
