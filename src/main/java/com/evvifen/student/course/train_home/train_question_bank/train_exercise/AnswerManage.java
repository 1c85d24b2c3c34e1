/*
 * Keeps the learner's answers in one shared instance, keyed by question position, in three maps:
 * sorted string sets, string lists and text lists. Each accessor creates its map on first use, so
 * callers never get a null map. The getters for whole maps return the live map, so edits made
 * through it are seen by every other caller. countAnswers reads the set and list maps only, and
 * clearAll empties all three without dropping them.
 */
package com.evvifen.student.course.train_home.train_question_bank.train_exercise;

import com.evvifen.student.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class AnswerManage {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AnswerManage instance;
    private HashMap<Integer, List<String>> listAnswers;
    private HashMap<Integer, TreeSet<String>> treeAnswers;
    private HashMap<Integer, List<String>> textAnswers;

    public static AnswerManage getInstance() {
        if (instance == null)
            synchronized (AnswerManage.class) {
                instance = new AnswerManage();
            }
        return instance;
    }

    /**
     * Creating the map first lets a remove run before any put without a null check; removing an
     * absent position does nothing.
     */
    public void removeListAnswer(int position) {
        if (this.listAnswers == null)
            this.listAnswers = new HashMap<>();
        this.listAnswers.remove(Integer.valueOf(position));
    }

    public void removeTreeAnswer(int position) {
        if (this.treeAnswers == null)
            this.treeAnswers = new HashMap<>();
        this.treeAnswers.remove(Integer.valueOf(position));
    }

    public void putTreeAnswer(int position, TreeSet<String> answers) {
        if (this.treeAnswers == null)
            this.treeAnswers = new HashMap<>();
        this.treeAnswers.put(Integer.valueOf(position), answers);
    }

    public TreeSet<String> getTreeAnswer(int position) {
        if (this.treeAnswers == null)
            this.treeAnswers = new HashMap<>();
        // Returns null for a position with no stored set, which the adapter treats as unanswered.
        return this.treeAnswers.get(Integer.valueOf(position));
    }

    public List<String> getTextAnswer(int position) {
        if (this.textAnswers == null)
            this.textAnswers = new HashMap<>();

        return this.textAnswers.get(Integer.valueOf(position));
    }

    public HashMap<Integer, List<String>> getTextAnswers() {
        if (this.textAnswers == null)
            this.textAnswers = new HashMap<>();

        return this.textAnswers;
    }

    /**
     * Sums every set entry, even an empty set, with the list entries that pass
     * StringUtils.hasNoEmptyItems; text answers are not counted. Example: two set entries plus
     * three list entries, of which one passes, give 3.
     */
    public int countAnswers() {
        HashMap<Integer, TreeSet<String>> treeMap = this.treeAnswers ;
        int index1 = (treeMap != null) ? treeMap.size() : 0;
        HashMap<Integer, List<String>> listMap = this.listAnswers ;
        int index2 = (listMap != null) ? countNonEmpty(listMap) : 0;
        return index1 + index2;
    }

    public List<String> getListAnswer(int position) {
        if (this.listAnswers == null)
            this.listAnswers = new HashMap<>();

        return this.listAnswers.get(Integer.valueOf(position));
    }

    public void putTextAnswer(int position, List<String> answers) {
        if (this.textAnswers == null)
            this.textAnswers = new HashMap<>();
        this.textAnswers.put(Integer.valueOf(position), answers);
    }

    public HashMap<Integer, TreeSet<String>> getTreeAnswers() {
        if (this.treeAnswers == null)
            this.treeAnswers = new HashMap<>();

        return this.treeAnswers;
    }

    public void putListAnswer(int position, List<String> answers) {
        if (this.listAnswers == null)
            this.listAnswers = new HashMap<>();
        this.listAnswers.put(Integer.valueOf(position), answers);
    }

    public HashMap<Integer, List<String>> getListAnswers() {
        if (this.listAnswers == null)
            this.listAnswers = new HashMap<>();

        return this.listAnswers;
    }

    private int countNonEmpty(HashMap<Integer, List<String>> answerMap) {
        int count = 0;
        // Rewrapping the key gives an equal Integer, so the lookup finds the entry under
        // iteration.
        for (Integer key : answerMap.keySet()) {
            if (StringUtils.hasNoEmptyItems(answerMap.get(Integer.valueOf(key.intValue()))))
                count++;
        }
        return count;
    }

    /**
     * Maps not yet created are skipped rather than created.
     */
    public void clearAll() {
        HashMap<Integer, TreeSet<String>> treeMap = this.treeAnswers ;
        if (treeMap != null)
            treeMap.clear();
        HashMap<Integer, List<String>> listMap = this.listAnswers ;
        if (listMap != null)
            listMap.clear();
        HashMap<Integer, List<String>> hashMap = this.textAnswers;
        if (hashMap != null)
            hashMap.clear();
    }
}
