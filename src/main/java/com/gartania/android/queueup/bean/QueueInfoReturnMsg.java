/*
 * Wraps a queue lookup response whose returnMsg JSON field holds a list of QueueInfo entries; the
 * list is null if the field is absent.
 */
package com.gartania.android.queueup.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 查询排队请求返回
 * 
 * 
 */
public class QueueInfoReturnMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    @Expose
    private List<QueueInfo> returnMsg; // 返回值

    // 返回值
    public List<QueueInfo> getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(List<QueueInfo> returnMsg) {
        this.returnMsg = returnMsg;
    }
}
