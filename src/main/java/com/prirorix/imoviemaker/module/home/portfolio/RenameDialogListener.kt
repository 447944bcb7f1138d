/*
 * Handles the rename dialog for one video: confirm builds a new path from the typed name, renames
 * the file, updates the bean's path and refreshes the list, while back and cancel only close the
 * dialog.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import android.text.TextUtils
import android.widget.Toast
import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog
import com.prirorix.imoviemaker.common.ui.dialog.MessageConfirmDialog
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.home.ThumbnailBean
import com.prirorix.imoviemaker.utils.file.FileUtils
import java.io.File

class RenameDialogListener(private val dialog: MessageConfirmDialog,
                           private val adapter: PortfolioAdapter,
                           private val bean: ThumbnailBean) : ConfirmDialog.ConfirmDialogListener {

    override fun onConfirm() {
        val newName = dialog.message
        // An empty name keeps the dialog open and shows a toast instead.
        if (!TextUtils.isEmpty(newName)) {
            // The file stays in its directory and gets .mp4 appended, so typing clip2 for
            // /dir/clip.mp4 gives /dir/clip2.mp4.
            val newPath = File(bean.path).parent + File.separator + newName + ".mp4"
            FileUtils.renameFile(bean.path, newPath)
            bean.path = newPath
            adapter.notifyDataSetChanged()
            dialog.dismiss()
        } else {
            Toast.makeText(dialog.context, R.string.portfolio_rename_empty, Toast.LENGTH_LONG).show()
        }
    }

    override fun onBack() {
        dialog.dismiss()
    }

    override fun onCancel() {
        dialog.dismiss()
    }
}
