/*
 * Result callback with four hooks: success with the result, failure with an AIError, cancellation
 * with a batch flag, and progress updates.
 */
package us.renbenix.aisdk.components.param;

import us.renbenix.aisdk.components.data.AIError;

/**
 * AI处理结果回调
 * @param <T> 回调结果数据类型
 */
public interface AICallBack<T>
{

    void onSucceed(T result);

    void onFailed(AIError error);

    void onCanceled(boolean allBatch);

    void onProgressChanged(float progress);
}
