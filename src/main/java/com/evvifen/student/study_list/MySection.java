/*
 * Builds list rows that are either a header carrying a title string or a data row wrapping one
 * study record item.
 */
package com.evvifen.student.study_list;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<StudyRecordBean.DataBean> {

    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MySection(StudyRecordBean.DataBean dataBean) {
        super(dataBean);
    }
}
