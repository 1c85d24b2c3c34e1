// Stand-in for BRVAH 2.x's multi-type item (com.chad.library.adapter.base.entity.MultiItemEntity).
package com.chad.library.adapter.base.entity;

/**
 * This interface is empty here, whereas BRVAH's declares int getItemType().
 */
public interface MultiItemEntity {
}
