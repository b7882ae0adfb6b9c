/*
 * Wraps a queue response whose returnMsg JSON field is a list of QueueMapInfo entries, exposed for
 * Gson; the list stays null when the field is missing.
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
public class QueueMapInfoReturnMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    private List<QueueMapInfo> returnMsg; // 排队返回

    // 排队返回
    public List<QueueMapInfo> getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(List<QueueMapInfo> returnMsg) {
        this.returnMsg = returnMsg;
    }

}
