// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk); WeChat is not installed on this host.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
