/*
 * Single-method callback that receives a duration given in seconds.
 */
package com.quabelor.enterprise.cloud.wrappers;

public interface AutoPauseCallback {

    public void call(int seconds);

}
