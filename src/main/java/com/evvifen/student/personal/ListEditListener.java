/*
 * Callbacks a list fragment receives from its host for delete taps, edit-mode changes and the
 * bottom check box.
 */
package com.evvifen.student.personal;

public interface ListEditListener {
    void onDeleteClick();
    void onEditModeChanged(boolean isEditMode);
    void onItemCheckChanged(boolean isChecked);
}
