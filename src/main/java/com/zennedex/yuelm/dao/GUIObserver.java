/*
 * Callbacks for registered screens; GUIConcrete delivers updates through OnDataUpdate.
 */
package com.zennedex.yuelm.dao;

/**
 * 描述：观察者
 */
public interface GUIObserver {
   void notifyData(Object data);
   void OnDataUpdate(Object data);
}
