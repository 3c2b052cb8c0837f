/*
 * Confirm listener that runs nothing; checkVipForMyPbYlq attaches it to its non-VIP notice.
 */
package com.wy.ylq.util;

import selmeren.view.WYInfoDialog;

/**
 * 无实际操作的确定按钮监听器
 */
final class NoOpSureListener implements WYInfoDialog.OnWYSureListener {
    @Override
    public void onSure(Object context) {
    }
}
