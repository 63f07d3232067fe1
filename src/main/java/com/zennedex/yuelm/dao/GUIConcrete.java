/*
 * Static registry of GUIObserver instances keyed by class name, so each class has at most one
 * entry and a new registration replaces the old one. notifyData passes the same object to
 * OnDataUpdate on every registered observer.
 */
package com.zennedex.yuelm.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：被观察者，主要用于所有页面刷新数据
 */
public class GUIConcrete {

    private static Map<String,GUIObserver> GUIs;
    public static void addObserver(GUIObserver watcher){
        // Each method that reads or writes the map creates it on first use.
        if(GUIs==null)
            GUIs=new HashMap<>();
        GUIs.remove(watcher.getClass().getName());
        GUIs.put(watcher.getClass().getName(), watcher);
    }

    public static void removeObserver(GUIObserver watcher){
        removeObserver(watcher.getClass());
    }

    public static void removeObserver(Class  clas){
        if(GUIs==null)
            GUIs=new HashMap<>();
        GUIs.remove(clas.getName());
    }

    public static void removeAll(){
        GUIs=new HashMap<>();
    }

    public static void notifyData(Object data){
        if(GUIs==null)
            GUIs=new HashMap<>();
        for(String key : GUIs.keySet()){
            GUIObserver ob=GUIs.get(key);
            ob.OnDataUpdate(data);
        }
    }
    public static GUIObserver getObserver(Class clas){
        if(GUIs==null)
            GUIs=new HashMap<>();
        return GUIs.get(clas.getName());
    }
}
