/*
 * Callbacks that a share run reports to: failed checks before the upload, the start dialog, upload
 * progress, and the per-site result map with its success count.
 */
package com.renbenix.camera360.share.newshare;

import com.renbenix.camera360.share.bind.WebSiteInfoBean;

import java.util.List;
import java.util.Map;

public interface IShareProcess {
    void noNet();

    void noBind();

    void noActive();

    void showDialog(ShareInfoBean bean);

    void processBefore(ShareInfoBean shareInfoBean);

    void rate(int rate);

    void noLocationIdForJiepang();

    void finish(Map<String, ShareResultBean> shareResultBeanMap, int count);

    void reBind(List<WebSiteInfoBean> list);
}
