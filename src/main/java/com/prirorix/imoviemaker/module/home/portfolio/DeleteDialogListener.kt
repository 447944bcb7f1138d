/*
 * Confirm handler for deleting one portfolio video: confirm deletes the file, then removes that
 * bean from the adapter list and refreshes every row; back and cancel do nothing.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog
import com.prirorix.imoviemaker.module.home.ThumbnailBean
import com.prirorix.imoviemaker.utils.file.FileUtils

class DeleteDialogListener(private val adapter: PortfolioAdapter,
                           private val bean: ThumbnailBean) : ConfirmDialog.ConfirmDialogListener {

    override fun onConfirm() {
        FileUtils.deleteFile(bean.path)
        adapter.list.remove(bean)
        adapter.notifyDataSetChanged()
    }

    override fun onBack() {
    }

    override fun onCancel() {
    }

}
