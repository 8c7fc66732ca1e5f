/*
 * Holds device statistics settings: an enable switch and two periods. The defaults are
 * queueFlushTime 60000, resourcesTime 10000 and enable true. The setters store any value
 * unchecked, including zero or negatives.
 */
package com.dorrerio.obbebex.pojo.config;

public class NvDeviceStats {

  long queueFlushTime;
  long resourcesTime;
  boolean enable;

  public NvDeviceStats() {
    queueFlushTime = 60000;
    resourcesTime  = 10000;
    enable = true;
  }

  public long getQueueFlushTime() {
    return queueFlushTime;
  }

  public void setQueueFlushTime(long queueFlushTime) {
    this.queueFlushTime = queueFlushTime;
  }

  public long getResourcesTime() {
    return resourcesTime;
  }

  public void setResourcesTime(long resourcesTime) {
    this.resourcesTime = resourcesTime;
  }

  public void setEnable(boolean enable){
    this.enable =enable;
  }

  public boolean getEnable(){
    return this.enable;
  }
}
