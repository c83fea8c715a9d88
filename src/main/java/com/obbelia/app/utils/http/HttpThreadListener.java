package com.obbelia.app.utils.http;

/**
 * http异步线程接口
 * 
 */
public interface HttpThreadListener {

    /**
     * 异步任务执行成功的处理
     * 
     * @param result
     */
    void onTaskDone(String result);

    /**
     * 异步任务执行失败的处理
     * 
     * @param e
     */
    void onTaskError(Exception e);

}
