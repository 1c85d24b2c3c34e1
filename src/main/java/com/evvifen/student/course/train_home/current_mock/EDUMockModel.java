/*
 * Holds one mock exam and its action buttons as parsed by Gson from the response's manualData
 * array. Gson fills the fields by reflection, matching JSON keys to field names, so renaming a
 * field breaks the mapping. @Keep stops minification from removing the annotated classes, which
 * this reflective parsing relies on.
 */
package com.evvifen.student.course.train_home.current_mock;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class EDUMockModel {
    /**
     * Null when the JSON has no button key; the adapter treats null and empty the same way.
     */
    private List<MockButton> button;
    /**
     * Gson leaves this at 0 when the key is absent.
     */
    private int done_total;
    private String id;
    /**
     * Kept as text, not a number; the adapter shows "0" when it is null or empty.
     */
    private String question_num;
    private String title;

    public List<MockButton> getButton() {
        return button;
    }

    public int getDone_total() {
        return done_total;
    }

    public String getId() {
        return id;
    }

    public String getQuestion_num() {
        return question_num;
    }

    public String getTitle() {
        return title;
    }

    public void setButton(List<MockButton> button) {
        this.button = button;
    }

    public void setDone_total(int done_total) {
        this.done_total = done_total;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuestion_num(String question_num) {
        this.question_num = question_num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * One action of a mock exam. The adapter shows an entry only when button_url is non-empty and
     * uses button_txt as its label.
     */
    @Keep
    public static class MockButton {
        private String button_txt;
        private String button_txt_ext;
        private String button_url;

        public String getButton_txt() {
            return button_txt;
        }

        public String getButton_txt_ext() {
            return button_txt_ext;
        }

        public String getButton_url() {
            return button_url;
        }

        public void setButton_txt(String button_txt) {
            this.button_txt = button_txt;
        }

        public void setButton_txt_ext(String button_txt_ext) {
            this.button_txt_ext = button_txt_ext;
        }

        public void setButton_url(String button_url) {
            this.button_url = button_url;
        }
    }
}
