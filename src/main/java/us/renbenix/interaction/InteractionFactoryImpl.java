package us.renbenix.interaction;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Picks the interaction for a link: one naming an app ("pkg" parameter) starts that app, any other
 * is opened as a web page.
 */
public class InteractionFactoryImpl {
    private final Context mContext;

    public InteractionFactoryImpl(Context context) {
        mContext = context;
    }

    public WrappedInteraction create(String url, boolean forceInnerBrowser) {
        InteractionImpl interaction;
        Uri uri = Uri.parse(url);
        // getQueryParameter throws on opaque links such as "mailto:x", so it is only asked of
        // hierarchical ones. An empty "pkg" counts as absent.
        if (uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("pkg"))) {
            interaction = new ComponentInteration(mContext);
        } else {
            interaction = new WebInteration(mContext, forceInnerBrowser);
        }
        // The link is kept so that a later onClick can pass it on.
        return new WrappedInteraction(interaction, url);
    }
}
