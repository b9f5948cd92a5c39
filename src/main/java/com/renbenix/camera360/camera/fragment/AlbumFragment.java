package com.renbenix.camera360.camera.fragment;

import android.support.v4.app.Fragment;

/**
 * Portal page for the album tab. It hosts an AlbumTabFragment through the fallback initFragment
 * path, because initChildFragment returns null.
 */
public class AlbumFragment extends BasePortalFragment {

    /**
     * Each AlbumFragment owns its own instance. It is built with isUnNormal set
     * to true.
     */
    private final AlbumTabFragment albumTabFragment = new AlbumTabFragment(true);

    @Override
    protected Fragment initFragment() {
        // BasePortalFragment calls this only after initChildFragment has returned null.
        return albumTabFragment;
    }


    @Override
    public void onAdvDataChange() {

    }

    /**
     * Returns the same instance that initFragment hands to the child fragment manager.
     */
    public AlbumTabFragment getAlbumTabFragment() {
        return albumTabFragment;
    }

    /**
     * Returning null makes BasePortalFragment fall back to initFragment.
     */
    @Override
    protected Fragment initChildFragment() {
        return null;
    }
}
