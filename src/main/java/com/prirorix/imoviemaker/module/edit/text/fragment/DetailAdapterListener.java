/*
 * Relays events from the text detail list back into VideoTextDetailFragment, using its adapter and
 * two logging flags. Selecting a row pauses the player, locks seeking and preview touches, makes
 * that text active and seeks to its start. Dragging a row's start or end time seeks to the new
 * time and logs each kind of change at most once per selection.
 */
package com.prirorix.imoviemaker.module.edit.text.fragment;

import com.prirorix.imoviemaker.module.edit.EditEventLogger;
import com.prirorix.imoviemaker.module.edit.text.adapter.TextDetailAdapter;

class DetailAdapterListener implements TextDetailAdapter.TextDetailListener {
    final VideoTextDetailFragment fragment;

    DetailAdapterListener(VideoTextDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.prirorix.imoviemaker.module.edit.text.adapter.TextDetailAdapter.TextDetailListener
    public void onItemSelected(int position) {
        // Clearing both flags lets the first start-time and end-time change after this selection
        // be logged again.
        fragment.endEventLogged = false;
        fragment.startEventLogged = false;
        fragment.getPlayerFragment().pausePlayer();
        fragment.getPlayerFragment().setSeekEnabled(false);
        fragment.getPlayerFragment().setPreviewInteractive(false);
        // The adapter is null once the detail list has been closed and released, so a late
        // callback only pauses and locks the player.
        if (fragment.detailAdapter != null) {
            // The editor receives the adapter's mapIndex result, not the raw list position.
            fragment.getEditorPanel().getTextEditFragment().setActiveTextIndex(fragment.detailAdapter.mapIndex(position));
            fragment.getProgressFragment().seekTo((int) fragment.detailAdapter.getItem(position).getTime().getStartTime(), false);
        }
    }

    @Override // com.prirorix.imoviemaker.module.edit.text.adapter.TextDetailAdapter.TextDetailListener
    public void onPlaybackChanged(boolean isStart, long time, String text) {
        // The long time is truncated to int for seekTo, and progress reporting is turned back on
        // so the bar follows the new position.
        fragment.getProgressFragment().seekTo((int) time, false);
        fragment.getPlayerFragment().setProgressReporting(true);
        // A drag can fire many callbacks, but each flag lets only the first start or end change be
        // logged until onItemSelected resets it.
        if (isStart) {
            if (!fragment.startEventLogged) {
                fragment.startEventLogged = true;
                EditEventLogger.logStartTimeChanged(text);
            }
        } else if (!fragment.endEventLogged) {
            fragment.endEventLogged = true;
            EditEventLogger.logEndTimeChanged(text);
        }
    }
}
