package us.renbenix.interaction;

/**
 * A link bound to the interaction that answers it, ready to be clicked.
 */
public class WrappedInteraction {
    private final InteractionImpl mInteraction;
    private final String mUrl;

    WrappedInteraction(InteractionImpl interaction, String url) {
        mInteraction = interaction;
        mUrl = url;
    }

    public void onClick() {
        // Links made by the factory carry no product id, so none is passed and type is 0.
        mInteraction.onClick(mUrl, null, 0);
    }
}
