/*
 * Receives the folder list loaded by PortfolioListManager and puts the videos of the folder named
 * SVideoEditor into the activity's adapter. It updates the empty view after a load or an error.
 */
package com.prirorix.imoviemaker.module.home.portfolio

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean

class FolderLoadCallback(private val activity: PortfolioActivity) : PortfolioListManager.LoadListener {

    override fun onStart() {}

    override fun onFinished() {}

    override fun onLoaded(folderList: List<VideoPhotoFolderBean>?) {
        // A null result returns early, so the empty view is not updated in that case.
        if (folderList == null) {
            return
        }
        val folderBean = folderList.find { it.name == "SVideoEditor" }
        if (folderBean != null) {
            activity.portfolioAdapter.list = folderBean.videos
            activity.portfolioAdapter.notifyDataSetChanged()
        }
        PortfolioActivity.updateEmptyView(activity)
    }

    override fun onError(message: String?) {
        PortfolioActivity.updateEmptyView(activity)
    }
}
