/*
 * A process-wide singleton that maps a string path to a HashMap of integer positions to strings,
 * kept in a TreeMap sorted by path.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 按 key 保存 HashMap 的单例缓存
 */

public class TrainSingleTreeMap {


    private static TrainSingleTreeMap cacheHelper ;

    TreeMap<String,HashMap<Integer,String>> ts = new TreeMap<>();

    private TrainSingleTreeMap(){}

    /**
     * Synchronized so that two threads can't create separate instances.
     */
    public static synchronized TrainSingleTreeMap getInstance(){
        if(cacheHelper == null){
            cacheHelper = new TrainSingleTreeMap();
        }

        return cacheHelper;
    }

    public void putCache(String path,HashMap<Integer,String> positions){
        ts.put(path,positions);
    }

    /**
     * Returns the live map, so changes the caller makes go straight into the cache.
     */
    public TreeMap<String,HashMap<Integer,String>> getCache(){
        return ts;
    }

    public void removeCache(String path){
        ts.remove(path);
    }

    public void clearCache(){
        ts.clear();
    }


}
