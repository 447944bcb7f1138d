/*
 * Click handler for one tab in MusicCategoryAdapter. It drops clicks that repeat within 200 ms,
 * and ignores categories without an id, showing a toast when the network is down. A category whose
 * preload has not finished gets its id recorded once in the adapter's "#"-separated selectionKey.
 * Otherwise the category is toggled at the tab's horizontal centre.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.text.TextUtils;
import android.view.View;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.utils.CallThrottle;
import com.prirorix.imoviemaker.utils.ToastUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

class MusicCategoryClickListener implements View.OnClickListener
{
  final MusicCategoryAdapter adapter;
  final MusicCategoryBean category;
  final MusicCategoryAdapter.CategoryViewHolder holder;

  MusicCategoryClickListener(MusicCategoryAdapter adapter, MusicCategoryBean category, MusicCategoryAdapter.CategoryViewHolder holder)
  {
    this.adapter = adapter;
    this.category = category;
    this.holder = holder;
  }

  @Override
  public void onClick(View view)
  {
    // The throttle is keyed on this listener object.
    if (!CallThrottle.allowCallWithin(this, 200L)) {
      return;
    }

    if (TextUtils.isEmpty(category.getCategoryId())) {
      if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
        ToastUtils.showToastResId(adapter.context, R.string.network_unavailable);
      }
      return;
    }

    if (!category.refreshPreLoadFinish()) {
      // The check is a substring test on the whole key string before the id and "#" are appended.
      if (!adapter.selectionKey.toString().contains(category.getCategoryId())) {
        adapter.selectionKey.append(category.getCategoryId()).append("#");
      }
      return;
    }

    // The centre is the tab's left x plus half its width: x 100 and width 241 give 100 + 120 =
    // 220, since the halving is integer division.
    int centerX = (int) (holder.itemView.getX() + holder.itemView.getWidth() / 2);
    adapter.toggleCategory(category, centerX, 0);
  }
}
